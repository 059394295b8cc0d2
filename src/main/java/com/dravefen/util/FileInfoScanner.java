/*
 * Base scanner: isType decides whether a file extension belongs to this scanner, and getInfo
 * builds a FileInfo whose details come from a string-resource format. Subclasses pass their own
 * format resource and override both methods. The size-unit names are loaded once from resources
 * into a static array shared by every scanner and by shortSize.
 */
package com.dravefen.util;

import android.content.Context;

import com.dravefen.flash.R;

import java.io.File;

public class FileInfoScanner {
  protected int mTypeId;
  protected String mDetailsFmt;
  
  static final float sDivF = 1024.0f;
  static final long sDivL = 1024L;
  /**
   * Loaded by the first constructed scanner; shortSize depends on it, so at least one scanner must
   * exist before shortSize is called.
   */
  private static String[] sUnits = null;
  
  public FileInfoScanner(Context context, int typeId) {
    this(context, typeId, R.string.file_info_fmt);
  }
  
  protected FileInfoScanner(Context context, int typeId, int resId) {
    mTypeId = typeId;
    mDetailsFmt = context.getString(resId);
    if (sUnits == null) {
      sUnits = context.getResources().getStringArray(R.array.file_size_units);
    }
  }
  
  public int getTypeId() {
    return mTypeId;
  }
  
  public boolean isType(String fileExt) {
    // Accepts every extension, so a subclass that does not override this is offered every file.
    return true;
  }
  
  protected boolean isType(String fileExt, String[] exts) {
    // Matches case-insensitively, so "HTM" matches "htm"; an empty array never matches.
    boolean found = false;
    for (String ext : exts) {
      if (ext.equalsIgnoreCase(fileExt)) {
        found = true;
        break;
      }
    }
    return found;
  }
  
  public FileInfo getInfo(File f) {
    final FileInfo dInfo = new FileInfo(f, mTypeId);
    // The base format receives a single argument, the short size string.
    dInfo.details = String.format(mDetailsFmt, shortSize(f.length()));
    return dInfo;
  }
  
  /**
   * Converts the given file size to a short string whose unit 
   * varies based on the size.
   * @param size size in bytes.
   * @return <code>String</code> containing the short file
   * size representation.
   */
  public static String shortSize(long size) {
    String s = null;
    // Anything under 1024, including a negative length, is shown as whole bytes with the first
    // unit.
    if (size < sDivL) { // bytes
      s = Long.toString(size) + sUnits[0];
    } else {  
      int unitIdx = 1;  // start at KB 
      float div = (float)size / sDivF;
      // Divides by 1024 until the value drops below 1024 or the last unit is reached. For example,
      // 5,000,000 gives 4882.8, then 4.77 at index 2, shown as "4.8" plus sUnits[2]; 1536 stops at
      // index 1 as "1.5". Sizes beyond the last unit stay in that unit with a large number.
      while ((div >= sDivF) && (unitIdx < sUnits.length - 1)) {
        div /= sDivF;
        unitIdx++;
      }
      // %.1f uses the default locale, so the decimal separator can be a comma.
      s = String.format("%.1f", div) + sUnits[unitIdx]; 
    }
    return s;
  }
}
