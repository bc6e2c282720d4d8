package com.veldetra.shikealarm.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.operation.ArmMode;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the zones or partitions to arm: each row shows its name and whether it is
 * chosen (isCheck). Taps are handled by the ListView's item listener, which flips isCheck.
 */
public class ArmListAdapter extends BaseAdapter {
    private List<ArmMode> armModes = new ArrayList<>();

    public ArmListAdapter(List<ArmMode> armModes) {
        // The caller's list is kept as given, so it can be refilled and shown with
        // notifyDataSetChanged.
        this.armModes = armModes;
    }

    @Override
    public int getCount() {
        return armModes.size();
    }

    @Override
    public Object getItem(int position) {
        return armModes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: the holder saves the findViewById lookups for reused views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_arm_list, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArmMode data = armModes.get(position);
        // Zones are numbered from 1 in list order; partitions likewise, with their zone range after
        // the name, and the local partition (always last) by name.
        String name;
        // type is checked before isLocal, so a zone row ignores isLocal.
        if (data.type == ArmMode.TYPE_ZONE) {
            name = "防区" + (position + 1);
        } else if (data.isLocal) {
            name = "本地分区";
        } else {
            name = "分区" + (position + 1);
        }
        // The hint is appended as is, with no space, so any separator must be part of the hint.
        if (data.zoneHint != null) {
            name += data.zoneHint;
        }
        holder.tv_name.setText(name);
        // Set on every bind, since a recycled row still holds the previous row's check state.
        holder.cb_check.setChecked(data.isCheck);
        return convertView;
    }

    private static class ViewHolder {
        public TextView tv_name;
        public CheckBox cb_check;
    }
}
