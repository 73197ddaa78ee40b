package com.tornelix.shift.widget;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item animator of the favourites list: the default animations, and an added item is scrolled
 * toward the middle of the list as it fades in. horizontal tells which axis the list scrolls on.
 */
public class CenteringItemAnimator extends DefaultItemAnimator {

  private final RecyclerView recyclerView;
  private final boolean horizontal;

  public CenteringItemAnimator(RecyclerView recyclerView, boolean horizontal) {
    this.recyclerView = recyclerView;
    this.horizontal = horizontal;
  }

  @Override
  public void onAddStarting(RecyclerView.ViewHolder item) {
    View v = item.itemView;
    if (horizontal) {
      recyclerView.smoothScrollBy((v.getLeft() + v.getRight() - recyclerView.getWidth()) / 2, 0);
    } else {
      recyclerView.smoothScrollBy(0, (v.getTop() + v.getBottom() - recyclerView.getHeight()) / 2);
    }
  }
}
