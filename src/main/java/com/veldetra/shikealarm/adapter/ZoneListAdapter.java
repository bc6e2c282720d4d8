/*
 * Builds the rows of a zone list from ZoneVo objects. Each row shows a title made from the zone
 * index and name, a two-line badge marking the zone as wired or wireless, and a more icon. Tapping
 * that icon passes the row's position to an optional OnItemMoreListener. The listener is read when
 * the tap happens, so it can be set before or after the list is shown.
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

/**
 * <p>防区列表Adapter</p>
 */
public class ZoneListAdapter extends BaseAdapter {

    private List<ZoneVo> zoneVos;
    private OnItemMoreListener mOnItemMoreListener;

    /**
     * The list is held as given; it must not be null, since getCount calls size on it.
     */
    public ZoneListAdapter(List<ZoneVo> zoneVos){
        this.zoneVos = zoneVos;
    }

    public void setOnItemMoreListener(OnItemMoreListener mOnItemMoreListener){
        this.mOnItemMoreListener = mOnItemMoreListener;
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
        // Child views are looked up once per inflated row and kept in the holder for later
        // recycling.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_list, null);
            holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.tv_group = (TextView)convertView.findViewById(R.id.tv_group);
            holder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
            holder.iv_more = (ImageView)convertView.findViewById(R.id.iv_more);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        ZoneVo data = zoneVos.get(position);
        // The group label is cleared and hidden on every bind, so a recycled row never shows it.
        holder.tv_group.setText("");
        holder.tv_group.setVisibility(View.GONE);
        // A null, empty or whitespace-only name falls back to a wired or wireless label; for
        // example, a wireless zone with index 3 and name " " gets the title "3 - 无线防区".
        if(data.getZoneName()!=null && !data.getZoneName().trim().isEmpty()){
            holder.tv_title.setText(data.getZoneIndex()+" - "+data.getZoneName());
        }else{
            holder.tv_title.setText(data.getZoneIndex()+(data.isWire()?" - 有线防区":" - 无线防区"));
        }
        // The newline stacks the two badge characters vertically. Wireless zones get the
        // half-armed colour and wired zones get the armed colour.
        if(!data.isWire()){
            holder.tv_type.setText("无\n线");
            holder.tv_type.setBackgroundColor(parent.getResources().getColor(R.color.bg_color_half_armed));
        }else{
            holder.tv_type.setText("有\n线");
            holder.tv_type.setBackgroundColor(parent.getResources().getColor(R.color.bg_color_arm));
        }
        // A new click listener is set on each bind and replaces the one left from the row's
        // previous position, so a tap reports the position currently shown.
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so a tap does nothing until one has been set.
                if(mOnItemMoreListener!=null){
                    mOnItemMoreListener.onItemMore(position);
                }
            }
        });
        return convertView;
    }


    private final static class ViewHolder {
        private TextView tv_title;
        private TextView tv_type;
        private TextView tv_group;
        private ImageView iv_more;
    }

    /**
     * Callback that receives the adapter position of the row whose more icon was tapped.
     */
    public interface OnItemMoreListener{
        void onItemMore(int arg0);
    }

}
