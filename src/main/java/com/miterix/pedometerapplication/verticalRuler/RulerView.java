/*
 * Shows an integer value in 50..250 as a tick scale. onDraw places each tick by its distance from
 * value plus dragOffset. onTouchEvent adds finger movement to dragOffset, turns each whole
 * stepWidth of it into a change of value and tells the listener. Release drops the leftover offset
 * so the scale settles on value.
 */
package com.miterix.pedometerapplication.verticalRuler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical centimetre ruler, 50 to 250 cm, read at its vertical centre. The ticks start at the
 * left edge, larger values lie higher up, and dragging the scale by one step width changes the
 * value by one.
 */
public class RulerView extends View {

    /**
     * Hears each value the user drags to; valueText is the plain number.
     */
    public interface OnRulerValueChangeListener {
        void onValueChange(int value, String valueText);
    }

    private static final int MIN_VALUE = 50;
    private static final int MAX_VALUE = 250;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRulerValueChangeListener listener;
    private int value = 170;
    /**
     * Must be positive: both onDraw and onTouchEvent divide by it.
     */
    private int stepWidth = 20;
    private int scaleMaxHeight = 70;
    /** The part of the drag, in pixels, not yet turned into a whole step. */
    private float dragOffset;
    /**
     * Y of the previous event, set after every event, so a move is measured from the last point
     * seen.
     */
    private float lastY;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getValue() {
        return value;
    }

    /**
     * Moves the scale to value, kept within 50..250; the listener is not told.
     */
    public void setValue(int value) {
        this.value = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
        // Any half-done drag is dropped so the scale sits exactly on the new value.
        dragOffset = 0;
        invalidate();
    }

    /** Sets the distance in pixels between two centimetre ticks. */
    public void setStepWidth(int stepWidth) {
        this.stepWidth = stepWidth;
        invalidate();
    }

    /** Sets the length in pixels of the longest (10 cm) ticks. */
    public void setScaleMaxHeight(int scaleMaxHeight) {
        this.scaleMaxHeight = scaleMaxHeight;
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setOnRulerValueChangeListener(OnRulerValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        // Ticks from centre to edge plus one, so partly shifted ticks at the edges are still
        // drawn. Example: height 400 and step 20 give 11.
        int half = (int) (centreY / stepWidth) + 1;
        for (int v = Math.max(MIN_VALUE, value - half); v <= Math.min(MAX_VALUE, value + half); v++) {
            // Larger values lie higher. Example: value 170, step 20, v 180 lands 200 px above the
            // centre, moved down by dragOffset.
            float y = centreY - (v - value) * stepWidth + dragOffset;
            // With scaleMaxHeight 70: every 10 is 70 px, every other 5 is 49 px, the rest 28 px.
            float length = v % 10 == 0 ? scaleMaxHeight : v % 5 == 0 ? scaleMaxHeight * 0.7f : scaleMaxHeight * 0.4f;
            canvas.drawLine(0, y, length, y, paint);
            if (v % 10 == 0) {
                canvas.drawText(String.valueOf(v), scaleMaxHeight + 8, y + paint.getTextSize() / 3, paint);
            }
        }
        // The reading mark across the centre.
        canvas.drawRect(0, centreY - 2, scaleMaxHeight * 1.2f, centreY + 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                // Dragging down brings the higher values to the centre.
                int steps = (int) (dragOffset / stepWidth);
                // Example: 50 px down with step 20 gives 2 steps, 170 becomes 172 and 10 px stay
                // in dragOffset; the cast truncates toward zero, so -50 px gives -2 and keeps -10.
                int newValue = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value + steps));
                // When clamping cut the move, the offset is dropped so the scale cannot creep past
                // its end; from 249 a 2-step drag gives 250 and offset 0.
                dragOffset = newValue == value + steps ? dragOffset - steps * stepWidth : 0;
                if (newValue != value) {
                    value = newValue;
                    if (listener != null) {
                        listener.onValueChange(value, String.valueOf(value));
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The value stays; only the part-step shift goes.
                dragOffset = 0;
                invalidate();
                break;
        }
        lastY = event.getY();
        // Consuming the down keeps the move and up events coming.
        return true;
    }
}
