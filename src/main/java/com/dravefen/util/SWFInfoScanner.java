/*
 * Reads the header of an SWF file to build its details: modification date, width and height,
 * version and size in whole kilobytes. It accepts only the two signatures checked below. When the
 * signature marks a compressed file, it reads the rest of the header through an Inflater. Any
 * IOException, including the deliberate ones for short or unrecognized files, makes getInfo return
 * null so FileScanner treats the file as unmatched.
 */
package com.dravefen.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.dravefen.flash.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class SWFInfoScanner extends FileInfoScanner {
  public final static String DEF_SWF_MIME = "application/x-shockwave-flash";
  
  static final int BUF_BUF_SIZE = 256;
  static final int INF_BUF_SIZE = 128;
  
  public SWFInfoScanner(Context context, int typeId) {
    super(context, typeId, R.string.swf_info_fmt);
  }
  
  @Override
  public boolean isType(String fileExt) {
    return fileExt.equalsIgnoreCase("swf");
  }
  
  @Override
  public FileInfo getInfo(File file) {
    FileInfo info = new FileInfo(file, mTypeId, DEF_SWF_MIME);
    
    ByteBitInputStream is = null;
    Inflater inflater = null;
    try {
      final int nsize = (int)file.length();
      // Files shorter than 0x1a bytes are rejected before any stream is opened.
      if (nsize < 0x1a) {
        throw new IOException();
      }
      
      BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), BUF_BUF_SIZE);
      is = new ByteBitInputStream(bis, true);
      
      // Combines the first three bytes into one 24-bit value, first byte highest.
      int sig = is.readUnsignedByte() << 16 | is.readUnsignedByte() << 8 | is.readUnsignedByte();
      boolean isCompressed;
      if (sig == 0x465753) {        // "FWS"
        isCompressed = false;
      } else if (sig == 0x435753) { // "CWS"
        isCompressed = true;
      } else {
        throw new IOException();
      }
      
      final int version = is.readUnsignedByte();
      // Skips the four bytes after the version; together with the signature and version this
      // consumes the first eight bytes.
      is.readInt(); // skip
      // From here a compressed file is read by inflating the rest of the same buffered stream; an
      // uncompressed one keeps the original reader.
      if (isCompressed) {
        inflater = new Inflater();
        is = new ByteBitInputStream(new InflaterInputStream(bis, inflater, INF_BUF_SIZE), true);
      }
      // Called before the bit-packed rectangle fields are read.
      is.syncBits();

      final int[] dims = decodeRect(is);
      // Rectangle values are divided by 20 with integer division; for example, Xmin 0 and Xmax
      // 11000 give a width of 550.
      final int width = (dims[1] - dims[0]) / 20;
      final int height = (dims[3] - dims[2]) / 20;
      // Keeps only the upper eight bits of the 16-bit value read.
      final int frameRate = is.readUnsignedShort() >> 8;
      is.readUnsignedShort(); // skip

      final String date = DateFormat.format("yyyy-MM-dd", file.lastModified()).toString();
      // Integer division truncates, so 1500 bytes shows as "1kb" and anything under 1024 bytes as
      // "0kb".
      final String size = Integer.toString(nsize/1024) + "kb";
      final String details = "%1$s, (%2$d x %3$d), v%4$d, %5$s";
      info.details = String.format(details, date, width, height, version, size); 
    }  catch (IOException e) {
      info = null;
    } finally {
      // Releases the Inflater's native resources whether or not parsing succeeded.
      if (inflater != null) {
        inflater.end();
      }
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e2) { };
    }
    return info;
  }
  
  /**
   * A 5-bit field gives the bit width, then four signed fields of that width follow in the order
   * Xmin, Xmax, Ymin, Ymax.
   */
  private int[] decodeRect(ByteBitInputStream is) throws IOException {
    final int[] dims = new int[4];
    final int nBits = is.readUnsignedBits(5);
    dims[0] = is.readSignedBits(nBits);     // Xmin
    dims[1] = is.readSignedBits(nBits);     // Xmax
    dims[2] = is.readSignedBits(nBits);     // Ymin
    dims[3] = is.readSignedBits(nBits);     // Ymax
    return dims;
  }
}
