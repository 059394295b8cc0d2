/*
 * Drives FileBrowser under Robolectric over a temporary folder that holds two subfolders, one
 * plain and one compressed SWF, a text file and an empty .swf, and checks what the screen shows
 * and which activities and dialogs each gesture leads to. Each test begins with start, which
 * builds a fresh browser and stores it in the browser field that every other helper reads, so
 * helpers act on the browser from the latest start. Gestures are sent straight to the list,
 * toolbar and dialog listeners. press idles the main looper so that work posted by a dialog button
 * has run before the next assertion.
 */
package com.dravefen.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravefen.util.SwfFiles;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
  /**
   * Gives each test its own folder, removed after the test.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private File dir;
  private File movie;
  private FileBrowser browser;

  @Before
  public void makeFolder() throws IOException {
    dir = tmp.newFolder("movies");
    new File(dir, "beta").mkdir();
    new File(dir, "Alpha").mkdir();
    // movie.swf is uncompressed, version 9, 550 x 400 at 24 fps with 10 frames; Clip.SWF is
    // compressed, version 10, 320 x 240 at 12 fps with 300 frames, and its upper-case extension
    // still gets it listed as a SWF.
    movie = SwfFiles.write(new File(dir, "movie.swf"), false, 9, 550, 400, 24, 10);
    SwfFiles.write(new File(dir, "Clip.SWF"), true, 10, 320, 240, 12, 300);
    // Neither of these is listed: the text file is not a movie, and the empty .swf has no header
    // to read.
    new File(dir, "notes.txt").createNewFile();
    new File(dir, "empty.swf").createNewFile();
  }

  private FileBrowser start(File fileInFolder) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // With no data the intent is still a VIEW, and the browser falls back to its remembered folder
    // or to external storage.
    if (fileInFolder != null) {
      intent.setData(Uri.fromFile(fileInFolder));
    }
    // setup runs create, start and resume, so the list is already filled when this returns.
    browser = Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
    return browser;
  }

  private String header() {
    return ((TextView) browser.findViewById(R.id.headID)).getText().toString();
  }

  private ListView list() {
    return (ListView) browser.findViewById(R.id.listID);
  }

  /** Name, details (or "-" when hidden) and icon of a row as the list draws it. */
  private String row(int position) {
    // Builds the row from the adapter with no recycled view, so the result does not depend on
    // which rows the ListView has laid out.
    View v = list().getAdapter().getView(position, null, list());
    TextView details = (TextView) v.findViewById(R.id.details);
    // The icon is identified by the resource it was created from, turned into its entry name, such
    // as folder_up or swf.
    int icon = shadowOf(((ImageView) v.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    return ((TextView) v.findViewById(R.id.name)).getText() + " | "
        + (details.getVisibility() == View.GONE ? "-" : details.getText()) + " | "
        + browser.getResources().getResourceEntryName(icon);
  }

  private int rowOf(String name) {
    for (int i = 0; i < list().getCount(); i++) {
      // Matching the name followed by " |" keeps a name from matching a longer one that starts
      // with it; an absent name gives -1.
      if (row(i).startsWith(name + " |")) {
        return i;
      }
    }
    return -1;
  }

  private void tap(String name) {
    int position = rowOf(name);
    list().performItemClick(null, position, position);
  }

  private void longPress(String name) {
    int position = rowOf(name);
    // The long-click listener is called directly with a null view, so the handler has to work from
    // the position alone.
    list().getOnItemLongClickListener().onItemLongClick(list(), null, position, position);
  }

  /**
   * Toolbar positions used here: 0 goes to external storage, 1 goes up as Back does, 2 shows About
   * and 3 asks to quit.
   */
  private void toolbar(int position) {
    ((GridView) browser.findViewById(R.id.GridView_toolbar)).performItemClick(null, position, position);
  }

  private void back() {
    // Only the key-down is sent; the browser acts on it without a key-up.
    browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
  }

  private AlertDialog dialog() {
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }

  private void press(int button) {
    dialog().getButton(button).performClick();
    // Runs what the button posted to the main thread, such as the list refresh after a delete.
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void startsInTheFolderOfTheViewedFileElseInExternalStorage() {
    start(movie);
    // The header is the app name, a fixed /root prefix and the folder's absolute path.
    assertEquals("FlashPlayer - /root" + dir.getAbsolutePath(), header());

    start(null);
    assertEquals("FlashPlayer - /root" + Environment.getExternalStorageDirectory().getAbsolutePath(),
        header());

    // A remembered folder that has since gone starts in external storage too.
    File gone = new File(dir, "beta");
    // Opening a file in beta remembers beta; beta is empty, so the delete that follows succeeds
    // and the remembered folder no longer exists.
    browser.BrowseTo(new File(gone, "movie.swf"));
    gone.delete();
    start(null);
    assertEquals("FlashPlayer - /root" + Environment.getExternalStorageDirectory().getAbsolutePath(),
        header());
  }

  @Test
  public void listsParentThenFoldersThenReadableSwfFiles() {
    start(movie);
    String date = new SimpleDateFormat("yyyy-MM-dd").format(movie.lastModified());
    // Parent link, two folders and two readable SWF files: notes.txt and empty.swf are left out.
    assertEquals(5, list().getCount());
    assertEquals(".. | - | folder_up", row(0));
    // Folders come before files and names sort ignoring case, so Alpha precedes beta and Clip.SWF
    // precedes movie.swf; folders and the parent link hide their details line.
    assertEquals("Alpha | - | folder", row(1));
    assertEquals("beta | - | folder", row(2));
    // Details come from the file header: 320 x 240 and v10 read through the compressed stream,
    // then the size, which shows as 0kb for files this small.
    assertEquals("Clip.SWF | " + date + ", (320 x 240), v10, 0kb | swf", row(3));
    assertEquals("movie.swf | " + date + ", (550 x 400), v9, 0kb | swf", row(4));
  }

  @Test
  public void browsesIntoFoldersAndBackUpToTheQuitDialog() {
    // A third level lets the parent link be checked separately from Back.
    new File(dir, "beta/inner").mkdir();
    start(movie);
    tap("beta");
    assertEquals("FlashPlayer - /root" + new File(dir, "beta").getAbsolutePath(), header());
    // The parent link goes up as Back does, taking its own entry off the remembered positions.
    tap("inner");
    tap("..");
    assertEquals("FlashPlayer - /root" + new File(dir, "beta").getAbsolutePath(), header());
    back();
    assertEquals("FlashPlayer - /root" + dir.getAbsolutePath(), header());
    // Back restores the selection in the folder it returns to: beta is row 2, after .. and Alpha.
    assertEquals(2, list().getSelectedItemPosition());

    // A long press on a folder opens it rather than showing the file menu.
    longPress("Alpha");
    assertEquals("FlashPlayer - /root" + new File(dir, "Alpha").getAbsolutePath(), header());
    toolbar(1);
    assertEquals("FlashPlayer - /root" + dir.getAbsolutePath(), header());
    // The toolbar's up button also restores the position: Alpha is row 1.
    assertEquals(1, list().getSelectedItemPosition());
    tap("..");
    // .. keeps climbing above the test folder into the temporary root.
    assertEquals("FlashPlayer - /root" + tmp.getRoot().getAbsolutePath(), header());

    // At "/" Back asks to quit: Cancel only closes, More opens the app wall, Confirm finishes.
    start(new File("/any.swf"));
    // / has no parent, so no .. row is listed.
    assertEquals(-1, rowOf(".."));
    back();
    press(DialogInterface.BUTTON_NEGATIVE);
    assertFalse(dialog().isShowing());
    assertFalse(browser.isFinishing());
    // At the root, toolbar button 1 opens the same quit dialog that Back does.
    toolbar(1);
    press(DialogInterface.BUTTON_NEUTRAL);
    // The neutral button starts a VIEW of a web address, checked here only by its action and host.
    Intent more = shadowOf(browser).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, more.getAction());
    assertEquals("ad.leadboltads.net", more.getData().getHost());
    back();
    press(DialogInterface.BUTTON_POSITIVE);
    assertTrue(browser.isFinishing());
  }

  @Test
  public void toolbarGoesToExternalStorageShowsAboutAndAsksToQuit() {
    start(movie);
    toolbar(0);
    assertEquals("FlashPlayer - /root" + Environment.getExternalStorageDirectory().getAbsolutePath(),
        header());
    toolbar(2);
    assertEquals("About", shadowOf(dialog()).getTitle().toString());
    // The About message contains the version string resource, prefixed by v.
    assertTrue(shadowOf(dialog()).getMessage().toString().contains("v" + browser.getString(R.string.version)));
    toolbar(3);
    assertEquals("Are you sure Quit ?", shadowOf(dialog()).getMessage().toString());
  }

  @Test
  public void openingAFileRemembersItsFolderForTheNextStart() throws IOException {
    start(movie);
    // Only a leading /mnt is dropped from the path handed on.
    File inMnt = new File(tmp.newFolder("mntclips"), "clip.swf");
    // Relies on the temporary path not beginning with /mnt, so it is passed on unchanged even
    // though one folder name contains mnt; the file need not exist.
    browser.BrowseTo(inMnt);
    assertEquals(inMnt.getAbsolutePath(), shadowOf(browser).getNextStartedActivity().getStringExtra("fileName"));
    // Only the leading /mnt is dropped: the inner /mnt after /sdcard stays.
    browser.BrowseTo(new File("/mnt/sdcard/mnt/clip.swf"));
    assertEquals("/sdcard/mnt/clip.swf", shadowOf(browser).getNextStartedActivity().getStringExtra("fileName"));
    tap("movie.swf");
    Intent play = shadowOf(browser).getNextStartedActivity();
    // Tapping a listed file starts FlashActivity with the absolute path in the fileName extra.
    assertEquals(FlashActivity.class.getName(), play.getComponent().getClassName());
    assertEquals(movie.getAbsolutePath(), play.getStringExtra("fileName"));

    start(null);
    // The next start without data returns to the folder of the file opened last, movie.swf's, not
    // the folders of the earlier /mnt paths.
    assertEquals("FlashPlayer - /root" + dir.getAbsolutePath(), header());
  }

  private void choose(String name, int item) {
    longPress(name);
    // clickOnItem picks an entry of the Select dialog: 0 Open, 1 Delete, 2 Details, 3 Share.
    shadowOf(dialog()).clickOnItem(item);
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void longPressOnAFileOffersOpenDeleteDetailsAndShare() {
    start(movie);
    longPress("movie.swf");
    assertEquals("Select", shadowOf(dialog()).getTitle().toString());
    CharSequence[] items = shadowOf(dialog()).getItems();
    assertEquals("Open Delete Details Share", items[0] + " " + items[1] + " " + items[2] + " " + items[3]);
    shadowOf(dialog()).clickOnItem(0);
    assertEquals(movie.getAbsolutePath(), shadowOf(browser).getNextStartedActivity().getStringExtra("fileName"));

    choose("movie.swf", 3);
    Intent chooser = shadowOf(browser).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the real SEND intent, which carries the file as a file URI stream of type
    // video/swf.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("video/swf", send.getType());
    assertEquals(Uri.fromFile(movie), send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void deleteAsksFirstAndReportsAFailure() {
    start(movie);
    choose("movie.swf", 1);
    assertEquals("Are you sure to delete movie.swf ?", shadowOf(dialog()).getMessage().toString());
    press(DialogInterface.BUTTON_NEGATIVE);
    assertTrue(movie.exists());

    choose("movie.swf", 1);
    press(DialogInterface.BUTTON_POSITIVE);
    assertFalse(movie.exists());
    // After a confirmed delete the list is rebuilt without the file.
    assertEquals(-1, rowOf("movie.swf"));

    choose("Clip.SWF", 1);
    // Removing the file between the menu and the confirmation makes the delete itself fail.
    new File(dir, "Clip.SWF").delete();
    press(DialogInterface.BUTTON_POSITIVE);
    assertEquals("Delete Failed !", shadowOf(dialog()).getMessage().toString());
  }

  @Test
  public void detailsShowTheHeaderOfPlainAndCompressedFiles() throws IOException {
    start(movie);
    choose("movie.swf", 2);
    // Frame rate and frame count come back exactly as SwfFiles wrote them; width and height are
    // the twip rectangle divided by 20.
    assertEquals("SWF Dtails: \nVersion: \t\tv9 \nWidth:         550 pixels\nHeight:        400 pixels\n"
        + "FrameRate:     24 fps\nFrameCount:    10\nCompression:   none\n",
        shadowOf(dialog()).getMessage().toString());
    choose("Clip.SWF", 2);
    // Only the tail is compared for the compressed file, whose fields are read after inflating.
    assertTrue(shadowOf(dialog()).getMessage().toString().endsWith(
        "v10 \nWidth:         320 pixels\nHeight:        240 pixels\n"
        + "FrameRate:     12 fps\nFrameCount:    300\nCompression:   zlib\n"));

    // A file whose header can't be read shows the title line alone.
    FileWriter w = new FileWriter(movie);
    // Overwriting does not rebuild the list, so the row built from the old header is still there
    // to long-press.
    w.write("this is no longer a movie, only some text");
    w.close();
    choose("movie.swf", 2);
    assertEquals("SWF Dtails: \n", shadowOf(dialog()).getMessage().toString());
  }
}
