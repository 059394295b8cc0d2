/*
 * Reads an HTML file line by line to find its title, stopping at the end of the head or the start
 * of the body. It falls back to a resource string when no title is found or reading fails, and
 * formats the details from the short file size and that title.
 */
package com.dravefen.util;

import android.content.Context;

import com.dravefen.flash.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class HtmlInfoScanner extends FileInfoScanner {
  public final static String DEF_HTML_MIME = "text/html";
  
  static final String[] EXTS = {"html", "htm"};
  
  /**
   * Loaded once by the first constructed instance and shared afterwards.
   */
  private static String sNoTitle = null;
  
  static final int DEF_BUF_SIZE = 512;
  
  public HtmlInfoScanner(Context context, int typeId) {
    super(context, typeId, R.string.html_info_fmt);
    if (sNoTitle == null) {
      sNoTitle = context.getString(R.string.html_no_title);
    }
  }
  
  @Override
  public boolean isType(String fileExt) {
    return isType(fileExt, EXTS);
  }
  
  @Override
  public FileInfo getInfo(File file) {
    String title = null;
    final FileInfo info = new FileInfo(file, mTypeId, DEF_HTML_MIME);
    
    // Kept when no title tag is seen before the stop markers, or when an IOException occurs.
    title = sNoTitle;  // default title
    BufferedReader rdr = null;
    try {
      rdr = new BufferedReader(new FileReader(file), DEF_BUF_SIZE);
      String line;
      for (line = rdr.readLine(); line != null; line = rdr.readLine()){
        // tags are matched case-insensitively; the title keeps its case
        String lcLine = line.toLowerCase();
        // The tag search runs on the lowercased copy, but the '>' and '<' positions are taken in
        // the original line, so the title keeps its case.
        int pos = lcLine.indexOf("<title");
        if (pos >= 0) {
          pos = line.indexOf('>', pos);
          if (pos > 0) {
            // The title is the text from after '>' up to the next '<' or the end of the line. For
            // "<TITLE>My Page</TITLE>", '>' is at 6 and '<' at 14, giving "My Page". A title split
            // across lines yields only its first-line part.
            int end = line.indexOf('<', pos + 1);
            if (end == -1) {
              end = line.length();
            }
            title = line.substring(pos+1, end).trim();
          }
          // The scan stops at the first title tag even when its '>' is on a later line, leaving
          // the default title.
          break;
        } else if (lcLine.contains("</head") || lcLine.contains("<body")) {
          break;
        }
      }
    } catch (IOException e) { 
      // problem, so keep default title
    } finally {
      try {
        if (rdr != null) {
          rdr.close();
        }
      } catch (IOException e) { };
    }
    
    // This format takes two arguments: the size and then the title.
    info.details = String.format(mDetailsFmt, shortSize(file.length()), title);
    return info;
  }
}
