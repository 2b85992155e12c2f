// Stand-in for MPAndroidChart's Utils: dp to pixels and number formatting.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/**
 * Chart helpers.
 */
public final class Utils {

    /** dp to pixels. */
    public static float convertDpToPixel(float dp) {
        // This uses the system density; the library uses the metrics set by Utils.init.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The value rounded to a whole number, e.g. 72.6 gives "73". */
    public static String formatNumber(float value) {
        return String.valueOf(Math.round(value));
    }
}
