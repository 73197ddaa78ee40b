/*
 * Binds HelpActivity's pager and indicator fields to the views with those ids in a source, casting
 * each to its widget type, and reset nulls both so the views can be released.
 */
package com.tornelix.shift.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.tornelix.shift.R;

public class HelpActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.tornelix.shift.activity.HelpActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (com.viewpagerindicator.LinePageIndicator) view;
  }

  public static void reset(com.tornelix.shift.activity.HelpActivity target) {
    target.pager = null;
    target.indicator = null;
  }
}
