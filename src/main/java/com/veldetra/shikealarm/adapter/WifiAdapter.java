/*
 * Feeds a ListView with scanned Wi-Fi networks, one row per list entry showing the SSID, an info
 * text and a signal icon. getView inflates item_wifi_list only when there is no recycled row. It
 * keeps the three child views in a ViewHolder on the row's tag, so recycled rows skip
 * findViewById. Changes to the shared list reach the screen after notifyDataSetChanged.
 */
package com.veldetra.shikealarm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.vo.WifiScanResultVo;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for scanned Wi-Fi networks: name, security text and signal icon per row.
 */
public class WifiAdapter extends BaseAdapter {
    /**
     * Used to inflate new rows.
     */
    private Context context;
    private List<WifiScanResultVo> list = new ArrayList<>();

    public WifiAdapter(Context context, List<WifiScanResultVo> list) {
        this.context = context;
        // Held by reference: the screen refills the same list after each scan.
        this.list = list;
    }

    @Override
    public int getCount() {
        // Read live from the shared list, so refilling it without notifyDataSetChanged leaves the
        // ListView out of step with its data.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle; the holder stored as tag here is
        // read back in the else branch.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_wifi_list, null);
            holder.tv_ssid = (TextView) convertView.findViewById(R.id.tv_ssid);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.iv_signal = (ImageView) convertView.findViewById(R.id.iv_signal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WifiScanResultVo vo = list.get(position);
        holder.tv_ssid.setText(vo.getSsid());
        holder.tv_info.setText(vo.getInfo());
        // 0 means no icon was chosen for this network.
        if (vo.getImg() != 0) {
            holder.iv_signal.setImageResource(vo.getImg());
        } else {
            // Clearing the image matters for recycled rows, which would otherwise keep the
            // previous network's signal icon.
            holder.iv_signal.setImageDrawable(null);
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView tv_ssid;
        public TextView tv_info;
        public ImageView iv_signal;
    }
}
