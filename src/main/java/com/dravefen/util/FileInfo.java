/*
 * Holds one listing entry: the file, its FileType id, an optional MIME type and a details string
 * that a scanner fills in after construction.
 */
package com.dravefen.util;

import java.io.File;

/******************************************************************************
*  Derived file info item.
*****************************************************************************/
public class FileInfo extends DirItem {
  /**
   * Null means no MIME type is known; the HTML and SWF scanners pass their own types instead.
   */
  public static final String DEF_FILE_MIME = null;
  
  public String details;
  public String mimeType;
  
  public FileInfo(File file) {
    // Without an explicit type the entry is treated as the parent-directory kind.
    this(file, FileType.PDIR, DEF_FILE_MIME);
  }
  
  public FileInfo(File file, int type) {
    this(file, type, DEF_FILE_MIME);
  }
  
  public FileInfo(File file, int type, String mime) {
    this.type = type;
    this.file = file;
    mimeType = mime;
  }
}
