// Stand-in for Google Mobile Ads' AdListener (not served, an ad service that is not rebuilt).
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdClosed() {}

  public void onAdFailedToLoad(int errorCode) {}

  public void onAdLeftApplication() {}

  public void onAdOpened() {}

  public void onAdLoaded() {}
}
