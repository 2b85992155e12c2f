// Small replacement for SwipeRevealLayout: a row whose top view slides aside on a horizontal swipe.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds two children laid out as in a FrameLayout: the first is the secondary view beneath (put
 * it at one edge with layout_gravity), the second the main view on top. A horizontal drag moves
 * the main view towards the other edge by up to the secondary view's width; on release it snaps
 * open past half that width, otherwise shut. The main view is made clickable so that, while shut,
 * it takes the taps over the secondary view.
 */
public class SwipeRevealLayout extends FrameLayout {

    private final int touchSlop;
    private SimpleSwipeListener listener;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startX;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(1).setClickable(true);
    }

    public void setSwipeListener(SimpleSwipeListener listener) {
        this.listener = listener;
    }

    /** Whether the views beneath are shown. */
    public boolean isOpened() {
        return opened;
    }

    /** Closes the row. */
    public void close(boolean animation) {
        opened = false;
        View main = getChildAt(1);
        main.animate().cancel();
        if (animation) {
            main.animate().translationX(0);
        } else {
            main.setTranslationX(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return drag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        return true;
    }

    /** Follows a drag; true while one is under way. */
    private boolean drag(MotionEvent event) {
        View main = getChildAt(1);
        View secondary = getChildAt(0);
        // Offset of the main view when open: away from the edge the secondary view sits at.
        float openX = secondary.getLeft() > main.getLeft() ? -secondary.getWidth() : secondary.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                main.animate().cancel();
                downX = event.getX();
                downY = event.getY();
                startX = main.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    main.setTranslationX(Math.max(Math.min(0, openX), Math.min(Math.max(0, openX), startX + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    boolean wasOpen = opened;
                    opened = Math.abs(main.getTranslationX()) > Math.abs(openX) / 2;
                    main.setTranslationX(opened ? openX : 0);
                    if (opened && !wasOpen && listener != null) {
                        listener.onOpened(this);
                    }
                }
                dragging = false;
                break;
        }
        return dragging;
    }

    /**
     * Swipe listener; onOpened(view) is called when the row opens.
     */
    public static class SimpleSwipeListener {

        /**
         * The library's SimpleSwipeListener also has onClosed and onSlide; this stub has only
         * onOpened, and calls it only when a drag ends open.
         */
        public void onOpened(SwipeRevealLayout view) {
        }
    }
}
