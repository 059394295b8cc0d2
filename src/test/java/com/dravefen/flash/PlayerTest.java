/*
 * Checks the two player activities by starting them the way the app does: FileBrowser is handed a
 * file, and the intent it starts is replayed into a fresh player. The tests then inspect the page
 * loaded into the player's WebView, the javascript: URLs its controls load, the menu dialog and
 * its seek bar, the CallJava bridge, and the wake lock across pause, resume and finish. No real
 * media file is needed, since the name and extension alone choose the player and fill the page.
 */
package com.dravefen.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.SeekBar;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** Hands the file to FileBrowser as a tap would, and starts the player that it asks for. */
  private ActivityController<? extends FlvActivity> play(File file) {
    // An empty intent starts the browser in its default folder; only BrowseTo matters here.
    FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, new Intent()).setup().get();
    browser.BrowseTo(file);
    Intent intent = shadowOf(browser).getNextStartedActivity();
    // Checks the routing: a name ending in .swf goes to FlashActivity, and any other name, .flv or
    // .f4v here, goes to FlvActivity.
    Class<? extends FlvActivity> player = file.getName().endsWith(".swf") ? FlashActivity.class : FlvActivity.class;
    assertEquals(player.getName(), intent.getComponent().getClassName());
    // Reuses the browser's own intent, so the fileName extra reaches the player as the app would
    // send it.
    return Robolectric.buildActivity(player, intent).setup();
  }

  private static WebView web(FlvActivity activity) {
    return (WebView) activity.findViewById(R.id.webView);
  }

  private static String page(FlvActivity activity) {
    // The HTML passed to loadDataWithBaseURL, as opposed to URLs sent through loadUrl.
    return shadowOf(web(activity)).getLastLoadDataWithBaseURL().data;
  }

  private static String lastUrl(FlvActivity activity) {
    // The player calls functions in the page by loading javascript: URLs, so the last URL shows
    // the last call.
    return shadowOf(web(activity)).getLastLoadedUrl();
  }

  private static void key(FlvActivity activity, int keyCode) {
    // Both down and up are sent; idling afterwards runs anything the handler posted, such as
    // showing the menu.
    activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    ShadowLooper.idleMainLooper();
  }

  /** Threads now inside the player's poll loop. */
  private static int pollThreads() {
    int n = 0;
    // Scans the stacks of all live threads and counts each frame of a run method in a nested class
    // of FlvActivity.
    for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
      for (StackTraceElement frame : stack) {
        if (frame.getClassName().startsWith(FlvActivity.class.getName() + "$") && frame.getMethodName().equals("run")) {
          n++;
        }
      }
    }
    return n;
  }

  @Test
  public void swfPlaysItselfAndThePollStartsOnceThePageHasLoaded() throws Exception {
    File swf = new File(tmp.getRoot(), "it's.swf");
    FlvActivity activity = play(swf).get();
    assertTrue(page(activity).contains(
        "<param name='movie' value='file://" + tmp.getRoot().getAbsolutePath() + "/it&#39;s.swf'/>"));
    // A SWF plays directly, so no FlashVars parameter is written.
    assertFalse(page(activity).contains("FlashVars"));

    ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
    assertTrue(loading.isShowing());
    // Counted before the page finishes, so threads left over from other tests are part of the
    // baseline.
    int polls = pollThreads();
    shadowOf(web(activity)).getWebViewClient().onPageFinished(web(activity), null);
    // Advances the looper 200 ms so that the work started by onPageFinished, including the
    // dismissal, gets to run.
    ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    assertFalse(loading.isShowing());
    // A later page (a rewind loads two) keeps the one poll.
    shadowOf(web(activity)).getWebViewClient().onPageFinished(web(activity), null);
    ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    // A real-time wait gives the poll thread time to post its GetFlashInfo call, which the
    // following idle runs on the looper.
    Thread.sleep(4500);
    ShadowLooper.idleMainLooper();
    assertEquals("javascript:GetFlashInfo()", lastUrl(activity));
    // Exactly one new poll thread, even though two pages finished.
    assertEquals(polls + 1, pollThreads());
  }

  @Test
  public void flvPlaysThroughTheAssetPlayer() {
    File flv = new File(tmp.getRoot(), "clip.flv");
    String page = page(play(flv).get());
    assertTrue(page.contains("<param name='movie' value='file:///android_asset/load/FlvPlayer.swf'/>"));
    assertTrue(page.contains("<param name='FlashVars' value='flvname=file://" + flv.getAbsolutePath() + "'/>"));
  }

  @Test
  public void menuKeyOpensTheControlMenuWhoseItemsDriveThePage() {
    FlvActivity activity = play(new File(tmp.getRoot(), "a.swf")).get();
    key(activity, KeyEvent.KEYCODE_MENU);
    AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(menu.isShowing());
    GridView items = (GridView) menu.findViewById(R.id.gridview);
    // Menu positions map to page functions; position 2 has none and reloads the page instead, so
    // it is checked by a new load record appearing.
    String[] calls = {"Play()", "Pause()", null, "ZoomIn()", "ZoomOut()"};
    for (int i = 0; i < calls.length; i++) {
      Object before = shadowOf(web(activity)).getLastLoadDataWithBaseURL();
      items.performItemClick(null, i, i);
      if (calls[i] != null) {
        assertEquals("javascript:" + calls[i], lastUrl(activity));
      } else {
        assertNotSame(before, shadowOf(web(activity)).getLastLoadDataWithBaseURL());
      }
    }
    // Position 5 closes the menu.
    items.performItemClick(null, 5, 5);
    assertFalse(menu.isShowing());
  }

  @Test
  public void flashInfoSetsTheSeekBarWhichSeeksWhenLetGo() throws Exception {
    FlvActivity activity = play(new File(tmp.getRoot(), "clip.f4v")).get();
    // CallJava is the JavaScript interface through which the page reports frame info; SetFlashInfo
    // is called by reflection, as the page would call it.
    Object callJava = shadowOf(web(activity)).getJavascriptInterface("CallJava");
    Method setFlashInfo = callJava.getClass().getMethod("SetFlashInfo", int.class, int.class);
    // setAccessible allows the call even when the interface class is not public.
    setFlashInfo.setAccessible(true);
    key(activity, KeyEvent.KEYCODE_MENU);
    // The seek bar lives in the menu dialog, so the menu is opened first.
    SeekBar bar = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbarid);

    setFlashInfo.invoke(callJava, 120, 5);
    assertEquals(120, bar.getMax());
    assertEquals(5, bar.getProgress());
    // A total of 0 leaves the maximum at 120 but still takes the frame, 40.
    setFlashInfo.invoke(callJava, 0, 40);
    assertEquals(120, bar.getMax());
    assertEquals(40, bar.getProgress());
    // A frame past the total, 130 of 120, is ignored and the progress stays at 40.
    setFlashInfo.invoke(callJava, 120, 130);
    assertEquals(40, bar.getProgress());

    bar.setProgress(70);
    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    // The seek is sent when the thumb is let go and uses the bar's current value, 70.
    assertEquals("javascript:GotoFrame(70)", lastUrl(activity));
  }

  @Test
  public void backFinishesPausingReleasesTheWakeLockAndDestroyingFreesThePage() {
    ActivityController<? extends FlvActivity> controller = play(new File(tmp.getRoot(), "a.swf"));
    PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
    // Setup takes the wake lock, and the player holds it only while resumed.
    assertTrue(lock.isHeld());
    controller.pause();
    assertFalse(lock.isHeld());
    controller.resume();
    assertTrue(lock.isHeld());
    key(controller.get(), KeyEvent.KEYCODE_BACK);
    assertTrue(controller.get().isFinishing());

    // However the activity ends, its page is destroyed with it.
    controller = play(new File(tmp.getRoot(), "b.swf"));
    WebView page = web(controller.get());
    controller.pause().stop().destroy();
    assertTrue(shadowOf(page).wasDestroyCalled());
  }
}
