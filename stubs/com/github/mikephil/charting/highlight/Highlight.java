// Stand-in for MPAndroidChart's Highlight: the position of a highlighted entry.
package com.github.mikephil.charting.highlight;

/**
 * A highlighted value at (x, y).
 */
public class Highlight {

    public final float x;
    public final float y;

    public Highlight(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
