package com.tornelix.shift.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solovyev.android.checkout.Purchase;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

  private final List<String> calls = new ArrayList<>();

  private final IabHelper.Callbacks callbacks = new IabHelper.Callbacks() {
    @Override public void onInventoryUpdated() {
      calls.add("inventory");
    }

    @Override public void onPurchaseSuccess(Purchase purchase) {
      calls.add("success");
    }

    @Override public void onPurchaseFailed(int response, Exception e) {
      calls.add("failed " + response);
    }
  };

  /** The store's side, answered in the test: nothing owned, and a buy request answers buyResponse. */
  private static class Store extends IInAppBillingService.Stub {
    int buyResponse;

    @Override public int isBillingSupported(int version, String packageName, String type) {
      return 0;
    }

    @Override public Bundle getSkuDetails(int version, String packageName, String type, Bundle skus) {
      Bundle b = new Bundle();
      b.putInt("RESPONSE_CODE", 0);
      b.putStringArrayList("DETAILS_LIST", new ArrayList<>());
      return b;
    }

    @Override public Bundle getBuyIntent(int version, String packageName, String sku, String type, String payload) {
      Bundle b = new Bundle();
      b.putInt("RESPONSE_CODE", buyResponse);
      return b;
    }

    @Override public Bundle getPurchases(int version, String packageName, String type, String token) {
      Bundle b = new Bundle();
      b.putInt("RESPONSE_CODE", 0);
      b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
      b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
      b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
      return b;
    }

    @Override public int consumePurchase(int version, String packageName, String token) {
      return 0;
    }
  }

  private void await(int count) throws InterruptedException {
    for (int i = 0; i < 100 && calls.size() < count; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private IabHelper startWith(Store store) throws InterruptedException {
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
        new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
        new ComponentName("com.android.vending", "Store"), store);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    IabHelper helper = new IabHelper(activity);
    helper.setCallbacks(callbacks);
    helper.start();
    await(1);
    return helper;
  }

  @Test public void unpaidInventoryKeepsAdsAndTheUpsell() throws Exception {
    IabHelper helper = startWith(new Store());
    assertEquals("inventory", calls.get(0));
    assertTrue(helper.shouldShowAds());
    assertTrue(helper.shouldShowAdRemovalUpsell());
  }

  @Test public void aFailedPurchaseIsReportedButAlreadyOwnedReloadsTheInventory() throws Exception {
    Store store = new Store();
    store.buyResponse = 6;
    IabHelper helper = startWith(store);
    helper.startAdRemovalPurchaseFlow();
    await(2);
    assertEquals("failed 6", calls.get(1));

    store.buyResponse = 7;
    helper.startAdRemovalPurchaseFlow();
    await(3);
    assertEquals("inventory", calls.get(2));
    assertFalse(calls.contains("failed 7"));
  }
}
