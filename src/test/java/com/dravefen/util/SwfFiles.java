/*
 * Builds a SWF header byte by byte in the layout SWFHeader.parseHeader reads back, optionally
 * zlib-compressing everything after the first eight bytes. The tests compare what the app shows
 * with the values passed in.
 */
package com.dravefen.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/** Writes small SWF files for the tests: a header whose frame rectangle starts at -20 pixels. */
public class SwfFiles {
  public static File write(File file, boolean compressed, int version, int width, int height,
      int fps, int frames) throws IOException {
    // 16 signed bits hold twips from -32768 to 32767, so width*20 - 400 limits the width to 1658
    // pixels; 5 + 64 = 69 bits round up to 9 bytes.
    final int nBits = 16;
    byte[] rect = new byte[(5 + 4 * nBits + 7) / 8];
    int pos = putBits(rect, 0, nBits, 5);
    // A minimum of -400 and a maximum of width*20 - 400 give the width back: for 550, 10600 -
    // (-400) = 11000, and 11000 / 20 = 550.
    for (int v : new int[] {-400, width * 20 - 400, -400, height * 20 - 400}) {
      pos = putBits(rect, pos, v, nBits);
    }
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    body.write(rect);
    // The frame rate is 8.8 fixed point with fraction 0, so the reader's high byte is fps; the
    // frame count is a little-endian short, so 300 is written as 44, 1.
    body.write(new byte[] {0, (byte) fps, (byte) frames, (byte) (frames >> 8)});
    body.write(new byte[64]);
    byte[] rest = body.toByteArray();
    if (compressed) {
      ByteArrayOutputStream packed = new ByteArrayOutputStream();
      DeflaterOutputStream dos = new DeflaterOutputStream(packed);
      dos.write(rest);
      dos.close();
      rest = packed.toByteArray();
    }
    FileOutputStream out = new FileOutputStream(file);
    out.write(compressed ? 'C' : 'F');
    // The little-endian length field holds 8 + 77 = 85, the size before compression.
    out.write(new byte[] {'W', 'S', (byte) version, (byte) (8 + body.size()), 0, 0, 0});
    out.write(rest);
    out.close();
    return file;
  }

  /**
   * Sets the low n bits of value, most significant first, starting at bit pos of a zeroed array,
   * and returns the next position; -400 comes out as its 16-bit two's complement.
   */
  private static int putBits(byte[] out, int pos, int value, int n) {
    for (int i = n - 1; i >= 0; i--, pos++) {
      if (((value >> i) & 1) != 0) {
        out[pos / 8] |= 0x80 >> (pos % 8);
      }
    }
    return pos;
  }
}
