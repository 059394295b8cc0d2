package com.dravefen.flash;

import com.dravefen.util.ByteBitInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

/**
 * The header of a SWF file: its version, compression, frame size, frame rate and frame count.
 */
public class SWFHeader
{
	private int version;
	private int width;
	private int height;
	private int frameRate;
	private int frameCount;
	private String compressionType;
	
	/**
	 * Reads the header of the given file; answers false when it is not a SWF or is too short.
	 */
	public boolean parseHeader(File file)
	{
		ByteBitInputStream is = null;
		try
		{
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
			is = new ByteBitInputStream(bis, true);
			// A file shorter than three bytes makes readUnsignedByte throw EOFException, which the
			// catch turns into false.
			String sig = "" + (char)is.readUnsignedByte() + (char)is.readUnsignedByte() + (char)is.readUnsignedByte();
			if (sig.equals("FWS"))
			{
				compressionType = "none";
			}
			else if (sig.equals("CWS"))
			{
				compressionType = "zlib";
			}
			else
			{
				return false;
			}
			version = is.readUnsignedByte();
			is.readInt(); // file length
			// The inflater wraps bis, not is: reads go a byte at a time, so bis stands exactly
			// past the 8 plain header bytes.
			if (compressionType.equals("zlib"))
			{
				// everything after the first 8 bytes is compressed
				is = new ByteBitInputStream(new InflaterInputStream(bis), true);
			}
			// frame rectangle in twips, 20 to a pixel
			int nBits = is.readUnsignedBits(5);
			int xMin = is.readSignedBits(nBits);
			int xMax = is.readSignedBits(nBits);
			int yMin = is.readSignedBits(nBits);
			int yMax = is.readSignedBits(nBits);
			// Example: xMin -400 and xMax 10600 twips give (10600 + 400) / 20 = 550 pixels.
			width = (xMax - xMin) / 20;
			height = (yMax - yMin) / 20;
			// 8.8 fixed point; the whole frames a second are the high byte
			frameRate = is.readUnsignedShort() >> 8;
			frameCount = is.readUnsignedShort();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			try
			{
				// In the zlib case this is the inflating wrapper, whose close also closes bis and
				// the file.
				if (is != null)
					is.close();
			}
			catch (IOException e) { }
		}
	}
	
	public int getVersion() { return version; }
	
	public int getWidth() { return width; }
	
	public int getHeight() { return height; }
	
	public int getFrameRate() { return frameRate; }
	
	public int getFrameCount() { return frameCount; }
	
	public String getCompressionType() { return compressionType; }
}
