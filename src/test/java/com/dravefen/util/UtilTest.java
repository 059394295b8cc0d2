package com.dravefen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void dirListerPutsParentFirstThenSortsByTypeAndPathIgnoringCase() throws IOException {
    File dir = tmp.newFolder("list");
    new File(dir, "b").mkdir();
    new File(dir, "A").mkdir();
    new File(dir, "c.swf").createNewFile();
    new File(dir, "B.swf").createNewFile();
    new File(dir, "x.skip").createNewFile();
    DirLister<FileInfo> lister = new DirLister<FileInfo>(new DirItemFactory<FileInfo>() {
      public FileInfo create(File f) {
        if (f.getName().endsWith(".skip")) {
          return null;
        }
        return new FileInfo(f, f.isDirectory() ? FileType.DIR : FileType.SWF);
      }
    });

    ArrayList<FileInfo> list = lister.scan(dir, null);
    assertTrue(lister.parentAdded());
    String[] expected = {dir.getParent(), dir + "/A", dir + "/b", dir + "/B.swf", dir + "/c.swf"};
    assertEquals(expected.length, list.size());
    for (int i = 0; i < expected.length; i++) {
      assertEquals(expected[i], list.get(i).file.getPath());
    }

    // A folder without a parent gets no parent entry.
    assertTrue(lister.scan(new File("noparent"), null).isEmpty());
    assertFalse(lister.parentAdded());
  }

  @Test
  public void shortSizeStepsThroughTheUnits() {
    new FileInfoScanner(context, FileType.OTHER);
    assertEquals("500B", FileInfoScanner.shortSize(500));
    assertEquals("1.5KB", FileInfoScanner.shortSize(1536));
    assertEquals("5.0MB", FileInfoScanner.shortSize(5L << 20));
    assertEquals("3.0GB", FileInfoScanner.shortSize(3L << 30));
    assertEquals("2048.0GB", FileInfoScanner.shortSize(2048L << 30));
  }

  @Test
  public void swfScannerReadsPlainAndCompressedHeadersAndDropsOthers() throws IOException {
    SWFInfoScanner scanner = new SWFInfoScanner(context, FileType.SWF);
    File fws = SwfFiles.write(tmp.newFile("plain.swf"), false, 9, 550, 400, 24, 10);
    File cws = SwfFiles.write(tmp.newFile("packed.swf"), true, 10, 320, 240, 12, 300);
    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(fws.lastModified()));
    assertEquals(date + ", (550 x 400), v9, 0kb", scanner.getInfo(fws).details);
    assertEquals(date + ", (320 x 240), v10, 0kb", scanner.getInfo(cws).details);

    File wrong = tmp.newFile("wrong.swf");
    writeText(wrong, "GIF89a this is not a movie at all, only text");
    assertNull(scanner.getInfo(wrong));
    File shortFile = tmp.newFile("short.swf");
    writeText(shortFile, "FWS\u0009");
    assertNull(scanner.getInfo(shortFile));
  }

  @Test
  public void htmlScannerGivesSizeAndTitle() throws IOException {
    HtmlInfoScanner scanner = new HtmlInfoScanner(context, FileType.HTML);
    File plain = tmp.newFile("plain.html");
    writeText(plain, "<html><head>\n<TITLE>Plain Page</TITLE>\n</head></html>\n");
    assertEquals(plain.length() + "B, Plain Page", scanner.getInfo(plain).details);
    File attrs = tmp.newFile("attrs.htm");
    writeText(attrs, "<html><head><title lang='en'> Page With Attributes </title></head>");
    assertEquals(attrs.length() + "B, Page With Attributes", scanner.getInfo(attrs).details);
    File none = tmp.newFile("none.html");
    writeText(none, "<html><head>\n</head>\n<body><title>late</title></body></html>");
    assertEquals(none.length() + "B, No title", scanner.getInfo(none).details);
  }

  static void writeText(File file, String text) throws IOException {
    FileWriter w = new FileWriter(file);
    w.write(text);
    w.close();
  }
}
