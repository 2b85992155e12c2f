/*
 * Draws a three-row number wheel by hand and turns touches into single steps. Every user change
 * goes through step(), which wraps or clamps and calls the listener only when the value actually
 * changes. setValue and the range setters clamp silently. Touch handling keeps downY for tap
 * detection, plus lastY and an accumulated drag distance, so each full row height of movement
 * yields one step. Size and drawing both derive from the text size: rows are twice it, the view is
 * three rows tall and four text sizes wide.
 */
package com.miterix.pedometerapplication.NumberPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel picker of whole numbers that shows the value between its neighbours. A vertical drag
 * moves one value per row (dragging up gives the next value); a tap on the upper or lower row
 * steps down or up by one. Labels come from the displayed values when set.
 */
public class NumberPicker extends View {

    /**
     * Hears each value the user picks.
     */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Shared by all three rows; alpha changes per row and is restored after drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangeListener listener;
    private String[] displayedValues;
    /**
     * The range starts as 0 to 0, so the value is 0 until a range is set.
     */
    private int minValue;
    private int maxValue;
    private int value;
    private boolean wrap;
    private boolean fadingEdge;
    private boolean scrollerEnabled = true;
    /**
     * downY fixes where the touch began, lastY holds the previous event's y, and dragged holds
     * movement not yet turned into steps (positive means upward).
     */
    private float downY;
    private float lastY;
    private float dragged;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 18 scaled pixels converted with scaledDensity, so the wheel follows the user's font size
        // setting.
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xFF333333);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Raises max when it falls below the new min, so the range never inverts, then reclamps the
     * value. Example: from 0 to 0, setMinValue(10) gives 10 to 10 with value 10.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        maxValue = Math.max(maxValue, minValue);
        setValue(value);
    }

    /**
     * Lowers min when needed; with min 10, setMaxValue(5) gives 5 to 5 and value 5.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        minValue = Math.min(minValue, maxValue);
        setValue(value);
    }

    /**
     * Sets the value, kept within the range; the listener is not told.
     */
    public void setValue(int value) {
        // Example: with range 1 to 12, setValue(15) stores 12.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /**
     * Labels shown for minValue, minValue + 1, ...; a value without a label shows its number.
     */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        invalidate();
    }

    /** Draws the neighbouring values faded. */
    public void setFadingEdgeEnabled(boolean enabled) {
        fadingEdge = enabled;
        invalidate();
    }

    /** Lets a drag move the value; when off only taps do. */
    public void setScrollerEnabled(boolean enabled) {
        scrollerEnabled = enabled;
    }

    /** Lets a step past one end of the range continue from the other end. */
    public void setWrapSelectorWheel(boolean wrap) {
        this.wrap = wrap;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Row pitch, also used as the drag distance per step and, halved, as the tap threshold.
     */
    private float rowHeight() {
        return paint.getTextSize() * 2;
    }

    /**
     * Index counts from the range start; values past the labels array show their number. Example:
     * min 1 with labels {Jan, Feb} shows Feb for 2 and 3 for 3.
     */
    private String label(int v) {
        int index = v - minValue;
        if (displayedValues != null && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.valueOf(v);
    }

    /**
     * Wrapping example with range 1 to 12: step(1) from 12 gives 1 + ((12 % 12) + 12) % 12 = 1,
     * and step(-1) from 1 gives 1 + ((-1 % 12) + 12) % 12 = 12. Adding span keeps Java's negative
     * remainder positive.
     */
    private void step(int delta) {
        int span = maxValue - minValue + 1;
        int newValue = value + delta;
        if (wrap) {
            newValue = minValue + ((newValue - minValue) % span + span) % span;
        } else {
            newValue = Math.max(minValue, Math.min(maxValue, newValue));
        }
        // When clamping leaves the value unchanged, there is no redraw and no callback.
        if (newValue != value) {
            int oldValue = value;
            value = newValue;
            invalidate();
            if (listener != null) {
                listener.onValueChange(this, oldValue, newValue);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets the parent's measure spec cap or override these wanted sizes.
        int width = (int) (paint.getTextSize() * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (rowHeight() * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        // Subtracting half of descent plus ascent (ascent is negative) centres the glyphs
        // vertically on the middle row.
        float centreY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        int span = maxValue - minValue + 1;
        // i from -1 to 1 draws the previous, current and next values top to bottom; without wrap,
        // neighbours outside the range stay blank.
        for (int i = -1; i <= 1; i++) {
            int v = value + i;
            if (wrap) {
                v = minValue + ((v - minValue) % span + span) % span;
            } else if (v < minValue || v > maxValue) {
                continue;
            }
            // Only the side rows fade, and only when fading is enabled.
            paint.setAlpha(i != 0 && fadingEdge ? 0x60 : 0xFF);
            canvas.drawText(label(v), x, centreY + i * rowHeight(), paint);
        }
        paint.setAlpha(0xFF);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from claiming the gesture, so vertical drags keep
                // reaching this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = y;
                // lastY is not reset here but is set to y at the end of this call, so the first
                // move measures from the down point.
                dragged = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollerEnabled) {
                    // lastY - y is positive when the finger moves up.
                    dragged += lastY - y;
                    // Looping lets one fast move make several steps, with the rest carried to the
                    // next move. Example: 36 px text gives 72 px rows, so a 150 px upward move
                    // makes two steps and keeps 6 px.
                    while (Math.abs(dragged) >= rowHeight()) {
                        int delta = dragged > 0 ? 1 : -1;
                        dragged -= delta * rowHeight();
                        step(delta);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Movement under half a row counts as a tap; a tap in the middle third only calls
                // performClick.
                if (Math.abs(y - downY) < rowHeight() / 2) {
                    // A tap: the row above holds the previous value, the row below the next.
                    if (y < getHeight() / 3f) {
                        step(-1);
                    } else if (y > getHeight() * 2 / 3f) {
                        step(1);
                    }
                    performClick();
                }
                break;
        }
        lastY = y;
        // Always consumes the event, so the view receives the whole gesture.
        return true;
    }
}
