package com.veldetra.shikealarm.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.vo.MenuMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the device control menu: each cell shows the menu icon and name in the menu's
 * colour. The cells share the given height evenly between the grid's rows, so the menu fills the
 * bottom area.
 */
public class MenuAdapter extends BaseAdapter {
    private Context context;
    private GridView gridView;
    private List<MenuMode> modes = new ArrayList<MenuMode>();
    private int itemHeight = 0;

    public MenuAdapter(Context context, GridView gridView) {
        this.context = context;
        this.gridView = gridView;
    }

    /**
     * Shows modes (copied) in cells sized from height; a height of 0 or less leaves the cells at
     * their natural size.
     */
    public void notifyDataSetChanged(List<MenuMode> modes, int height) {
        // Copied, so later changes to the caller's list don't reach the grid until the next call.
        this.modes = new ArrayList<MenuMode>(modes);
        int columns = gridView.getNumColumns();
        // A non-positive column count is treated as one column, so the division below never
        // divides by zero or less.
        if (columns <= 0) {
            columns = 1;
        }
        // Rounds up: 7 items in 3 columns make 3 rows; with a height of 300 px that gives 100 px
        // per cell.
        int rows = (this.modes.size() + columns - 1) / columns;
        // No items or no height leaves itemHeight 0, which getView treats as wrap content.
        itemHeight = (height > 0 && rows > 0) ? height / rows : 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modes.size();
    }

    @Override
    public Object getItem(int position) {
        return modes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_device_ctrl_menu, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuMode mode = modes.get(position);
        holder.iv_icon.setImageResource(mode.getIcon());
        holder.iv_icon.setColorFilter(mode.getColor(), PorterDuff.Mode.SRC_IN);
        holder.tv_name.setText(mode.getName());
        holder.tv_name.setTextColor(mode.getColor());
        int height = itemHeight > 0 ? itemHeight : AbsListView.LayoutParams.WRAP_CONTENT;
        // Layout params are set on every bind, so recycled cells pick up the latest height.
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height));
        return convertView;
    }

    private static class ViewHolder {
        public ImageView iv_icon;
        public TextView tv_name;
    }
}
