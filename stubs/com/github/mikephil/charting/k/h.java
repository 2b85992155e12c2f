// Stand-in for MPAndroidChart's Utils (called k.h): dp to pixels and number formatting.
package com.github.mikephil.charting.k;

import android.content.res.Resources;

/**
 * Chart helpers.
 */
public final class h {

    /** dp to pixels. */
    public static float a(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The value rounded to a whole number, e.g. 72.6 gives "73". */
    public static String b(float value) {
        return String.valueOf(Math.round(value));
    }
}
