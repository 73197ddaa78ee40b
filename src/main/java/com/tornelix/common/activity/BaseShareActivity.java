/*
 * Shows a ShareView listing the apps that can handle a wrapped target intent, then either forwards
 * that intent to the chosen app or moves the shared file into the public Pictures folder. onCreate
 * unwraps the target into mIntent, and onPostCreate then builds the app lists and sets up the rate
 * button from it. Preferred apps are ordered by their position in getPreferredPackages, and a
 * save-to-disk entry is inserted among them. The remaining apps are sorted by title. Subclasses
 * can change the preferred packages, the file and folder names, and each preferred entry through
 * the protected hooks.
 */
package com.tornelix.common.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.tornelix.common.R;
import com.tornelix.common.model.AppInfo;
import com.tornelix.common.util.AppRater;
import com.tornelix.common.view.ShareView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BaseShareActivity extends Activity implements ShareView.Callbacks {
    /**
     * Preference key that records whether the wiggle animation has run, so it plays only the first
     * time the rate prompt is shown.
     */
    private static final String HAS_WIGGLED_KEY = "has_wiggled";
    private static final String TAG = BaseShareActivity.class.getSimpleName();

    /**
     * The position in this list sets the display order, so "com.tornelix.fragment" (index 0) is
     * shown before "com.instagram.android" (index 1).
     */
    private static final List<String> DEFAULT_PREFERRED_PACKAGES = Lists.newArrayList("com.tornelix.fragment", "com.instagram.android");

    private Intent mIntent;
    private ShareView mShareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareView = new ShareView(this);
        mShareView.setCallbacks(this);
        setContentView(mShareView);
        // The real share intent arrives wrapped in EXTRA_INTENT, and any other value ends the
        // activity.
        Parcelable targetParcelable = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        if (!(targetParcelable instanceof Intent)) {
            Log.w("ShareActivity", "Target is not an intent: " + targetParcelable);
            finish();
            super.onCreate(null);
        } else {
            mIntent = (Intent) targetParcelable;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This depends on onCreate having set mIntent, so it must run after onCreate.
        updateAppList(mIntent);
        setupRatingButton();
    }

    private void setupRatingButton() {
        // The rate view is hidden unless AppRater says a prompt is due, and when one is due the
        // first showing also wiggles after a one-second delay.
        if (!AppRater.shouldPrompt(this)) {
            mShareView.hideRateView();
        } else {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (!prefs.getBoolean(HAS_WIGGLED_KEY, false)) {
                mShareView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is written synchronously just before the animation, so later
                        // launches skip the wiggle.
                        prefs.edit().putBoolean(HAS_WIGGLED_KEY, true).commit();
                        mShareView.wiggleWiggleWiggleWiggleWiggleYeah();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onItemSelected(AppInfo info) {
        // An entry with no activity info is handled as the save-to-disk item instead of being
        // launched.
        if (info.getActivityInfo() == null) {
            saveToDisk();
        } else {
            // The copy keeps the target's action, data and extras, and FORWARD_RESULT passes the
            // chosen app's result back to this activity's caller. The explicit component sends the
            // intent straight to the picked activity.
            Intent intent = new Intent(mIntent);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            ActivityInfo ai = info.getActivityInfo();
            intent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRateButtonPressed() {
        // Further rating prompts are switched off even when no store app is installed to handle
        // the market link.
        AppRater.dontShowAgain(this);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No store app is installed.
        }
    }

    public ShareView getShareView() {
        return mShareView;
    }

    protected List<String> getPreferredPackages() {
        return DEFAULT_PREFERRED_PACKAGES;
    }

    protected String getBaseFilename() {
        return "PHOTOAPP";
    }

    protected String getPublicFolderName() {
        return "PhotoApp";
    }

    /**
     * Called once for each preferred entry, including save-to-disk, before the list is handed to
     * the view, and by default it does nothing.
     */
    protected void updateAppInfo(AppInfo info) {
        
    }

    /**
     * Moves the file at the EXTRA_STREAM path into Pictures/<public folder>. The new name is the
     * base filename, a yyyyMMdd_HHmmss timestamp, an underscore, digits from createTempFile, then
     * .jpg. Returns false on an IOException; otherwise it returns true after a media scan request.
     */
    public boolean saveToDisk() {
        Uri origUri = mIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        String timeStamp = new
                SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String filename = String.format("%s_%s_", getBaseFilename(), timeStamp);
        File image;
        File publicDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File folder = new File(publicDir, getPublicFolderName());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try {
            // createTempFile reserves a unique empty file, so two saves in the same second do not
            // clash, and the move then overwrites it.
            image = File.createTempFile(
                    filename,  /* prefix */
                    ".jpg",         /* suffix */
                    folder      /* directory */
            );
            File orig = new File(origUri.getPath());
            Files.move(orig, image);
        } catch (IOException e) {
            Log.e(TAG, "IOException while trying to move file to public dir.", e);
            return false;
        }

        // The broadcast asks the media scanner to index the new file so gallery apps can list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(image);
        mediaScanIntent.setData(uri);
        sendBroadcast(mediaScanIntent);
        return true;
    }

    protected List<AppInfo> getAllAppInfos(PackageManager pm, Intent intent) {
        // Flags 0 returns every activity that resolves the intent, unfiltered.
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (ResolveInfo info : activityList) {
            apps.add(new AppInfo(this, info));
        }
        return apps;
    }

    private void updateAppList(Intent intent) {
        List<AppInfo> apps = getAllAppInfos(getPackageManager(), intent);

        final List<String> preferredPackages = getPreferredPackages();

        // Keeps only the apps whose package appears in the preferred list.
        List<AppInfo> preferredApps = new ArrayList<AppInfo>(Collections2.filter(apps, new Predicate<AppInfo>() {
            @Override
            public boolean apply(AppInfo input) {
                ActivityInfo info = input.getActivityInfo();
                return preferredPackages.contains(info.packageName);
            }
        }));

        Collections.sort(preferredApps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                int lindex = preferredPackages.indexOf(lhs.getActivityInfo().packageName);
                int rindex = preferredPackages.indexOf(rhs.getActivityInfo().packageName);
                // Orders entries by their index in the preferred list, lower first, so a fragment
                // entry (0) precedes an instagram entry (1).
                return lindex < rindex ? -1 : 1;
            }
        });

        // "Save to disk" goes second, or first when no preferred app is installed
        preferredApps.add(Math.min(1, preferredApps.size()), new AppInfo(this, getString(R.string.save_to_disk), R.drawable.save_to_disk));

        for (AppInfo info : preferredApps) {
            updateAppInfo(info);
        }

        final List<AppInfo> preferred = preferredApps;
        // The contains check relies on AppInfo equality to drop preferred entries, so an app
        // appears in only one of the two lists.
        List<AppInfo> allApps = new ArrayList<AppInfo>(Collections2.filter(apps, new Predicate<AppInfo>() {
            @Override
            public boolean apply(AppInfo input) {
                return !preferred.contains(input);
            }
        }));
        // Sorts alphabetically by title using String.compareTo, which is case-sensitive.
        Collections.sort(allApps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                return lhs.getTitle().compareTo(rhs.getTitle());
            }
        });

        // The preferred list has save-to-disk at index 1, or at index 0 when no preferred app
        // resolved.
        mShareView.setPreferredActivities(preferredApps);
        mShareView.setAllActivities(allApps);
    }

}
