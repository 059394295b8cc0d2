// Stand-in for the analytics and update agent: every call does nothing.
package com.mobclick.android;

import android.content.Context;

public final class MobclickAgent {
  public static void onError(Context context) {
  }

  public static void updateOnlineConfig(Context context) {
  }

  public static void update(Context context) {
  }

  public static void onResume(Context context) {
  }

  public static void onPause(Context context) {
  }
}
