/*
 * Acts as the DirLister item factory: it offers each file to a fixed list of scanners in order and
 * returns the first non-null FileInfo. If none produces one, the file is left out.
 */
package com.dravefen.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class FileScanner implements DirItemFactory<FileInfo> {
  private ArrayList<FileInfoScanner> mScanners = new ArrayList<FileInfoScanner>();
  
  public FileScanner(Context context, boolean isApp) {
    // Order matters: the directory scanner accepts every extension but returns null for plain
    // files, so those fall through to the SWF scanner.
    mScanners.add(new DirInfoScanner(context, FileType.DIR));
    mScanners.add(new SWFInfoScanner(context, FileType.SWF));
  }
  
  public FileInfo create(File f) {
    FileInfo dInfo = null;
    final String fName = f.getName();
    int pos = fName.lastIndexOf('.');
    // Text after the last dot is used, e.g. "a.SWF" gives "SWF". A name with no dot, or only a
    // leading dot, is used whole.
    final String fExt = pos > 0 ? fName.substring(pos + 1) : fName;
    
    for (FileInfoScanner scanner : mScanners) {
      if (scanner.isType(fExt)) {
        if ((dInfo = scanner.getInfo(f)) != null) {
          break;
        }
      }
    }
    
    return dInfo;
  }
}
