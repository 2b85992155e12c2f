// Stand-in for MPAndroidChart's BarLineChartBase (called charts.a_2): keeps the data, axes, marker and
// settings handed to it, draws plain bars or points, and shows the marker for the entry nearest a tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.c.e;
import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.c.j;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.k.h;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/**
 * Chart base with axes, data of type T and a marker.
 */
public abstract class a_2<T> extends View {

    private final i xAxis = new i();
    private final j axisLeft = new j();
    private final j axisRight = new j();
    private final e legend = new e();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T data;
    private MarkerView marker;
    private Entry highlighted;
    private boolean touchEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private int animationMillis;

    a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(140, 234, 255));
    }

    /** The entries of the first data set: those drawn and those a tap can highlight. */
    abstract List<? extends Entry> entries();

    /** Width of a bar in x units, or 0 to draw points. */
    float barWidth() {
        return 0;
    }

    public i getXAxis() {
        return xAxis;
    }

    public j getAxisLeft() {
        return axisLeft;
    }

    public j getAxisRight() {
        return axisRight;
    }

    public e getLegend() {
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
        h();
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
    public void h() {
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
        float left = Float.MAX_VALUE, right = -Float.MAX_VALUE, top = axisLeft.getAxisMaximum();
        for (Entry entry : entries) {
            left = Math.min(left, entry.b());
            right = Math.max(right, entry.b());
            top = Math.max(top, entry.a());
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
        List<? extends Entry> entries = entries();
        float[] bounds = bounds(entries);
        if (bounds == null) {
            return;
        }
        float half = barWidth() / 2;
        for (Entry entry : entries) {
            float y = py(bounds, entry.a());
            if (half > 0) {
                canvas.drawRect(px(bounds, entry.b() - half), y, px(bounds, entry.b() + half), getHeight(), paint);
            } else {
                canvas.drawCircle(px(bounds, entry.b()), y, h.a(3f), paint);
            }
        }
        if (highlighted != null && marker != null) {
            MPPointF offset = marker.getOffset();
            canvas.save();
            // Kept inside the chart, e.g. a marker above the highest point moves down onto it.
            float left = Math.max(0, Math.min(px(bounds, highlighted.b()) + offset.x, getWidth() - marker.getWidth()));
            float top = Math.max(0, Math.min(py(bounds, highlighted.a()) + offset.y, getHeight() - marker.getHeight()));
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
                if (Math.abs(entry.b() - x) < Math.abs(nearest.b() - x)) {
                    nearest = entry;
                }
            }
            highlighted = nearest;
            if (marker != null) {
                marker.refreshContent(nearest, new Highlight(nearest.b(), nearest.a()));
            }
            invalidate();
        }
        return true;
    }
}
