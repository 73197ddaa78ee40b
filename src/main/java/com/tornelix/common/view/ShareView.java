/*
 * Builds a share panel from the view_share layout, fills its two app containers with clickable
 * icon items, and reports taps back through one Callbacks object. Set the callbacks first, because
 * every click handler calls through them. The icon-filling helper is shared by both lists and
 * differs only in icon size.
 */
package com.tornelix.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornelix.common.R;
import com.tornelix.common.model.AppInfo;

import java.util.List;

/**
 * The share panel: a row of preferred apps, an optional upsell, a grid of all other apps and a
 * rate button.
 */
public class ShareView extends FrameLayout {

    public interface Callbacks {
        void onItemSelected(AppInfo info);

        void onRateButtonPressed();
    }

    private ViewGroup mPreferredApps;
    private ViewGroup mAllApps;
    private FrameLayout mUpsellContainer;
    private View mRateView;
    private Callbacks mCallbacks;

    public ShareView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_share, this, true);
        mPreferredApps = (ViewGroup) findViewById(R.id.preferred_apps);
        mAllApps = (ViewGroup) findViewById(R.id.all_apps);
        mUpsellContainer = (FrameLayout) findViewById(R.id.upsell);
        mRateView = findViewById(R.id.rate);
        mRateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so setCallbacks must run before the rate view can
                // be clicked.
                mCallbacks.onRateButtonPressed();
            }
        });
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void hideRateView() {
        mRateView.setVisibility(View.GONE);
    }

    public void wiggleWiggleWiggleWiggleWiggleYeah() {
        // Rotates the view through these keyframes in degrees over 800 ms: it swings to ±8, then
        // ±4, and comes to rest at 0.
        ObjectAnimator.ofFloat(mRateView, "rotation", 0, -8, 8, -8, 8, -4, 4, 0)
                .setDuration(800)
                .start();
    }

    public void setPreferredActivities(List<AppInfo> apps) {
        fill(mPreferredApps, apps, R.dimen.preferred_app_icon_size);
    }

    public void setAllActivities(List<AppInfo> apps) {
        fill(mAllApps, apps, R.dimen.app_icon_size);
    }

    public FrameLayout getUpsellContainer() {
        return mUpsellContainer;
    }

    private void fill(ViewGroup parent, List<AppInfo> apps, int iconSizeRes) {
        // Clearing first makes each call replace the shown items rather than append to them. An
        // empty list leaves the container empty.
        parent.removeAllViews();
        int iconSize = getResources().getDimensionPixelSize(iconSizeRes);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final AppInfo info : apps) {
            View item = inflater.inflate(R.layout.share_app_icon, parent, false);
            TextView title = (TextView) item.findViewById(R.id.app_icon);
            title.setText(info.getTitle());
            Drawable icon = info.getIcon();
            if (icon != null) {
                // setCompoundDrawables draws with the drawable's bounds exactly as set, so the
                // icon must be sized here to an iconSize-pixel square.
                icon.setBounds(0, 0, iconSize, iconSize);
                title.setCompoundDrawables(null, icon, null, null);
            }
            if (info.getBanner() != null) {
                TextView banner = (TextView) item.findViewById(R.id.banner);
                banner.setText(info.getBanner());
                banner.setVisibility(View.VISIBLE);
            }
            // A width of 0 with weight 1 splits the row equally. For example, four items in a
            // LinearLayout each take a quarter of its width.
            if (parent instanceof LinearLayout) {
                item.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each loop pass captures its own final info, so a tap reports the app of that
                    // item.
                    mCallbacks.onItemSelected(info);
                }
            });
            parent.addView(item);
        }
    }
}
