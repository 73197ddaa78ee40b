/*
 * Hosts the editing fragment and owns the IabHelper it hands to EditFragment through getIabHelper.
 * On first creation it picks the fragment by intent action: a plain launch gets an empty editor,
 * and any other action gets one started with a URI taken from the stream extra or, failing that,
 * from the intent data. Activity results are forwarded to the helper, and the helper is stopped
 * when the activity is destroyed.
 */
package com.tornelix.shift.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBarActivity;

import com.tornelix.shift.R;
import com.tornelix.shift.ShiftApp;
import com.tornelix.shift.fragment.EditFragment;
import com.tornelix.shift.util.IabHelper;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends ActionBarActivity implements EditFragment.IabHelperProvider {

  /**
   * Created in the field initializer, so ShiftApp must already be available when the activity is
   * constructed.
   */
  protected final ActivityCheckout checkout = Checkout.forActivity(this, ShiftApp.get().getCheckout());
  protected IabHelper iabHelper;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CalligraphyConfig.initDefault("fonts/avenir-light.otf", R.attr.fontPath);
    iabHelper = new IabHelper(this);
    // With a saved state the fragment manager restores the existing fragment, so adding one here
    // would give a second editor.
    if (savedInstanceState == null) {
      String action = getIntent().getAction();
      EditFragment fragment;
      if (Intent.ACTION_MAIN.equals(action)) {
        fragment = new EditFragment();
      } else {
        Uri imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri == null) {
          imageUri = getIntent().getData();
        }
        fragment = EditFragment.newInstance(imageUri);
      }
      getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "edit").commit();
    }
  }

  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(new CalligraphyContextWrapper(newBase));
  }

  @Override protected void onDestroy() {
    iabHelper.stop();
    super.onDestroy();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    iabHelper.onActivityResult(requestCode, resultCode, data);
  }

  @NonNull
  @Override public IabHelper getIabHelper() {
    return iabHelper;
  }
}
