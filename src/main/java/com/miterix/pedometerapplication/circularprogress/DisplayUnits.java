/*
 * Converts sp and dp sizes to pixels from display metrics; dpToPx adds 0.5 so a later int cast
 * rounds.
 */
package com.miterix.pedometerapplication.circularprogress;

import android.content.res.Resources;

public final class DisplayUnits {

    public static float spToPx(Resources resources, float sp) {
        return sp * resources.getDisplayMetrics().scaledDensity;
    }

    public static float dpToPx(Resources resources, float dp) {
        return dp * resources.getDisplayMetrics().density + 0.5f;
    }
}
