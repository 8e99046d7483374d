// Stand-in for the com.and.base library (an in-house Android base library; no registry serves it):
// makes the app's file cache folder, named by the app, on the external storage.
package com.and.base.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileCacheUtil {

    public static void init(String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w("FileCacheUtil", "cannot make the cache folder " + dir);
        }
    }
}
