/*
 * Shows one switch row per bindable device, with an icon chosen by device type, the device name,
 * and a switch checked from the item's bind flag. Tapping the switch reports the position and the
 * negated stored flag to the listener; the adapter never changes the item itself.
 */
package com.veldetra.shikealarm.adapter;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceBindAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceBindItem> list = new ArrayList<>();
    /**
     * May be null, in which case switch taps report nothing.
     */
    private onSwichChangeListener onChangeListener;

    public DeviceBindAdapter(Context context, List<DeviceBindItem> list, onSwichChangeListener onChangeListener) {
        this.context = context;
        this.list = list;
        this.onChangeListener = onChangeListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DeviceBindItem item = list.get(position);
        // Every call inflates a fresh row and ignores convertView. Each row therefore starts from
        // the layout defaults and needs no reset of old state.
        ViewHolder holder = new ViewHolder();
        View view = View.inflate(context, R.layout.swith_item, null);
        holder.itemicon = (ImageView) view.findViewById(R.id.itemicon);
        holder.title = (TextView) view.findViewById(R.id.defence_name);
        holder.switchButton = (SwitchCompat) view.findViewById(R.id.new_msg_sound_switch);
        view.setTag(holder);
        Integer iconId = R.drawable.list_item_up;
        // Only the first type string gets its own icon; every other type, null included, gets the
        // second icon.
        if ("SK836".equals(item.getDeviceType())) {
            iconId = R.drawable.sk836_icon;
        } else {
            iconId = R.drawable.sk8604_icon;
        }

        holder.itemicon.setImageResource(iconId);
        String title = item.getDeviceName();
        holder.title.setText(title);
        holder.switchButton.setChecked(item.getIsBind());
        // The negation is taken from the item captured for this position. It matches the switch
        // only while the caller updates getIsBind and refreshes the list after each tap.
        holder.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.onChange(position, !item.getIsBind());
                }
            }
        });


        return view;
    }

    protected class ViewHolder {
        public RelativeLayout switchRoot;
        public TextView title;
        public SwitchCompat switchButton;
        public ImageView itemicon;
    }

    public interface onSwichChangeListener {
        public void onChange(int position, boolean isBind);
    }
}
