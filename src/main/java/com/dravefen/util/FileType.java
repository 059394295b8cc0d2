/*
 * Defines the integer type ids and maps each one to its icon drawable. The ids also act as the
 * first sort key in DirItem.compareTo, so the parent entry sorts before directories, directories
 * before SWF files, and so on.
 */
package com.dravefen.util;

import android.util.SparseIntArray;

import com.dravefen.flash.R;

/******************************************************************************
*  Directory file type definitions, matching to each type id to its 
*  icon resource IDs.
*****************************************************************************/
public class FileType {
  public final static int PDIR = 0;
  public final static int DIR = 1;
  public final static int SWF = 2;
  public final static int HTML = 3;
  public final static int OTHER = 4;
  
  /**
   * Filled once in the static block below; get on an id with no mapping returns 0.
   */
  public final static SparseIntArray TYPE_TO_ICON = new SparseIntArray();
  static {
    TYPE_TO_ICON.put(PDIR, R.drawable.folder_up);
    TYPE_TO_ICON.put(DIR, R.drawable.folder);
    TYPE_TO_ICON.put(SWF, R.drawable.swf);
    TYPE_TO_ICON.put(HTML, R.drawable.html);
    TYPE_TO_ICON.put(OTHER, R.drawable.file);
  }
}
