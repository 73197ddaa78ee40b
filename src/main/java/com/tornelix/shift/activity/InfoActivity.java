/*
 * Shows an about screen: a text body built from an HTML string resource with tappable links, and
 * four image buttons that open external pages in whatever viewer the system picks. onCreate binds
 * the views, logs a screen view, sets the text through getTextContext, and wires each button to an
 * ACTION_VIEW intent. getTextContext swaps every link span for one that draws without an
 * underline.
 */
package com.tornelix.shift.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tornelix.shift.R;
import com.tornelix.shift.ShiftApp;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class InfoActivity extends FragmentActivity {
  @InjectView(R.id.text) TextView text;
  @InjectView(R.id.instagram) ImageButton instagramButton;
  @InjectView(R.id.rate) ImageButton rateButton;
  @InjectView(R.id.twitter) ImageButton twitterButton;
  @InjectView(R.id.facebook) ImageButton facebookButton;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_info);
    ButterKnife.inject(this);
    CalligraphyConfig.initDefault("fonts/avenir-light.otf", R.attr.fontPath);

    Tracker tracker = ShiftApp.get().getTracker();
    tracker.setScreenName(InfoActivity.class.getName());
    tracker.send(new HitBuilders.AppViewBuilder().build());

    text.setText(getTextContext());
    // Without LinkMovementMethod the link spans in the text would not respond to taps.
    text.setMovementMethod(LinkMovementMethod.getInstance());

    instagramButton.setOnClickListener((View view) -> {
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/example_app"));
      startActivity(i);
    });

    rateButton.setOnClickListener((View view) -> {
      // A market scheme URI opens the store listing for this app's own package name.
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
      try {
        // Catching ActivityNotFoundException keeps the tap from crashing the activity when nothing
        // can handle the market URI.
        startActivity(i);
      } catch (ActivityNotFoundException e) {
        // No store app is installed.
      }
    });

    twitterButton.setOnClickListener((View view) -> {
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleApps"));
      startActivity(i);
    });

    facebookButton.setOnClickListener((View view) -> {
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/000000000000000"));
      startActivity(i);
    });
  }

  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(new CalligraphyContextWrapper(newBase));
  }

  public Spannable getTextContext() {
    Spannable s = (Spannable) Html.fromHtml(getString(R.string.info_content));
    URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
    for (URLSpan span : spans) {
      // Start and end are read before removal, since a removed span no longer has a position; the
      // replacement is then set over the same range with no flags.
      int start = s.getSpanStart(span);
      int end = s.getSpanEnd(span);
      s.removeSpan(span);
      URLSpan noUnderlineSpan = new URLSpanNoUnderline(span.getURL());
      s.setSpan(noUnderlineSpan, start, end, 0);
    }
    return s;
  }

  static class URLSpanNoUnderline extends URLSpan {
    public URLSpanNoUnderline(String url) {
      super(url);
    }

    /**
     * Keeps URLSpan's normal link colour and draw state, then turns off only the underline.
     */
    @Override public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setUnderlineText(false);
    }
  }
}
