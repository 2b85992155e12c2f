/*
 * Adds a scale animation on child rows to ExpandableListView, driven by per-group flags kept in
 * the adapter. setAdapter links an AnimatedExpandableListAdapter back to the list, so the
 * adapter's static start methods can post timers on it. A start method marks a group, each redraw
 * passes children through getChildView, which scales them from their top edge, and a posted task
 * clears the mark after the duration. For a collapse, that task also calls collapseGroup.
 */
package com.miterix.pedometerapplication.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open and close with an animation: the children of an
 * animated group unfold from their top edge on expand and fold up on collapse, after which the
 * group collapses.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Milliseconds, used both for the scale animation and for the delay before the flags clear, so
     * the two end together.
     */
    private static final int ANIMATION_DURATION = 300;

    /** The adapter last set, when it is an AnimatedExpandableListAdapter. */
    public AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // super runs first so the list holds the adapter before the back link is set. The link
        // must exist before either start method runs, since both post on adapter.listView.
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
            this.adapter.listView = this;
        }
    }

    /**
     * Animation state of one group. height is the caller's note of the group's animated height
     * (-1: it expands without animation); the fold animation itself does not read it.
     */
    public static class GroupInfo {
        public int height;
        /**
         * animating and expanding are read in getChildView; firstChildPosition is the first child
         * index that gets scaled.
         */
        boolean animating;
        boolean expanding;
        int firstChildPosition;
    }

    /**
     * An adapter whose subclasses supply the children through the four-argument getChildView and
     * getRealChildrenCount; it animates the children of groups being expanded or collapsed.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Keyed by group position, created on first request and never removed.
         */
        private final SparseArray<GroupInfo> groupInfos = new SparseArray<>();
        private AnimatedExpandableListView listView;

        public abstract View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Never returns null; the first call for a group stores a blank entry.
         */
        public GroupInfo getGroupInfo(int groupPosition) {
            GroupInfo info = groupInfos.get(groupPosition);
            if (info == null) {
                info = new GroupInfo();
                groupInfos.put(groupPosition, info);
            }
            return info;
        }

        /**
         * Marks the group's children to unfold as the list shows them after expandGroup.
         */
        public static void startExpandAnimation(AnimatedExpandableListAdapter adapter, int groupPosition) {
            GroupInfo info = adapter.getGroupInfo(groupPosition);
            info.animating = true;
            info.expanding = true;
            // Every child of an expanding group unfolds.
            info.firstChildPosition = 0;
            // Only the flag clears after the duration; children bound later show at full height.
            adapter.listView.postDelayed(() -> info.animating = false, ANIMATION_DURATION);
        }

        /**
         * Marks the group's children from firstChildPosition on to fold up when the list redraws
         * them, then collapses the group once the animation has run.
         */
        public static void startCollapseAnimation(AnimatedExpandableListAdapter adapter, int groupPosition, int firstChildPosition) {
            GroupInfo info = adapter.getGroupInfo(groupPosition);
            info.animating = true;
            info.expanding = false;
            info.firstChildPosition = firstChildPosition;
            // Captured now, so the delayed collapse acts on this list.
            AnimatedExpandableListView listView = adapter.listView;
            listView.postDelayed(() -> {
                info.animating = false;
                // The flag clears before collapsing, so the group's children are unscaled if it is
                // expanded again.
                listView.collapseGroup(groupPosition);
            }, ANIMATION_DURATION);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getChildView(groupPosition, childPosition, convertView, parent);
            GroupInfo info = getGroupInfo(groupPosition);
            // Cancelling first matters because a recycled view may still run an animation from
            // another row.
            view.animate().cancel();
            // Pivot 0 makes children grow from, and shrink toward, their top edge.
            view.setPivotY(0);
            // While animating, every call restarts the scale from its start value, so rebinding a
            // row mid-animation begins its animation again.
            if (info.animating && childPosition >= info.firstChildPosition) {
                view.setScaleY(info.expanding ? 0 : 1);
                view.animate().scaleY(info.expanding ? 1 : 0).setDuration(ANIMATION_DURATION);
            } else {
                // Reset to full height, since a recycled view may have been left scaled to 0.
                view.setScaleY(1);
            }
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The count comes straight from the subclass, with no extra rows added for the
            // animation.
            return getRealChildrenCount(groupPosition);
        }
    }
}
