/*
 * Shows a help screen with a bottom ad slot and an expandable list built from the string arrays
 * txtArr and descArr, one group per title, each with a single description child. Group taps go to
 * onGroupClick, which drives AnimatedExpandableListView's animated expand and collapse in place of
 * the list's default toggling. Ad work goes through the shared static MainActivity.adHelper, which
 * is created here when null, and this activity registers itself as its dismiss, banner and native
 * callback. The first banner or native failure triggers one fallback ad. The back key may show an
 * interstitial, and the callbacks onAdDismissed and onAction close the screen.
 */
package com.miterix.pedometerapplication;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.Utils.AnimatedExpandableListView;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.ads.AdCallback;
import com.miterix.pedometerapplication.ads.AdController;
import com.miterix.pedometerapplication.ads.AdDismissListener;
import com.miterix.pedometerapplication.ads.BannerAdListener;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class InstructionsActivity extends AppCompatActivity implements BannerAdListener, AdDismissListener, AdCallback, ActionListener {
    private UserPreferences settings;
    private FrameLayout adContainer;
    /**
     * Starts true and is cleared by the first failure in either onAdFailedToLoad or onAdFailed, so
     * at most one fallback ad is attempted per activity instance.
     */
    private boolean adRequested = true;

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Returns true in every branch, which tells ExpandableListView the click is handled, so the
     * list does not also toggle the group itself.
     */
    private static boolean onGroupClick(AnimatedExpandableListView expListView, ExpandableListView parent, View v, int groupPosition, long id) {
        if (expListView.isGroupExpanded(groupPosition)) {
            // Collapse path: the group's header is located among the on-screen rows through its
            // flat list position.
            final long packedPos =
                    AnimatedExpandableListView.getPackedPositionForGroup(groupPosition);
            final int flatPos = expListView.getFlatListPosition(packedPos);
            if (flatPos != -1) {
                final View childView =
                        expListView.getChildAt(flatPos - expListView.getFirstVisiblePosition());
                // a header that is off screen or reaches the bottom edge collapses without animation
                if (childView == null || childView.getBottom() >= expListView.getBottom()) {
                    expListView.collapseGroup(groupPosition);
                    return true;
                }
            }
            // Picks where the collapse animation starts. If the first visible row is a child of
            // the tapped group, it starts at that child, for example child 3 when the list is
            // scrolled into group 2's children and group 2 is tapped. A header row (child -1) or a
            // row of another group gives 0.
            final long expandableListPos = expListView.getExpandableListPosition(expListView.getFirstVisiblePosition());
            int childPos = AnimatedExpandableListView.getPackedPositionChild(expandableListPos);
            int groupPos = AnimatedExpandableListView.getPackedPositionGroup(expandableListPos);
            if (childPos == -1 || groupPos != groupPosition) {
                childPos = 0;
            }
            AnimatedExpandableListView.AnimatedExpandableListAdapter.startCollapseAnimation(expListView.adapter, groupPosition, childPos);
            // Redraws the list so the adapter's new animation state takes effect.
            expListView.adapter.notifyDataSetChanged();
            expListView.isGroupExpanded(groupPosition);
        } else {
            // Expand path. The last group uses the list's own expandGroup animation flag and not
            // the adapter animation.
            boolean lastGroup = groupPosition == (expListView.adapter.getGroupCount() - 1);
            if (lastGroup) {
                expListView.expandGroup(groupPosition, true);
            } else {
                final long packedPos =
                        AnimatedExpandableListView.getPackedPositionForGroup(groupPosition);
                final int flatPos = expListView.getFlatListPosition(packedPos);
                final int childIndex = flatPos - expListView.getFirstVisiblePosition();
                // childIndex is checked against getChildCount before getChildAt is called. When
                // the header sits at or below the list's bottom edge, the group's stored height is
                // set to -1 and no adapter animation is started before the group expands.
                if (flatPos != -1 && childIndex < expListView.getChildCount()
                        && expListView.getChildAt(childIndex).getBottom() >= expListView.getBottom()) {
                    expListView.adapter.getGroupInfo(groupPosition).height = -1;
                } else {
                    AnimatedExpandableListView.AnimatedExpandableListAdapter.startExpandAnimation(expListView.adapter, groupPosition);
                }
                expListView.expandGroup(groupPosition);
            }
        }
        return true;
    }

    /**
     * Adapter over items, where each group holds its own ChildItem list and the IDs are simply the
     * group and child positions. items must be assigned before the list is attached, as onCreate
     * does.
     */
    final class InstructionsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        List<GroupItem> items;
        private LayoutInflater inflater;

        public InstructionsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        private ChildItem getChildItem(int groupPosition, int childPosition) {
            return items.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Reuses convertView when given and reads its holder from the tag. The typeface and icon
         * visibility are set only when a row is inflated, and each call just rebinds the text.
         * INVISIBLE, unlike GONE, keeps the icon's space in the row_instruction layout.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent){
            final ChildItem item = getChildItem(groupPosition, childPosition);
            ChildViewHolder holder;

            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.row_instruction, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.txt);
                holder.icon = (ImageView) convertView.findViewById(R.id.img);
                Typeface typeface = AppUtils.getRegularTypeface(InstructionsActivity.this );
                holder.title.setTypeface(typeface);
                holder.icon.setVisibility(View.INVISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            holder.title.setText(item.description);
            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return items.get(groupPosition).children.size();
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        private GroupItem getGroupItem(int groupPosition) {
            return items.get(groupPosition);
        }
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Uses the same row layout as the children, but with a bold typeface and the icon shown.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final GroupItem item = getGroupItem(groupPosition);

            GroupViewHolder holder;

            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.row_instruction, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.txt);
                Typeface typeface = AppUtils.getBoldTypeface(InstructionsActivity.this );
                holder.title.setTypeface(typeface);
                holder.icon = (ImageView) convertView.findViewById(R.id.img);
                holder.icon.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            holder.title.setText(item.title);
            return convertView;
        }
        @Override
        public boolean hasStableIds() {
            return true;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new UserPreferences(this);
        setContentView(R.layout.activity_instruction);
        adContainer = (FrameLayout)findViewById(R.id.frameAd);

        // adHelper is static on MainActivity and may be null here, so it is created on demand. The
        // dismiss listener is reassigned every time, so callbacks reach this instance.
        if (MainActivity.adHelper == null) {
            MainActivity.adHelper = new AdController(this);
            MainActivity.adHelper.dismissListener = this;
        }
        MainActivity.adHelper.dismissListener = this;
        MainActivity.adHelper.showBannerAd(adContainer, this, this, 1);

        List<GroupItem> items = new ArrayList<GroupItem>();

        ImageView backBtn = (ImageView)findViewById(R.id.imgBack);

        backBtn.setOnClickListener(v -> {
            onBackClick(v);
        });

        String[] txtArr= getResources().getStringArray(R.array.txtArr);
        String[] descArr= getResources().getStringArray(R.array.descArr);
        // Titles and descriptions are paired by index, so descArr needs at least as many entries
        // as txtArr. Each group gets exactly one child.
        for (int i=0; i < txtArr.length; i++) {
            GroupItem groupItem = new GroupItem();
            ChildItem childItem = new ChildItem();
            groupItem.title = txtArr[i];
            childItem.description = descArr[i];
            groupItem.children.add(childItem);
            items.add(groupItem);
        }

        InstructionsAdapter adapter = new InstructionsAdapter(this);
        adapter.items = items;

        final AnimatedExpandableListView listView = (AnimatedExpandableListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener((p, v, pos, id) -> {
            return onGroupClick(listView, p, v, pos, id);
        });
    }


    @Override
    public void onBackPressed() {
        // If an interstitial from either network is loaded and canRequestAd() is true, the ad is
        // shown and the activity stays open until onAdDismissed finishes it. If one is loaded but
        // a request is not allowed, the activity finishes directly. If neither is loaded,
        // showInterstitial(false, this) is called, and this method does not finish the activity
        // itself.
        if (MainActivity.adHelper.gmsInterstitial.isLoaded() || MainActivity.adHelper.fbInterstitial.isAdLoaded()) {
            if (MainActivity.adHelper.canRequestAd()) {
                MainActivity.adHelper.showInterstitial(true, this);
                return;
            }
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            MainActivity.adHelper.showInterstitial(false, this);
        }
    }

    /**
     * Both load start and load success make the ad slot visible again, including after
     * onAdFailedToLoad has hidden it.
     */
    @Override
    public final void onAdLoadStarted() {
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdLoaded() {
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the slot. On the first failure only, it builds a SMART_BANNER AdView with the unit ID
     * from UserPreferences, adds it to the container and loads it through adHelper. Registering
     * this activity as bannerListener routes that fallback's outcome back to these callbacks.
     */
    @Override
    public final void onAdFailedToLoad() {
        adContainer.setVisibility(View.GONE);
        if (adRequested) {
            adRequested = false;
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(settings.getBottomBannerAd());
            adContainer.addView(adView);
            if (MainActivity.adHelper == null) {
                MainActivity.adHelper = new AdController(this);
            }
            MainActivity.adHelper.loadBannerAd(adView);
            MainActivity.adHelper.bannerListener = this;
        }
    }
    @Override
    public final void onAdDismissed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * On the first failure only, asks adHelper for a native ad in the same container, passing type
     * through unchanged, and registers this activity as nativeCallback.
     */
    @Override
    public final void onAdFailed(int type) {
        if (adRequested) {
            adRequested = false;
            if (MainActivity.adHelper == null) {
                MainActivity.adHelper = new AdController(this);
            }
            MainActivity.adHelper.showNativeAd(this, adContainer, type);
            MainActivity.adHelper.nativeCallback = this;
        }
    }

    /**
     * ActionListener callback that closes the screen with the same slide animation as
     * onAdDismissed.
     */
    @Override
    public final void onAction() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    static final class ChildViewHolder {
        TextView title;
        ImageView icon;
    }

    static final class GroupViewHolder {
        TextView title;
        ImageView icon;
    }

    /**
     * children starts as an empty list, so onCreate can add to it right after construction.
     */
    static final class GroupItem {
        String title;
        List<ChildItem> children = new ArrayList<ChildItem>();
    }

    static final class ChildItem {
        String description;
    }
}
