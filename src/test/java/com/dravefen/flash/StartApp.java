package com.dravefen.flash;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts FileBrowser in Robolectric on the folder given as -Dfolder=..., as a VIEW of a file in
 * that folder would, and prints what its screen shows. Kept out of the default test run by its
 * name; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void start() {
    // Without -Dfolder the current directory is listed.
    File folder = new File(System.getProperty("folder", ".")).getAbsoluteFile();
    // start.swf need not exist; only its folder is used.
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(folder, "start.swf")));
    FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, view).setup().get();

    System.out.println(((TextView) browser.findViewById(R.id.headID)).getText());
    ListView list = (ListView) browser.findViewById(R.id.listID);
    print(list, list.getAdapter(), R.id.name, R.id.details);
    GridView toolbar = (GridView) browser.findViewById(R.id.GridView_toolbar);
    System.out.println("toolbar:");
    // Toolbar cells have no details view, so 0 skips it.
    print(toolbar, toolbar.getAdapter(), R.id.item_text, 0);
  }

  private static void print(View parent, ListAdapter adapter, int textId, int detailsId) {
    for (int i = 0; i < adapter.getCount(); i++) {
      View v = adapter.getView(i, null, (ViewGroup) parent);
      String line = "  " + ((TextView) v.findViewById(textId)).getText();
      TextView details = detailsId == 0 ? null : (TextView) v.findViewById(detailsId);
      // Details are printed only when the row shows them; folders hide theirs.
      if (details != null && details.getVisibility() == View.VISIBLE) {
        line += "    " + details.getText();
      }
      System.out.println(line);
    }
  }
}
