/*
 * Holds what a list shows for one entry: a title, an icon, an optional banner string and an
 * optional ActivityInfo. When built from a ResolveInfo, the label and icon are loaded once through
 * the PackageManager and the resolved activity is kept; when built from a title and resource id,
 * the ActivityInfo stays null.
 */
package com.tornelix.common.model;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One entry of the share list: an installed activity, or an entry of the app's own (title and
 * icon resource, no ActivityInfo unless setPackageName gives it one).
 */
public class AppInfo {
    private ActivityInfo mActivityInfo;
    private String mTitle;
    private Drawable mIcon;
    private String mBanner;

    public AppInfo(Context context, ResolveInfo info) {
        PackageManager pm = context.getPackageManager();
        mActivityInfo = info.activityInfo;
        // loadLabel yields a CharSequence, so it is turned into a String once here.
        mTitle = info.loadLabel(pm).toString();
        mIcon = info.loadIcon(pm);
    }

    public AppInfo(Context context, String title, int iconRes) {
        mTitle = title;
        mIcon = context.getResources().getDrawable(iconRes);
    }

    public ActivityInfo getActivityInfo() {
        return mActivityInfo;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getBanner() {
        return mBanner;
    }

    public void setBanner(String banner) {
        mBanner = banner;
    }

    public void setPackageName(String packageName) {
        // A bare ActivityInfo gets only packageName; its activity name stays unset.
        if (mActivityInfo == null) {
            mActivityInfo = new ActivityInfo();
        }
        mActivityInfo.packageName = packageName;
    }
}
