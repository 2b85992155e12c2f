/*
 * Turns a pie of slices by touch. onTouchEvent measures the finger's angle around the frame's
 * centre, turns PielView by the shortest change since the last event and reports the position
 * under the top mark. Only PielView is rotated, never the frame, so touch angles are measured in
 * fixed frame coordinates. setData copies the list into PielView and asks for a redraw, while
 * setRound only changes where the reported degree wraps.
 */
package com.miterix.pedometerapplication.luckywheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A round dial of coloured slices that the user turns by dragging around its centre. The dial's
 * rotation is clockwise in degrees; the listener hears the position under the top mark, which is
 * the negated rotation brought into [0, 360 * round).
 */
public class LuckyWheelView extends FrameLayout {

    /**
     * Hears every turn of the dial: degree is the clockwise position under the top mark, newAngle
     * the same position, so that rotating by -newAngle shows what the dial shows.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(float degree, float newAngle);
    }

    private final PielView pielView;
    private OnItemSelectedListener listener;
    private int round = 1;
    /**
     * Touch angle of the previous event, in (-180, 180]; it is updated after every event, so the
     * first move is measured from the finger-down point.
     */
    private double lastTouchAngle;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pielView = new PielView(context);
        addView(pielView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PielView getPielView() {
        return pielView;
    }

    public void setData(List<LuckyItem> items) {
        // A shallow copy: later changes to the caller's list are not seen, but the LuckyItem
        // objects are shared.
        pielView.items = new ArrayList<>(items);
        pielView.invalidate();
    }

    /**
     * Sets how many full turns the reported degree counts before it starts again from 0.
     */
    public void setRound(int round) {
        // With round at least 1 the span below is never 0, so the modulo never yields NaN.
        this.round = Math.max(1, round);
    }

    public void setLuckyRoundItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Screen y grows downward, so this angle grows clockwise like setRotation: right of centre
        // is 0, below is 90.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking over the circular drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The shortest way from the last touch angle, so crossing +-180 does not jump a turn.
            double delta = ((angle - lastTouchAngle) % 360 + 540) % 360 - 180;
            // Example: last 170, now -170 gives (-340 % 360 + 540) % 360 - 180 = 20, so the dial
            // turns 20 degrees on rather than 340 back.
            pielView.rotateTo((float) (pielView.angle + delta));
            float span = 360f * round;
            // Java's % keeps the sign, so adding span and taking % again lands in [0, span).
            // Example: angle 30 gives 330 with round 1 and 690 with round 2.
            float degree = ((-pielView.angle) % span + span) % span;
            if (listener != null) {
                listener.onItemSelected(degree, degree);
            }
        }
        lastTouchAngle = angle;
        // Consuming every event keeps the move events coming after the down.
        return true;
    }

    /**
     * The pie itself: one slice per item, clockwise, with item 1 centred under the top mark at
     * rotation 0 (the caller lists the slice before the 0-degree one first).
     */
    public static class PielView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private List<LuckyItem> items = new ArrayList<>();
        /**
         * Not wrapped: it grows past 360 over several turns, which the degree formula allows for.
         */
        private float angle;

        public PielView(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        /**
         * Sets the dial's clockwise rotation in degrees.
         */
        public void rotateTo(float angle) {
            this.angle = angle;
            setRotation(angle);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Also keeps sweep from being 360 / 0.
            if (items.isEmpty()) {
                return;
            }
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = Math.min(cx, cy);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float sweep = 360f / items.size();
            paint.setTextSize(radius / 8);
            for (int i = 0; i < items.size(); i++) {
                LuckyItem item = items.get(i);
                paint.setColor(item.color);
                // drawArc counts from 3 o'clock clockwise, so -90 is the top. Example with 4
                // items, sweep 90: item 1 spans -135 to -45, centred on top, and item 0 is centred
                // at 9 o'clock.
                canvas.drawArc(oval, -90 - sweep / 2 + (i - 1) * sweep, sweep, true, paint);
                paint.setColor(Color.DKGRAY);
                canvas.save();
                // Turning the canvas by the slice's offset about the centre carries the label,
                // drawn straight above the centre, into the middle of its slice; restore undoes it
                // before the next item.
                canvas.rotate((i - 1) * sweep, cx, cy);
                canvas.drawText(item.text == null ? "" : item.text, cx, cy - radius * 0.75f, paint);
                canvas.restore();
            }
        }
    }
}
