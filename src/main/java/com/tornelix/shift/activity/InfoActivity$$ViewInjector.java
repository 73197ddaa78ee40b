/*
 * Binds InfoActivity's text view and its four image buttons to the views with matching ids in a
 * source, casting each to its widget type; reset sets all five fields back to null.
 */
package com.tornelix.shift.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.tornelix.shift.R;

public class InfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.tornelix.shift.activity.InfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = (android.widget.TextView) view;
    // Each description string names the field that findRequiredView reports when its id is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.instagram, "field 'instagramButton'");
    target.instagramButton = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.rate, "field 'rateButton'");
    target.rateButton = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.twitter, "field 'twitterButton'");
    target.twitterButton = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.facebook, "field 'facebookButton'");
    target.facebookButton = (android.widget.ImageButton) view;
  }

  public static void reset(com.tornelix.shift.activity.InfoActivity target) {
    target.text = null;
    target.instagramButton = null;
    target.rateButton = null;
    target.twitterButton = null;
    target.facebookButton = null;
  }
}
