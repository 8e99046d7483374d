// Stand-in for the com.and.base library (an in-house Android base library; no registry serves it):
// converts dp to pixels with the screen's density.
package com.and.base.util;

import android.content.Context;

public class DensityUtil {

    public static int dipToPixels(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
