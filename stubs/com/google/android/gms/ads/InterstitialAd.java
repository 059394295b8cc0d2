// Stand-in for the ad SDK's interstitial: it never fills an ad, so isLoaded() answers false.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  /**
   * loadAd fetches nothing here, unlike the SDK's.
   */
  public void loadAd(AdRequest request) {
  }

  public void setAdListener(AdListener listener) {
  }

  public boolean isLoaded() {
    return false;
  }

  public void show() {
  }
}
