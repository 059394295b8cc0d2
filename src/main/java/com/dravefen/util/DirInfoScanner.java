/*
 * Accepts only directories, giving each a FileInfo with no size details, and returns null for any
 * other file so later scanners can try.
 */
package com.dravefen.util;

import android.content.Context;

import com.dravefen.flash.R;

import java.io.File;

public class DirInfoScanner extends FileInfoScanner {
  
  public DirInfoScanner(Context context, int typeId) {
    super(context, typeId, R.string.dir_info_fmt);
  }
  
  @Override
  public FileInfo getInfo(File dir) {
    return (!dir.isDirectory()) ? null : new FileInfo(dir, mTypeId);
  }

}
