package com.veldetra.shikealarm.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.db.GroupingDB;

import java.util.ArrayList;

/**
 * List adapter for the local device groups: each row shows the group name and how many devices
 * it holds, and its "更多" button reports the row's position to OnMoreClickListener.
 */
public class GroupingAdapter extends BaseAdapter {
    /**
     * The constructor's list must not be null: getCount and getView use it without a check.
     */
    private ArrayList<GroupingDB> groupingDBs = new ArrayList<>();
    private OnMoreClickListener mOnMoreClickListener;

    public GroupingAdapter(ArrayList<GroupingDB> groupingDBs, OnMoreClickListener mOnMoreClickListener) {
        // The caller's list is kept as given, not copied.
        this.groupingDBs = groupingDBs;
        this.mOnMoreClickListener = mOnMoreClickListener;
    }

    @Override
    public int getCount() {
        return groupingDBs.size();
    }

    @Override
    public Object getItem(int position) {
        return groupingDBs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, as in the other list adapters.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse their holder; only new rows are inflated and looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_grouping, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.btn_more = convertView.findViewById(R.id.btn_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupingDB data = groupingDBs.get(position);
        holder.tv_name.setText(data.getGroupName());
        // The children are the devices moved into the group; a group read without them counts 0.
        int count = data.getChilds() == null ? 0 : data.getChilds().size();
        // Shown in brackets, e.g. "(3)" for three devices, or "(0)" when there are none.
        holder.tv_count.setText("(" + count + ")");
        // Replaced on every bind so a recycled row reports its current position.
        holder.btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; taps are then ignored.
                if (mOnMoreClickListener != null) {
                    mOnMoreClickListener.onMoreClick(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public TextView tv_name;
        public TextView tv_count;
        public View btn_more;
    }

    /**
     * position indexes the list given to the constructor.
     */
    public interface OnMoreClickListener {
        public void onMoreClick(int position);
    }
}
