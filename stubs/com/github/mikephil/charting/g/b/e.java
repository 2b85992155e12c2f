// Stand-in for MPAndroidChart's ILineDataSet (called g.b.e).
package com.github.mikephil.charting.g.b;

import com.github.mikephil.charting.d.k;

import java.util.List;

/**
 * A data set of line points.
 */
public interface e {

    List<k> getEntries();
}
