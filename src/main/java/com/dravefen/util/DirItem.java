package com.dravefen.util;

import java.io.File;

/******************************************************************************
*  Base class for representaion of a file system directory element.
*****************************************************************************/
public abstract class DirItem implements Comparable<DirItem> {
  public File file;
  public int type;
  
  public int compareTo(DirItem o) {
    // Orders by type id first, so lower ids such as the parent and directories sort ahead of
    // files; ties sort by path ignoring case.
    int r = type - o.type;
    return (r != 0) ? r : file.getPath().compareToIgnoreCase(o.file.getPath());
  }
}
