/*
 * Runs Google Play billing through the Checkout library for one activity. It tracks whether the
 * remove_ads in-app product was bought, exposes its price and can launch its purchase. start must
 * come first: it starts checkout, creates the purchase flow that startAdRemovalPurchaseFlow uses
 * and loads the inventory. Each inventory load sets both flags and the price, then calls
 * onInventoryUpdated. A successful purchase or response 7 reloads the inventory, so flags update
 * through the same path. Callbacks must be set before the inventory loads, as the listeners call
 * it directly.
 */
package com.tornelix.shift.util;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.tornelix.shift.ShiftApp;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

public class IabHelper {

  public static final String TAG = IabHelper.class.getSimpleName();

  @NonNull
  private ActivityCheckout checkout;
  private Inventory inventory;
  @NonNull
  private Activity activity;
  /**
   * Ads are shown and the upsell hidden until the first inventory load says otherwise.
   */
  private boolean shouldShowAds = true;
  private boolean shouldShowAdRemovalUpsell;
  private String removeAdsPrice;
  private Callbacks callbacks;

  public IabHelper(@NonNull Activity activity, ActivityCheckout checkout) {
    this.activity = activity;
    if (checkout != null) {
      this.checkout = checkout;
    } else {
      // With no checkout given, one is built on the app-wide Checkout from ShiftApp.
      this.checkout = createDefaultCheckout(activity);
    }
  }

  public IabHelper(@NonNull Activity activity) {
    this(activity, null);
  }

  private ActivityCheckout createDefaultCheckout(Activity activity) {
    return Checkout.forActivity(activity, ShiftApp.get().getCheckout());
  }

  public void start() {
    checkout.start();
    // The purchase flow must exist before startAdRemovalPurchaseFlow reads it via getPurchaseFlow.
    checkout.createPurchaseFlow(new PurchaseListener());
    inventory = checkout.loadInventory();
    inventory.whenLoaded(new InventoryLoadListener());
  }

  /**
   * Pairs with start, typically from the activity's matching lifecycle callback.
   */
  public void stop() {
    checkout.stop();
  }

  public void setCallbacks(Callbacks callbacks) {
    this.callbacks = callbacks;
  }

  public boolean shouldShowAdRemovalUpsell() {
    return shouldShowAdRemovalUpsell;
  }

  public boolean shouldShowAds() {
    return shouldShowAds;
  }

  public String getRemoveAdsPrice() {
    return removeAdsPrice;
  }

  public void startAdRemovalPurchaseFlow() {
    // whenReady defers the purchase request until the billing connection can accept it.
    checkout.whenReady(new Checkout.ListenerAdapter() {
      @Override
      public void onReady(BillingRequests requests) {
        requests.purchase("inapp", "com.tornelix.shift.remove_ads", null,
            checkout.getPurchaseFlow());
      }
    });
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Returns true when checkout handled the result, so the activity should pass its results here
    // first.
    return checkout.onActivityResult(requestCode, resultCode, data);
  }

  private class InventoryLoadListener implements Inventory.Listener {
    @Override
    public void onLoaded(Inventory.Products products) {
      Inventory.Product product = products.get("inapp");
      // Both flags get the same value: if remove_ads is not purchased, show ads and offer the
      // upsell.
      shouldShowAdRemovalUpsell = shouldShowAds = !product.isPurchased("com.tornelix.shift.remove_ads");
      // If no SKU matches, removeAdsPrice keeps its earlier value, which is null before any match.
      for (Sku sku : product.getSkus()) {
        if ("com.tornelix.shift.remove_ads".equals(sku.id)) {
          removeAdsPrice = sku.price;
          break;
        }
      }
      callbacks.onInventoryUpdated();
    }
  }

  private class PurchaseListener implements RequestListener<Purchase> {
    @Override
    public void onSuccess(Purchase purchase) {
      onPurchased();
      callbacks.onPurchaseSuccess(purchase);
    }

    @Override
    public void onError(int response, Exception e) {
      if (response == 7) { // already purchased
        onPurchased();
      } else {
        callbacks.onPurchaseFailed(response, e);
      }
    }

    private void onPurchased() {
      // Reloads the same inventory; a new listener then refreshes flags and price and notifies
      // callbacks.
      inventory.load().whenLoaded(new InventoryLoadListener());
    }
  }


  public interface Callbacks {
    void onInventoryUpdated();

    void onPurchaseSuccess(Purchase purchase);

    void onPurchaseFailed(int response, Exception e);
  }
}
