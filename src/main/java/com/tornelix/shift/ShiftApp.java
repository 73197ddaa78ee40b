package com.tornelix.shift;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.tornelix.common.util.AppRater;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Products;

import java.util.Collections;

import uk.co.senab.bitmapcache.BitmapLruCache;

/**
 * The application: holds the analytics tracker, the app-wide billing checkout and the thumbnail
 * cache. get() returns the running app from onCreate on.
 */
public class ShiftApp extends Application {

  public static final String TRACKING_ID = "UA-00000000-0";
  /** The store's public key of this app, withheld: purchases signed for it cannot be verified. */
  public static final String BILLING_PUBLIC_KEY = "YOUR_PUBLIC_KEY";

  private static ShiftApp instance;

  private Tracker tracker;
  private Checkout checkout;
  private BitmapLruCache bitmapCache;

  public static ShiftApp get() {
    return instance;
  }

  @Override public void onCreate() {
    super.onCreate();
    instance = this;
    AppRater.trackAppLaunch(this);

    tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);

    Billing billing = new Billing(this, new Billing.DefaultConfiguration() {
      @Override public String getPublicKey() {
        return BILLING_PUBLIC_KEY;
      }
    });
    checkout = Checkout.forApplication(billing,
        Products.create().add("inapp", Collections.singletonList("com.tornelix.shift.remove_ads")));

    bitmapCache = new BitmapLruCache.Builder(this)
        .setMemoryCacheEnabled(true)
        .setMemoryCacheMaxSizeUsingHeapSize()
        .build();
  }

  public Tracker getTracker() {
    return tracker;
  }

  public Checkout getCheckout() {
    return checkout;
  }

  public BitmapLruCache getBitmapCache() {
    return bitmapCache;
  }
}
