package com.dravefen.util;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/******************************************************************************
*  Reads whole bytes and bit fields from a stream. Bit fields are read most
*  significant bit first; multi-byte values are little-endian when the flag
*  given to the constructor is set. Bytes are taken from the stream one at a
*  time, so nothing past the last returned value is consumed.
*****************************************************************************/
public class ByteBitInputStream extends FilterInputStream {
  private boolean mLittleEndian;
  /**
   * mBits holds the current byte; mBitCount is how many of its low bits are still unread.
   */
  private int mBits = 0;
  private int mBitCount = 0;
  
  public ByteBitInputStream(InputStream in, boolean littleEndian) {
    super(in);
    mLittleEndian = littleEndian;
  }
  
  /**
   * Drops the bits left in the current byte, so the next read starts at a byte boundary.
   */
  public void syncBits() {
    mBitCount = 0;
  }
  
  public int readUnsignedByte() throws IOException {
    // A whole-byte read drops the rest of a partly read byte, so a bit field and a byte never
    // share one.
    syncBits();
    int b = in.read();
    if (b < 0) {
      throw new EOFException();
    }
    return b;
  }
  
  public int readUnsignedShort() throws IOException {
    return (int)readBytes(2);
  }
  
  public int readInt() throws IOException {
    return (int)readBytes(4);
  }
  
  private long readBytes(int n) throws IOException {
    long value = 0;
    for (int i = 0; i < n; i++) {
      long b = readUnsignedByte();
      // Little-endian example: bytes 0x34 then 0x12 give 0x1234.
      value = mLittleEndian ? value | (b << (8 * i)) : (value << 8) | b;
    }
    return value;
  }
  
  /**
   * Reads an unsigned field of 0 to 31 bits.
   */
  public int readUnsignedBits(int n) throws IOException {
    int value = 0;
    for (int i = 0; i < n; i++) {
      if (mBitCount == 0) {
        mBits = readUnsignedByte();
        mBitCount = 8;
      }
      mBitCount--;
      // Bit mBitCount of the byte is taken next, so the high bit comes out first.
      value = (value << 1) | ((mBits >> mBitCount) & 1);
    }
    return value;
  }
  
  /**
   * Reads a signed field of 0 to 31 bits, sign-extending its top bit.
   */
  public int readSignedBits(int n) throws IOException {
    int value = readUnsignedBits(n);
    // Example: n 5 and value 30 (11110) shift up and back down to -2.
    return (n > 0) ? (value << (32 - n)) >> (32 - n) : 0;
  }
}
