/*
 * Binds the views of the edit screen onto fields of EditFragment and links three buttons to
 * fragment methods, then clears those fields again. inject looks up each id through the
 * ButterKnife Finder against the given source, casts the view to the field's type and stores it on
 * the fragment. The shuffle, undo and favorite buttons also get a click listener that calls back
 * into the fragment. reset nulls the same sixteen fields, so inject must run before the fragment
 * reads any of them and reset drops the references once the views are no longer used.
 */
package com.tornelix.shift.fragment;

import android.opengl.GLSurfaceView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tornelix.common.view.ScrollingIntensityView;
import com.tornelix.shift.R;

public class EditFragment$$ViewInjector
{
    /**
     * Each lookup passes a description naming the field, and the method where one is bound, so
     * that a missing id can be reported against it; a view of the wrong type fails at the cast
     * with a ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final com.tornelix.shift.fragment.EditFragment target, Object source)
    {
        // One local is reused for every lookup, so each found view must be cast and stored before
        // the next lookup replaces it.
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.filter_edit_view, "field 'filterEditView'");
        target.filterEditView = (GLSurfaceView) view;
        view = finder.findRequiredView(source, R.id.intensity, "field 'intensityView'");
        target.intensityView = (ScrollingIntensityView) view;
        view = finder.findRequiredView(source, R.id.hue_shift, "field 'hueShiftView'");
        target.hueShiftView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.shuffle, "field 'shuffleButton' and method 'shuffle'");
        target.shuffleButton = (ImageButton) view;
        // The listener ignores the clicked view and calls shuffle on the target, which is declared
        // final so the anonymous class can capture it.
        view.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(android.view.View p0)
                    {
                        target.shuffle();
                    }
                });
        view = finder.findRequiredView(source, R.id.undo, "field 'undoButton' and method 'undo'");
        target.undoButton = (ImageButton) view;
        // The undo button gets the same arrangement, with undo as the callback.
        view.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(android.view.View p0)
                    {
                        target.undo();
                    }
                });
        view = finder.findRequiredView(source, R.id.favorite, "field 'favoriteButton' and method 'addToFavorites'");
        target.favoriteButton = (ImageButton) view;
        // The favorite button's listener calls addToFavorites, not a method named after the
        // button.
        view.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(android.view.View p0)
                    {
                        target.addToFavorites();
                    }
                });
        view = finder.findRequiredView(source, R.id.favorites_list, "field 'favoritesList'");
        target.favoritesList = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.button_mask, "field 'buttonMask'");
        target.buttonMask = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.tooltip_shuffle, "field 'tooltipShuffle'");
        target.tooltipShuffle = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tooltip_gesture, "field 'tooltipGesture'");
        target.tooltipGesture = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tooltip_favorite, "field 'tooltipFavorite'");
        target.tooltipFavorite = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tooltip_favorite_alt, "field 'tooltipFavoriteAlt'");
        target.tooltipFavoriteAlt = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tooltip_favorite_info, "field 'tooltipFavoriteInfo'");
        target.tooltipFavoriteInfo = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tooltip_swipe, "field 'tooltipSwipe'");
        target.tooltipSwipe = (ImageView) view;
    }

    /**
     * Clears every field that inject set, leaving the click listeners attached to the views
     * themselves.
     */
    public static void reset(com.tornelix.shift.fragment.EditFragment target)
    {
        target.toolbar = null;
        target.container = null;
        target.filterEditView = null;
        target.intensityView = null;
        target.hueShiftView = null;
        target.shuffleButton = null;
        target.undoButton = null;
        target.favoriteButton = null;
        target.favoritesList = null;
        target.buttonMask = null;
        target.tooltipShuffle = null;
        target.tooltipGesture = null;
        target.tooltipFavorite = null;
        target.tooltipFavoriteAlt = null;
        target.tooltipFavoriteInfo = null;
        target.tooltipSwipe = null;
    }
}
