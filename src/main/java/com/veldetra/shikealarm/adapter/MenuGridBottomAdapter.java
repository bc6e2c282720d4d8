/*
 * Supplies the cells of a grid menu from a list of MenuItem objects. Each cell is inflated from
 * the grid_item layout, and its icon and title are filled from the item at the same position. A
 * ViewHolder kept as the cell's tag lets a recycled cell skip the findViewById lookups. The
 * adapter holds the list passed to its constructor rather than a copy, so the list must not be
 * null.
 */
package com.veldetra.shikealarm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

import java.util.ArrayList;
import java.util.List;

public class MenuGridBottomAdapter extends BaseAdapter {

    private Context context;
    private List<MenuItem> items = new ArrayList<MenuItem>();
    /**
     * Bottom menu container whose current height and width are read on every getView call; both
     * are zero until that layout has been measured.
     */
    private LinearLayout menuButtom;

    public MenuGridBottomAdapter(Context context, List<MenuItem> items, LinearLayout menuButtom) {
        this.context = context;
        this.items = items;
        this.menuButtom = menuButtom;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the MenuItem, when the
        // list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // 得到底部菜单的高宽
        int viewHight = menuButtom.getHeight();
        int viewWidth = menuButtom.getWidth();

        // 假设暂定 每列平分，　每行平分
        int itemHeight = viewHight / 1;
        int itemWidth = viewWidth / 4;
        // 获取到MenuItem对象
        MenuItem item = items.get(position);
        // Only a brand-new cell is inflated and has its child views looked up; a recycled cell
        // brings its holder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.grid_item, null);
            new AbsListView.LayoutParams(itemWidth, itemHeight);
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
            holder.itemsTitle = (TextView) convertView.findViewById(R.id.itemsTitle);
            convertView.setTag(holder);
            holder.itemsIcon.setTag(item);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Icon and title are set on every call, because a recycled cell still shows whatever item
        // it held before.
        holder.itemsIcon.setImageResource(item.getResId());
        holder.itemsTitle.setText(item.getMenuName());
        return convertView;
    }

    static class ViewHolder {

        ImageView itemsIcon;
        TextView itemsTitle;
    }
}
