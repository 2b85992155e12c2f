/*
 * Turns a list of Menu entries into menu rows for a list view, each with an icon button and a
 * trimmed title. getView builds a fresh row on every call and styles it by the entry's selected
 * flag. It wires both the row and its icon so that a tap on either reports the row position to the
 * ValueListener given at construction.
 */
package com.miterix.pedometerapplication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.ValueListener;
import com.miterix.pedometerapplication.model.Menu;

import java.util.ArrayList;

public final class MenuAdapter extends BaseAdapter {

    /**
     * Receives the position of any tapped row or icon. The adapter never changes which entry is
     * selected itself.
     */
    private ValueListener menuListener;
    private Context context;
    /**
     * Held as passed in, so later changes the caller makes to this list are what getCount and
     * getView see.
     */
    private ArrayList<Menu> menus;

    public MenuAdapter(Context context, ArrayList<Menu> menus, ValueListener menuListener) {
        this.menuListener = menuListener;
        this.context = context;
        this.menus = menus;
    }

    public final int getCount() {
        return this.menus.size();
    }

    public final Object getItem(int position) {
        return this.menus.get(position);
    }

    /**
     * Positions double as ids, so an id stays with an entry only while the list order is
     * unchanged.
     */
    public final long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored and row_menu is inflated anew on each call. The holder set as the
     * row's tag is filled here but never read back in this adapter.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = new MenuViewHolder();
        @SuppressLint("ViewHolder") View row = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_menu, null);
        holder.mainLayout = row.findViewById(R.id.linearMenuMain);
        holder.iconButton = row.findViewById(R.id.btnMenuIcon);
        holder.divider = row.findViewById(R.id.divider);
        holder.divider.setVisibility(View.VISIBLE);
        holder.rowLayout = row.findViewById(R.id.linearMenu);
        // Each listener captures the position used to build this row, so both taps report the same
        // index.
        holder.rowLayout.setOnClickListener(v -> onRowClick(position, v));
        holder.iconButton.setOnClickListener(v -> onIconClick(position, v));
        holder.titleView = row.findViewById(R.id.txtMenu);
        // This starting colour is always overwritten below by the selected or unselected branch.
        holder.titleView.setTextColor(this.context.getResources().getColor(cn.pedant.SweetAlert.R.color.colorPrimary));
        row.setTag(holder);
        Menu menu = (Menu) getItem(position);
        holder.iconButton.setBackgroundResource(menu.getImage());
        holder.titleView.setText(menu.getName().trim());
        holder.rowLayout.setBackgroundColor(this.context.getResources().getColor(R.color.colorWhite));
        // A selected entry gets the selected icon state, white title and gradient background. Any
        // other entry gets the primary-coloured title on a white background.
        if (menu.is_select()) {
            holder.iconButton.setSelected(true);
            holder.titleView.setTextColor(this.context.getResources().getColor(R.color.colorWhite));
            holder.rowLayout.setBackground(this.context.getResources().getDrawable(R.drawable.bg_gradient));
        } else {
            holder.iconButton.setSelected(false);
            holder.titleView.setTextColor(this.context.getResources().getColor(cn.pedant.SweetAlert.R.color.colorPrimary));
            holder.rowLayout.setBackgroundColor(this.context.getResources().getColor(R.color.colorWhite));
        }
        return row;
    }

    private void onRowClick(int position, View v) {
        menuListener.onValueSet(position);
    }

    private void onIconClick(int position, View v) {
        menuListener.onValueSet(position);
    }

    public final class MenuViewHolder {
        LinearLayout mainLayout;
        LinearLayout rowLayout;
        View divider;
        Button iconButton;
        TextView titleView;
    }
}
