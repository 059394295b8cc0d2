// Stand-in for the ad SDK's banner view: an empty View that never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
  public AdView(Context context) {
    super(context);
  }

  public void setAdSize(AdSize size) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  /**
   * loadAd requests nothing here; the SDK's fetches a banner.
   */
  public void loadAd(AdRequest request) {
  }

  public void destroy() {
  }
}
