/*
 * Lists zones with a title, a two-character type badge set on two lines and, for zones whose
 * isWire is false, the group of eight their index falls into. The zone list is kept by reference.
 * The more-button listener is set separately after construction, so taps before
 * setOnItemMoreListener are dropped. Rows are recycled through a holder kept in the view tag.
 */
package com.veldetra.shikealarm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.operation.ZoneVo;

import java.util.List;

public class BusZoneListAdapter extends BaseAdapter {

    private List<ZoneVo> zoneVos;
    private OnItemMoreListener mOnItemMoreListener;

    public void setOnItemMoreListener(OnItemMoreListener onItemMoreListener) {
        this.mOnItemMoreListener = onItemMoreListener;
    }

    /**
     * The list is not checked, so a null list makes getCount throw.
     */
    public BusZoneListAdapter(List<ZoneVo> zoneVos) {
        this.zoneVos = zoneVos;
    }

    @Override
    public int getCount() {
        return zoneVos.size();
    }

    @Override
    public Object getItem(int position) {
        return zoneVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's layout attributes from the XML are not
            // applied and the list view supplies default params.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_list, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZoneVo data = zoneVos.get(position);
        // Group labels cover indices up to 96 in blocks of eight. For example, zone 19 is above 16
        // and at most 24, so it gets 17-24. An index of 0 or below falls in the first block. An
        // index above 96 leaves the label empty but still visible.
        String group = "";
        if (!data.isWire()) {
            if (data.getZoneIndex() <= 8) {
                group = "1-8";
            } else if (data.getZoneIndex() > 8 && data.getZoneIndex() <= 16) {
                group = "9-16";
            } else if (data.getZoneIndex() > 16 && data.getZoneIndex() <= 24) {
                group = "17-24";
            } else if (data.getZoneIndex() > 24 && data.getZoneIndex() <= 32) {
                group = "25-32";
            } else if (data.getZoneIndex() > 32 && data.getZoneIndex() <= 40) {
                group = "33-40";
            } else if (data.getZoneIndex() > 40 && data.getZoneIndex() <= 48) {
                group = "41-48";
            } else if (data.getZoneIndex() > 48 && data.getZoneIndex() <= 56) {
                group = "49-56";
            } else if (data.getZoneIndex() > 56 && data.getZoneIndex() <= 64) {
                group = "57-64";
            } else if (data.getZoneIndex() > 64 && data.getZoneIndex() <= 72) {
                group = "65-72";
            } else if (data.getZoneIndex() > 72 && data.getZoneIndex() <= 80) {
                group = "73-80";
            } else if (data.getZoneIndex() > 80 && data.getZoneIndex() <= 88) {
                group = "81-88";
            } else if (data.getZoneIndex() > 88 && data.getZoneIndex() <= 96) {
                group = "89-96";
            }
            holder.tv_group.setText(group);
            holder.tv_group.setVisibility(View.VISIBLE);
        } else {
            // Clearing the text as well as hiding it keeps a recycled row from carrying an old
            // group.
            holder.tv_group.setText("");
            holder.tv_group.setVisibility(View.GONE);
        }

        // A null or blank name becomes a generic label for the zone kind. For example, a wired
        // zone 3 with no name shows "3 - 有线防区".
        if (data.getZoneName() == null || data.getZoneName().trim().isEmpty()) {
            holder.tv_title.setText(data.isWire() ? data.getZoneIndex() + " - 有线防区" : data.getZoneIndex() + " - 总线防区");
        } else {
            holder.tv_title.setText(data.getZoneIndex() + " - " + data.getZoneName());
        }
        if (!data.isWire()) {
            // The newline stacks the two characters; the background colour also tells the two
            // kinds apart.
            holder.tv_type.setText("总\n线");
            holder.tv_type.setBackgroundColor(parent.getResources().getColor(R.color.bg_color_half_armed));
        } else {
            holder.tv_type.setText("有\n线");
            holder.tv_type.setBackgroundColor(parent.getResources().getColor(R.color.bg_color_arm));
        }

        // Rebound per bind so a recycled row reports its current position. The listener field is
        // read at click time, so one set later still applies.
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemMoreListener != null) {
                    mOnItemMoreListener.onItemMore(position);
                }
            }
        });
        return convertView;
    }

    private static final class ViewHolder {
        private ImageView iv_more;
        private TextView tv_title;
        private TextView tv_type;
        private TextView tv_group;
    }

    public interface OnItemMoreListener {
        void onItemMore(int position);
    }
}
