/*
 * Answers the billing service's calls from memory. register binds a new instance for the billing
 * intent, so the app's bindService reaches it. After that, each AIDL call returns fixed data,
 * except getBuyIntent, which counts each request and answers with whatever buyResponse holds at
 * that moment.
 */
package com.tornelix.shift.util;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The store's side, answered in tests: remove_ads for sale at $0.99 and not owned; a buy request answers buyResponse. */
public class TestStore extends IInAppBillingService.Stub {
  /**
   * Volatile, so a value set from the test thread is seen by whichever thread serves the call;
   * IabHelperTest reads 6 back as a reported failure and 7 as an inventory reload.
   */
  public volatile int buyResponse = 6;
  public volatile int buyRequests;

  /** A store the app's billing bind reaches from now on. */
  public static TestStore register() {
    TestStore store = new TestStore();
    // Robolectric hands this binder to a bind whose Intent matches this action and package.
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
        new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
        new ComponentName("com.android.vending", "Store"), store);
    return store;
  }

  /**
   * Puts one string list under the key; with no values the list is empty, which is how
   * getPurchases reports nothing owned.
   */
  private static Bundle bundle(String key, String... values) {
    Bundle b = new Bundle();
    b.putStringArrayList(key, new ArrayList<>(Arrays.asList(values)));
    return b;
  }

  /**
   * 0 is the billing API's OK code, given for every version and type.
   */
  @Override public int isBillingSupported(int version, String pkg, String type) { return 0; }

  @Override public Bundle getSkuDetails(int version, String pkg, String type, Bundle skus) {
    return bundle("DETAILS_LIST", "{productId:'com.tornelix.shift.remove_ads',price:'$0.99',title:'',description:''}");
  }

  @Override public Bundle getBuyIntent(int version, String pkg, String sku, String type, String payload) {
    buyRequests++;
    Bundle b = new Bundle();
    // Only a response code is set and no intent, so the app has nothing to launch whatever the
    // code is.
    b.putInt("RESPONSE_CODE", buyResponse);
    return b;
  }

  /**
   * These are three parallel lists that line up index by index; all are empty here, so nothing is
   * owned.
   */
  @Override public Bundle getPurchases(int version, String pkg, String type, String token) {
    Bundle b = bundle("INAPP_PURCHASE_ITEM_LIST");
    b.putAll(bundle("INAPP_PURCHASE_DATA_LIST"));
    b.putAll(bundle("INAPP_DATA_SIGNATURE_LIST"));
    return b;
  }

  /**
   * Every consume reports 0, the OK code.
   */
  @Override public int consumePurchase(int version, String pkg, String token) { return 0; }
}
