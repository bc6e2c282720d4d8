/*
 * Lists devices with an icon and text colour chosen by device type, online state and the app
 * version constant. A trailing control is chosen by the device's belong value. Devices with belong
 * 0 or 1 show a fixed label; others show a switch, and a tap on it asks the listener to flip the
 * attention state, leaving the data update and the redraw to the caller. Tapping the row opens the
 * detail screen keyed by the device's sn value. Rows are recycled through a holder kept in the
 * view tag.
 */
package com.veldetra.shikealarm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.AttentionDeviceDetailActivity;
import com.veldetra.shikealarm.http.newvo.AdminDevice;

import java.util.ArrayList;
import java.util.List;

public class AttentionDeviceAdapter extends BaseAdapter {
    private Context context;
    private List<AdminDevice> adminDevices = new ArrayList<>();
    /**
     * May be null; switch taps then report nothing.
     */
    private OnAttentionDeviceChangedListener mOnAttentionDeviceChangedListener;

    public AttentionDeviceAdapter(Context context, List<AdminDevice> adminDevices,OnAttentionDeviceChangedListener mOnAttentionDeviceChangedListener) {
        this.context = context;
        this.adminDevices = adminDevices;
        this.mOnAttentionDeviceChangedListener = mOnAttentionDeviceChangedListener;
    }

    @Override
    public int getCount() {
        return adminDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return adminDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.attention_device_list_item, null);
            holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
            holder.possess = (TextView) convertView.findViewById(R.id.possess);
            holder.itemtext = (TextView) convertView.findViewById(R.id.itemtext);
            holder.itemicon = (ImageView) convertView.findViewById(R.id.itemicon);
            holder.attention = (SwitchCompat) convertView.findViewById(R.id.attention);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AdminDevice data = adminDevices.get(position);
        // Starting value only: both version branches below assign iconId on every path, so this
        // one is never shown.
        Integer iconId = R.drawable.list_item_up;
        // The version constant chooses between two icon sets. Within each set, every type gets an
        // online or an offline icon from getIsOnline.
        if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
            if ("SK836".equals(data.getType())) {
                iconId = (data.getIsOnline()) ? R.drawable.sk836_icon : R.drawable.sk836_icon_no;
            } else if ("SK8604".equals(data.getType())) {
                iconId = (data.getIsOnline()) ? R.drawable.sk8604_icon : R.drawable.sk8604_icon_no;
            } else if ("SK919G".equals(data.getType())) {
                iconId = (data.getIsOnline()) ? R.drawable.sk919g_icon : R.drawable.sk919g_icon_no;
            } else if ("SK8208".equals(data.getType())) {
                iconId = (data.getIsOnline()) ? R.drawable.sk8604_icon : R.drawable.sk8604_icon_no;
            } else if ("SK236G".equals(data.getType())) {
                iconId = (data.getIsOnline()) ? R.drawable.sk236g_icon : R.drawable.sk236g_icon_no;
            } else {
                // A type matching none of the listed strings, including a null type, gets the same
                // icon pair as the second and fourth listed types.
                iconId = (data.getIsOnline()) ? R.drawable.sk8604_icon : R.drawable.sk8604_icon_no;
            }

            // Online and offline rows get different text colours. Both branches set a colour
            // because a recycled row keeps its previous one.
            if (data.getIsOnline()) {
                holder.itemtext.setTextColor(Color.parseColor("#52ace5"));
            } else {
                holder.itemtext.setTextColor(Color.parseColor("#ababab"));
            }
        } else {

            // In this set only the first listed type has its own icons; every other type, listed
            // or not, shares one pair.
            if ("SK836".equals(data.getType())) {
                iconId = (data.getIsOnline()) ? R.drawable.sk836_icon_bao : R.drawable.sk836_icon_no_bao;
            } else if ("SK8604".equals(data.getType())) {
                iconId = (data.getIsOnline()) ? R.drawable.sk_alarm_icon : R.drawable.sk_alarm_icon_no;
            } else if ("SK919G".equals(data.getType())) {
                iconId = (data.getIsOnline()) ? R.drawable.sk_alarm_icon : R.drawable.sk_alarm_icon_no;
            } else if ("SK8208".equals(data.getType())) {
                iconId = (data.getIsOnline()) ? R.drawable.sk_alarm_icon : R.drawable.sk_alarm_icon_no;
            } else if ("SK236G".equals(data.getType())) {
                iconId = (data.getIsOnline()) ? R.drawable.sk_alarm_icon : R.drawable.sk_alarm_icon_no;
            } else {
                iconId = (data.getIsOnline()) ? R.drawable.sk_alarm_icon : R.drawable.sk_alarm_icon_no;
            }

            // Offline uses the same colour as the other version's offline case; only the online
            // colour differs.
            if (data.getIsOnline()) {
                holder.itemtext.setTextColor(Color.parseColor("#666666"));
            } else {
                holder.itemtext.setTextColor(Color.parseColor("#ababab"));
            }
        }


        holder.itemicon.setImageResource(iconId);
        // A null or blank name falls back to the sn value. For example, a name of three spaces
        // shows the sn.
        if (data.getName()==null||data.getName().trim().isEmpty()){
            holder.itemtext.setText(data.getSn());
        }else {
            holder.itemtext.setText(data.getName());
        }

        // belong 0 and 1 show fixed labels with the switch hidden. Any other value shows the
        // switch, checked from the stored attention flag. Each branch sets the visibility of both
        // views because a recycled row may come from the other case.
        if (data.getBelong() == 0) {
            holder.attention.setVisibility(View.GONE);
            holder.possess.setVisibility(View.VISIBLE);
            holder.possess.setText("授权");
        } else if (data.getBelong() == 1) {
            holder.attention.setVisibility(View.GONE);
            holder.possess.setVisibility(View.VISIBLE);
            holder.possess.setText("个人");
        } else {
            holder.possess.setVisibility(View.GONE);
            holder.attention.setVisibility(View.VISIBLE);
            holder.attention.setChecked(data.getIsAttention());

        }

        holder.attention.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        // Passes the negation of the stored flag, read at click time from the device captured for
        // this bind, not the switch's new checked state. The switch and the data stay in step only
        // if the caller updates getIsAttention and refreshes.
        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAttentionDeviceChangedListener != null) {
                    mOnAttentionDeviceChangedListener.onAttentionDevice(position,!data.getIsAttention());
                }
            }
        });
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AttentionDeviceDetailActivity.class);
                intent.putExtra("ATT_KEY_SN", data.getSn());
                // The delayed extra is always sent as an empty string from this list.
                intent.putExtra("ATT_KEY_DELAYED", "");
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    public interface OnAttentionDeviceChangedListener {
        public void onAttentionDevice(int position,boolean isAttention);
    }

    private static class ViewHolder {
        public TextView possess;
        public RelativeLayout item;
        public TextView itemtext;
        public ImageView itemicon;
        public SwitchCompat attention;
    }
}
