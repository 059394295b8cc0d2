/*
 * Builds one list item per file; DirLister skips a null result, so returning null leaves that file
 * out of the listing.
 */
package com.dravefen.util;

import java.io.File;

/******************************************************************************
*  Directory item factory interface.
*****************************************************************************/
public interface DirItemFactory<T> {
  public T create(File dir);
}
