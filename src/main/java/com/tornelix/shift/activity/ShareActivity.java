/*
 * Builds the export screen for the app's rendered image on top of a shared share-activity base,
 * and adds upsells and analytics. The activity creates an in-app billing helper in onCreate and
 * stops it in onDestroy, and it reports back to the activity through callbacks. The share list is
 * built by getAllAppInfos, which can add a Fragment promo item and an ad removal banner. Sharing,
 * saving and the reshift choice go through displayIntermodalAd, which runs the follow-up step at
 * once or after an interstitial closes, depending on the billing state. Impressions, clicks and
 * purchases are sent as ecommerce data on screen view hits.
 */
package com.tornelix.shift.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.tornelix.common.activity.BaseShareActivity;
import com.tornelix.common.model.AppInfo;
import com.tornelix.shift.R;
import com.tornelix.shift.ShiftApp;
import com.tornelix.shift.util.AdUtils;
import com.tornelix.shift.util.IabHelper;

import java.util.Arrays;
import java.util.List;

import org.solovyev.android.checkout.Purchase;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShareActivity extends BaseShareActivity implements IabHelper.Callbacks {

  private static final String TAG = ShareActivity.class.getSimpleName();
  /**
   * The base class reads this order through getPreferredPackages; the upsell id is listed so the
   * synthetic Fragment promo entry can be ranked among real apps.
   */
  private static final List<String> DEFAULT_PREFERRED_PACKAGES = Arrays.asList(
      "com.tornelix.shift",
      "fragmnet_upsell",
      "com.tornelix.fragment",
      "com.instagram.android"
  );

  private static final String INSTAGRAM_PACKAGE_ID = "com.instagram.android";
  private static final String FRAGMENT_PACKAGE_ID = "com.tornelix.fragment";
  private static final String FRAGMENT_UPSELL_PACKAGE_ID = "fragmnet_upsell";
  /**
   * The referrer is percent-encoded. It decodes to
   * utm_source=com.tornelix.shift&utm_medium=export_banner.
   */
  private static final String FRAGMENT_REFERRAL_URL = "https://play.google.com/store/apps/details?id=com.tornelix.fragment&referrer=utm_source%3Dcom.tornelix.shift%26utm_medium%3Dexport_banner";

  /**
   * Starts as the shared default list and is returned as is, so changing its contents changes the
   * constant for every instance.
   */
  private List<String> preferredPackages = DEFAULT_PREFERRED_PACKAGES;
  private IabHelper iabHelper;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CalligraphyConfig.initDefault("fonts/avenir-light.otf", R.attr.fontPath);
    iabHelper = new IabHelper(this);
    iabHelper.setCallbacks(this);
    // Billing results arrive later through the Callbacks methods, so the upsell banner can change
    // after the list is first built.
    iabHelper.start();
  }

  @Override protected void attachBaseContext(Context newBase) {
    // Wrapping the context here lets the font set in onCreate apply to views inflated by this
    // activity.
    super.attachBaseContext(new CalligraphyContextWrapper(newBase));
  }


  @Override protected void onDestroy() {
    // The helper is stopped before the base teardown runs.
    iabHelper.stop();
    super.onDestroy();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Purchase flow results come back through this activity, so they are forwarded for the helper
    // to finish the flow.
    iabHelper.onActivityResult(requestCode, resultCode, data);
  }

  public void sendScreenView(ScreenViewBuilder builder) {
    Tracker t = ShiftApp.get().getTracker();
    // The screen name is set on the app-wide tracker before each send, so every hit from here is
    // reported as the export screen.
    t.setScreenName("Export Screen");
    t.send(builder.build());
  }

  @Override public List<String> getPreferredPackages() {
    return preferredPackages;
  }

  @Override protected String getBaseFilename() {
    return "SHIFT";
  }

  @Override protected String getPublicFolderName() {
    return "shift";
  }

  /**
   * Adds the "try Fragment" banner when Fragment isn't installed, and the ad removal upsell
   * when it should be shown.
   */
  @Override protected List<AppInfo> getAllAppInfos(PackageManager pm, Intent intent) {
    // A Fragment install is detected only from entries whose activity package matches, so entries
    // without activity info are skipped.
    List<AppInfo> infos = super.getAllAppInfos(pm, intent);

    boolean hasFragment = false;
    for (AppInfo info : infos) {
      if (info.getActivityInfo() != null &&
          info.getActivityInfo().packageName.equals(FRAGMENT_PACKAGE_ID)) {
        hasFragment = true;
        break;
      }
    }

    // When the banner is added, it sends its own impression hit, which counts as this screen's
    // view.
    if (iabHelper.shouldShowAdRemovalUpsell()) {
      addAdRemovalUpsell();
    }

    if (!hasFragment) {
      ScreenViewBuilder builder = new ScreenViewBuilder()
          .addImpression(getFragmentUpsellProduct(), "upsell");
      sendScreenView(builder);
      AppInfo fragment = new AppInfo(this, getString(R.string.try_fragment), R.mipmap.fragment_upsell);
      fragment.setBanner(getString(R.string.also_by_tornelix));
      fragment.setPackageName(FRAGMENT_UPSELL_PACKAGE_ID);
      infos.add(fragment);
    }

    // Makes sure one plain screen view is sent when neither upsell sent a hit. For example, with
    // ads already removed and Fragment installed, only this hit is sent. With both upsells shown,
    // two hits are sent.
    if (!iabHelper.shouldShowAdRemovalUpsell() && hasFragment) {
      sendScreenView(new ScreenViewBuilder());
    }
    return infos;
  }

  private Product getFragmentUpsellProduct() {
    return new Product()
        .setId(FRAGMENT_PACKAGE_ID)
        .setName("Fragment")
        .setCategory("Export");
  }

  private void addAdRemovalUpsell() {
    FrameLayout upsellContainer = getShareView().getUpsellContainer();
    // The view is inflated without being attached, so it can take the container's layout params
    // and then be added once below.
    View upsellView = getLayoutInflater().inflate(R.layout.view_ad_upsell, upsellContainer, false);
    String price = iabHelper.getRemoveAdsPrice();
    // With no price from the helper, the layout's own text is kept.
    if (!TextUtils.isEmpty(price)) {
      TextView text = (TextView) upsellView.findViewById(R.id.text);
      text.setText(getString(R.string.ad_upsell_text, price));
    }
    upsellContainer.addView(upsellView);
    // The listener goes on the container, not the inflated view, so a tap anywhere in the banner
    // area starts the purchase.
    upsellContainer.setOnClickListener(v -> {
      ProductAction action = new ProductAction("click")
          .setProductActionList("export");
      ScreenViewBuilder builder = new ScreenViewBuilder()
          .addProduct(getAdRemovalProduct())
          .setProductAction(action);
      sendScreenView(builder);
      iabHelper.startAdRemovalPurchaseFlow();
    });
    ScreenViewBuilder builder = new ScreenViewBuilder()
        .addImpression(getAdRemovalProduct(), "upsell");
    sendScreenView(builder);
  }

  private Product getAdRemovalProduct() {
    return new Product()
        .setId("com.tornelix.shift.remove_ads")
        .setName("Remove Ads")
        .setCategory("Export");
  }

  private void clearUpsell() {
    FrameLayout upsellContainer = getShareView().getUpsellContainer();
    upsellContainer.removeAllViews();
  }

  /**
   * Relabels this app's own share target as reshift, and onItemSelected finds that case by
   * comparing against the same title.
   */
  @Override protected void updateAppInfo(AppInfo info) {
    ActivityInfo activityInfo = info.getActivityInfo();
    if (activityInfo != null && getPackageName().equals(activityInfo.packageName)) {
      info.setTitle(getString(R.string.reshift));
    }
  }

  @Override public void onItemSelected(AppInfo info) {
    // For the reshift entry, the share goes ahead only after the user confirms, and then only
    // after any interstitial has closed.
    if (info.getTitle().equals(getString(R.string.reshift))) {
      new AlertDialog.Builder(this)
          .setTitle(R.string.warning_reshift_title)
          .setMessage(R.string.warning_reshift_message)
          .setPositiveButton(R.string.warning_reshift_ok, (di, which)
              -> displayIntermodalAd(() -> super.onItemSelected(info)))
          .setNegativeButton(R.string.warning_reshift_cancel, (di, i) -> di.dismiss())
          .show();
    } else if (info.getActivityInfo() != null &&
        FRAGMENT_UPSELL_PACKAGE_ID.equals(info.getActivityInfo().packageName)) {
      // The promo entry opens the store listing. It returns early, so no share event is sent for
      // it.
      ProductAction action = new ProductAction("click")
          .setProductActionList("export");
      ScreenViewBuilder builder = new ScreenViewBuilder()
          .addProduct(getFragmentUpsellProduct())
          .setProductAction(action);
      sendScreenView(builder);
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(FRAGMENT_REFERRAL_URL));
      startActivity(i);
      return;
    } else {
      super.onItemSelected(info);
    }
    // This event is sent for both the reshift and the normal branch. For reshift, it is sent when
    // the dialog opens, not when the user confirms.
    if (info.getActivityInfo() != null) {
      Tracker t = ShiftApp.get().getTracker();
      t.send(new EventBuilder("export", "share")
          .setLabel(info.getActivityInfo().packageName)
          .build());
    }
  }

  @Override public boolean saveToDisk() {
    Tracker t = ShiftApp.get().getTracker();
    // The save event is sent before the save is attempted, so failed saves are counted too.
    t.send(new EventBuilder("export", "save_to_disk")
        .setLabel("Save to Disk")
        .build());
    boolean result = super.saveToDisk();
    if (result) {
      // On success, the toast and finish wait for the ad to close, but the result is returned at
      // once.
      displayIntermodalAd(() -> {
        Toast.makeText(this, R.string.saved_to_disk, Toast.LENGTH_SHORT).show();
        finish();
      });
    } else {
      new AlertDialog.Builder(this)
          .setTitle(R.string.error)
          .setMessage(R.string.save_to_disk_failed_message)
          .create()
          .show();
    }
    return result;
  }

  private void displayIntermodalAd(Runnable callback) {
    if (!iabHelper.shouldShowAds()) {
      callback.run();
    } else {
      // The listener is set before the interstitial is shown, so its close event runs this
      // callback.
      AdUtils.get(this).setAdListener(new AdListener() {
        @Override public void onAdClosed() {
          callback.run();
        }
      });
      AdUtils.get(this).showInterstitial();
    }
  }

  @Override public void onInventoryUpdated() {
    if (iabHelper.shouldShowAdRemovalUpsell()) {
      // The old banner is cleared first because addAdRemovalUpsell adds a view without removing
      // any, and repeated inventory updates would stack banners.
      clearUpsell();
      addAdRemovalUpsell();
    } else {
      clearUpsell();
    }
  }

  @Override public void onPurchaseSuccess(Purchase purchase) {
    Product product = getAdRemovalProduct();
    // The billing order id is used as the transaction id, so the purchase can be matched to its
    // store order.
    ProductAction action = new ProductAction("purchase")
        .setTransactionId(purchase.orderId);
    ScreenViewBuilder builder = new ScreenViewBuilder()
        .addProduct(product)
        .setProductAction(action);
    sendScreenView(builder);
  }

  @Override public void onPurchaseFailed(int response, Exception e) {
    if (e != null) {
      Crashlytics.logException(e);
    }
    Product product = getAdRemovalProduct();
    // A failed purchase is reported as a remove action on the same product, even when the user
    // cancelled.
    ProductAction action = new ProductAction("remove");
    ScreenViewBuilder builder = new ScreenViewBuilder()
        .addProduct(product)
        .setProductAction(action);
    sendScreenView(builder);
    // 1: the user cancelled the purchase, so no error is shown
    if (response != 1) {
      new AlertDialog.Builder(this)
          .setTitle(R.string.error)
          .setMessage(R.string.iab_error_message)
          .setNeutralButton(android.R.string.ok, (di, i) -> di.dismiss())
          .show();
    }
  }
}
