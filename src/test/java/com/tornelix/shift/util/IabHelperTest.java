/*
 * Starts IabHelper against the TestStore bound in place of the store's billing service and records
 * each callback as a string in calls, in arrival order. await polls until the expected count of
 * callbacks is reached, so each step waits for the one before it. The tests check that an unpaid
 * inventory keeps ads and the upsell. They also check that a buy answered with 6 is reported as
 * failed, while 7 brings a fresh inventory update and no failure.
 */
package com.tornelix.shift.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.solovyev.android.checkout.Purchase;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

  /**
   * The callbacks run when await idles the main looper, so the entries land in the order they were
   * posted.
   */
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

  /**
   * Polls at most 100 times, 20 ms apart (about two seconds), idling the main looper each time so
   * posted callbacks run. On timeout it returns quietly and leaves the next assertion to fail.
   */
  private void await(int count) throws InterruptedException {
    for (int i = 0; i < 100 && calls.size() < count; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private IabHelper start() throws InterruptedException {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    IabHelper helper = new IabHelper(activity);
    helper.setCallbacks(callbacks);
    helper.start();
    // Waits for one callback, which the tests expect to be the inventory update.
    await(1);
    return helper;
  }

  @Test public void unpaidInventoryKeepsAdsAndTheUpsell() throws Exception {
    TestStore.register();
    IabHelper helper = start();
    assertEquals("inventory", calls.get(0));
    assertTrue(helper.shouldShowAds());
    assertTrue(helper.shouldShowAdRemovalUpsell());
  }

  @Test public void aFailedPurchaseIsReportedButAlreadyOwnedReloadsTheInventory() throws Exception {
    TestStore store = TestStore.register();
    IabHelper helper = start();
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
