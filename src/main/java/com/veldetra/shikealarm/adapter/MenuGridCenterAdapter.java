/*
 * Feeds a grid with icon-only cells built from a list of MenuItem objects, inflated from the same
 * grid_item layout as the bottom menu. The title view is hidden on each bind while its text is
 * still filled in. Cells are recycled through a ViewHolder stored as the view's tag.
 */
package com.veldetra.shikealarm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

import java.util.ArrayList;
import java.util.List;

public class MenuGridCenterAdapter extends BaseAdapter {

    private Context context;
    private List<MenuItem> items = new ArrayList<MenuItem>();

    public MenuGridCenterAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        MenuItem item = items.get(position);
        // The child views are looked up only when a cell is first inflated; later binds reuse them
        // from the holder.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.grid_item, null);
            holder.itemsTitle = (TextView) convertView.findViewById(R.id.itemsTitle);
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
            convertView.setTag(holder);
            holder.itemsIcon.setTag(item);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The title is hidden on every bind, not only on creation, so a recycled cell can never
        // show it. Its text is still set below, so making it visible again is enough to show the
        // name.
        holder.itemsTitle.setVisibility(View.GONE);
        holder.itemsIcon.setImageResource(item.getResId());
        holder.itemsTitle.setText(item.getMenuName());

        return convertView;
    }

    static class ViewHolder {

        public ImageView itemsIcon;

        public TextView itemsTitle;
    }

}
