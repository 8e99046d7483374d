// Stand-in for the com.and.base library (an in-house Android base library; no registry serves it):
// logging shorthands, written to Android's log.
package com.and.base.util;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
