/*
 * Keeps one interstitial ad, tied to the application context, that loads on construction and
 * reloads after every close. Any listener a caller sets is wrapped, so the reload happens whatever
 * the caller does. When no ad is loaded, showInterstitial calls the listener's onAdClosed itself.
 * The caller then continues as if an ad had been shown and closed, and this also starts a new
 * load.
 */
package com.tornelix.shift.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdUtils {

  public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

  private Context context;
  private InterstitialAd ad;

  private static AdUtils instance;

  /**
   * Only the first caller's context is used; later calls return the same instance and ignore their
   * argument.
   */
  public static AdUtils get(Context context) {
    if (instance == null) {
      instance = new AdUtils(context);
    }
    return instance;
  }

  public AdUtils(Context context) {
    // Holding the application context keeps the shared instance from retaining an Activity.
    this.context = context.getApplicationContext();
    ad = new InterstitialAd(this.context);
    ad.setAdUnitId(AD_UNIT_ID);
    // A wrapper with no delegate is installed at once, so reload-on-close works before any caller
    // sets a listener.
    ad.setAdListener(new WrappingAdListener(null));
    loadAd();
  }

  public void loadAd() {
    AdRequest adRequest = new AdRequest.Builder()
        .build();

    loadAd(adRequest);
  }

  public void loadAd(AdRequest adRequest) {
    ad.loadAd(adRequest);
  }

  public void showInterstitial() {
    if (ad.isLoaded()) {
      ad.show();
    } else if (ad.getAdListener() != null) {
      // The listener here is a WrappingAdListener, so this reaches the caller's delegate and then
      // reloads the ad.
      ad.getAdListener().onAdClosed();
    }
  }

  public void setAdListener(AdListener listener) {
    // Replaces the previous wrapper, so only the most recent listener receives events.
    ad.setAdListener(new WrappingAdListener(listener));
  }

  class WrappingAdListener extends AdListener {
    private AdListener delegate;

    public WrappingAdListener(AdListener delegate) {
      this.delegate = delegate;
    }

    @Override public void onAdClosed() {
      if (delegate != null) {
        delegate.onAdClosed();
      }
      // Reloading after each close gives the next showInterstitial a fresh ad.
      loadAd();
    }

    @Override public void onAdFailedToLoad(int errorCode) {
      if (delegate != null) {
        delegate.onAdFailedToLoad(errorCode);
      }
    }

    @Override public void onAdLeftApplication() {
      if (delegate != null) {
        delegate.onAdLeftApplication();
      }
    }

    @Override public void onAdOpened() {
      if (delegate != null) {
        delegate.onAdOpened();
      }
    }

    @Override public void onAdLoaded() {
      if (delegate != null) {
        delegate.onAdLoaded();
      }
    }
  }
}
