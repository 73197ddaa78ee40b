// Stand-in for Crashlytics (not served, a crash-report service that is not rebuilt): logs what it
// is given.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
  public static void logException(Throwable throwable) {
    Log.e("Crashlytics", "logged exception", throwable);
  }
}
