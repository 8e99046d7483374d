// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface: the push service; no registry
// serves it). It keeps the push client's state (initialised, debug logging, app in foreground) and
// the registration ID: on the first init of an install it makes a random ID and keeps it in the
// app's prefs, as the real client does once its server has registered the device. No push server
// exists here, so no notification ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ID = "registration_id";

    private static boolean debug;
    private static boolean initialized;
    private static boolean foreground;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    /** Registers the device once per install; later inits find the ID kept in the prefs. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_ID, "").length() == 0) {
            prefs.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "").substring(0, 16)).commit();
        }
        initialized = true;
        Log.i(TAG, "push service started, registration id " + getRegistrationID(context));
    }

    /** The ID of this install, or "" while the device has never been registered (no init yet). */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }

    public static void onResume(Context context) {
        foreground = true;
        log("resumed: " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        foreground = false;
        log("paused: " + context.getClass().getSimpleName());
    }

    /** Restarts a stopped push service: here, starts it if it is not running. */
    public static void resumePush(Context context) {
        if (!initialized) {
            init(context);
        }
        log("push resumed, foreground " + foreground);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
