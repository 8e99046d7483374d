// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent, the old SDK whose
// members the app calls; no registry serves it). It records the page and session events the app
// reports, with their durations, to the log (tag "MobclickAgent") instead of sending them to
// Umeng's servers; in debug mode at info level, otherwise at verbose level. There is no online
// configuration to fetch.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
    private static boolean debug;
    private static boolean activityDurationTrack = true;
    private static long sessionStart;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    /** With true, onResume/onPause also count each activity as a page. */
    public static void openActivityDurationTrack(boolean enable) {
        activityDurationTrack = enable;
    }

    public static void updateOnlineConfig(Context context) {
        record("online config: none (no analytics server)");
    }

    public static void onPageStart(String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
        record("page start " + page);
    }

    public static void onPageEnd(String page) {
        Long start = pageStarts.remove(page);
        record("page end " + page + (start == null ? " (not started)" : ", " + (SystemClock.elapsedRealtime() - start) + " ms"));
    }

    public static void onResume(Context context) {
        sessionStart = SystemClock.elapsedRealtime();
        record("session resume " + context.getClass().getSimpleName());
        if (activityDurationTrack) {
            onPageStart(context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (activityDurationTrack) {
            onPageEnd(context.getClass().getSimpleName());
        }
        record("session pause " + context.getClass().getSimpleName() + ", " + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
    }

    private static void record(String event) {
        Log.println(debug ? Log.INFO : Log.VERBOSE, TAG, event);
    }
}
