// Stand-in for MPAndroidChart's BarLineChartBase: keeps the data, axes, marker and
// settings handed to it, draws plain bars or points, and shows the marker for the entry nearest a tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Chart base with axes, data of type T and a marker.
 */
public abstract class BarLineChartBase<T> extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T data;
    private MarkerView marker;
    private Entry highlighted;
    private boolean touchEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private int animationMillis;

    BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every bar and point uses this one colour, whereas MPAndroidChart takes colours from each
        // data set.
        paint.setColor(Color.rgb(140, 234, 255));
    }

    /** The entries of the first data set: those drawn and those a tap can highlight. */
    abstract List<? extends Entry> entries();

    /** Width of a bar in x units, or 0 to draw points. */
    float barWidth() {
        return 0;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Data changed: drops the highlight and redraws from the data as it is now. */
    public void notifyDataSetChanged() {
        highlighted = null;
        invalidate();
    }

    /** Animation length; the stand-in draws at once. */
    public void c(int millis) {
        animationMillis = millis;
    }

    /** {left x, right x, top y} of the drawn area (bottom y is 0), or null without entries. */
    private float[] bounds(List<? extends Entry> entries) {
        if (entries.isEmpty()) {
            return null;
        }
        // The y range always starts at 0, and the axis maximum only raises the top; MPAndroidChart
        // fixes the top at a set maximum and honours a set minimum.
        float left = Float.MAX_VALUE, right = -Float.MAX_VALUE, top = axisLeft.getAxisMaximum();
        for (Entry entry : entries) {
            left = Math.min(left, entry.getX());
            right = Math.max(right, entry.getX());
            top = Math.max(top, entry.getY());
        }
        return new float[] {left - 0.5f, right + 0.5f, top > 0 ? top : 1};
    }

    private float px(float[] bounds, float x) {
        return (x - bounds[0]) / (bounds[1] - bounds[0]) * getWidth();
    }

    private float py(float[] bounds, float y) {
        return getHeight() * (1 - y / bounds[2]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only bars or dots are drawn: no axes, labels, grid, legend, description or connecting
        // line, though MPAndroidChart draws these by default.
        List<? extends Entry> entries = entries();
        float[] bounds = bounds(entries);
        if (bounds == null) {
            return;
        }
        float half = barWidth() / 2;
        for (Entry entry : entries) {
            float y = py(bounds, entry.getY());
            if (half > 0) {
                canvas.drawRect(px(bounds, entry.getX() - half), y, px(bounds, entry.getX() + half), getHeight(), paint);
            } else {
                canvas.drawCircle(px(bounds, entry.getX()), y, Utils.convertDpToPixel(3f), paint);
            }
        }
        if (highlighted != null && marker != null) {
            MPPointF offset = marker.getOffset();
            canvas.save();
            // Kept inside the chart, e.g. a marker above the highest point moves down onto it.
            float left = Math.max(0, Math.min(px(bounds, highlighted.getX()) + offset.x, getWidth() - marker.getWidth()));
            float top = Math.max(0, Math.min(py(bounds, highlighted.getY()) + offset.y, getHeight() - marker.getHeight()));
            canvas.translate(left, top);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    /** A tap (on its ACTION_UP) highlights the entry nearest by x and refreshes the marker with it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        List<? extends Entry> entries = entries();
        float[] bounds = bounds(entries);
        if (event.getAction() == MotionEvent.ACTION_UP && bounds != null && getWidth() > 0) {
            float x = bounds[0] + event.getX() / getWidth() * (bounds[1] - bounds[0]);
            Entry nearest = entries.get(0);
            for (Entry entry : entries) {
                if (Math.abs(entry.getX() - x) < Math.abs(nearest.getX() - x)) {
                    nearest = entry;
                }
            }
            highlighted = nearest;
            if (marker != null) {
                marker.refreshContent(nearest, new Highlight(nearest.getX(), nearest.getY()));
            }
            invalidate();
        }
        return true;
    }
}
