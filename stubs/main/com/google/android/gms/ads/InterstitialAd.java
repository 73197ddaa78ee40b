// Stand-in for Google Mobile Ads' InterstitialAd (not served, an ad service that is not rebuilt):
// a load succeeds at once with nothing to show; show() opens the ad and reports it closed on the
// main thread, through the listener, as a user closing it would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
  private static final String TAG = "InterstitialAd";
  private final Handler handler = new Handler(Looper.getMainLooper());
  private String adUnitId;
  private AdListener listener;
  private boolean loaded;

  public InterstitialAd(Context context) {}

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public AdListener getAdListener() {
    return listener;
  }

  public void loadAd(AdRequest request) {
    Log.i(TAG, "load " + adUnitId);
    loaded = true;
    if (listener != null) listener.onAdLoaded();
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    if (!loaded) return;
    loaded = false;
    Log.i(TAG, "show " + adUnitId);
    final AdListener shown = listener;
    if (shown == null) return;
    shown.onAdOpened();
    handler.post(shown::onAdClosed);
  }
}
