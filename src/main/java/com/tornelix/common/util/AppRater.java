/*
 * Counts app launches and records the time of the first one in a private SharedPreferences file,
 * then decides whether a rating prompt is due. Call trackAppLaunch once per launch. shouldPrompt
 * compares the stored count and elapsed time against thresholds that default to 3 launches and 0
 * days, unless setPromptRequirements has stored others. After dontShowAgain stores its flag,
 * shouldPrompt returns false whatever the counters say.
 */
package com.tornelix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple pattern for deciding when to ask the user to rate the app, based on
 * the number of launches and the days since the first launch.
 */
public class AppRater {
    /**
     * All six keys below are stored in this one preferences file.
     */
    private final static String PREF_NAME = "app_rater";
    private final static String LAUNCH_COUNT = "launch_count";
    private final static String FIRST_LAUNCH_TIME = "first_launch_time";
    private final static String DONT_SHOW_AGAIN = "dont_show_again";
    private final static String LAUNCHES_REQUIRED = "launches_required";
    private final static String DAYS_REQUIRED = "days_required";

    /**
     * Calling this method will keep track of launches until the rate dialog is shown.
     */
    public static void trackAppLaunch(Context context) {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        int launchCount = pref.getInt(LAUNCH_COUNT, 0);
        editor.putInt(LAUNCH_COUNT, launchCount + 1);
        // The stored count is 0 only on the first tracked launch, so the first-launch time is
        // written once and later launches never move it.
        if (launchCount <= 0) {
        editor.putLong(FIRST_LAUNCH_TIME, System.currentTimeMillis());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static boolean shouldPrompt(Context context) {
        SharedPreferences pref = getPreferences(context);

        if (pref.getBoolean(DONT_SHOW_AGAIN, false)) {
            return false;
        }

        int requiredLaunchCount = pref.getInt(LAUNCHES_REQUIRED, 3);
        int launchCount = pref.getInt(LAUNCH_COUNT, 0);

        if (launchCount >= requiredLaunchCount) {
            // If no first-launch time was stored, it defaults to now, so the day check then passes
            // only when requiredDays is 0.
            long firstLaunchTime = pref.getLong(FIRST_LAUNCH_TIME, System.currentTimeMillis());
            int requiredDays = pref.getInt(DAYS_REQUIRED, 0);

            // The 24L makes the product long, so large day counts cannot overflow int; for
            // example, requiredDays 2 adds 172,800,000 ms to the first-launch time.
            return System.currentTimeMillis() >= (firstLaunchTime + requiredDays * 24L * 60 * 60 * 1000);
        }

        return false;
    }

    public static void setPromptRequirements(Context context, int numberOfLaunches, int numberOfDays) {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(LAUNCHES_REQUIRED, numberOfLaunches);
        editor.putInt(DAYS_REQUIRED, numberOfDays);
        editor.apply();
    }

    /**
     * Sets the "don't show again" key to true.
     */
    public static void dontShowAgain(Context context) {
        SharedPreferences pref = getPreferences(context);
        pref.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

}
