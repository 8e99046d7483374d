// Stand-in for the com.and.base library (an in-house Android base library; no registry serves it):
// shows a short toast.
package com.and.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toasts(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
