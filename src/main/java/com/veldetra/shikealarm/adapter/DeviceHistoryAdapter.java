/*
 * Lists device history records. Each row shows an icon picked from keywords in the content, an
 * optional user name, the time, and one line joining type, content and location. Rows are recycled
 * through a holder kept in the view tag.
 */
package com.veldetra.shikealarm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.vo.http.HistoryResultVo;

import java.util.ArrayList;
import java.util.List;

public class DeviceHistoryAdapter extends BaseAdapter {

    private List<HistoryResultVo> resultVos = new ArrayList<>();
    private Context context;


    public DeviceHistoryAdapter(Context context, List<HistoryResultVo> resultVos) {
        this.context = context;
        this.resultVos = resultVos;

    }

    @Override
    public int getCount() {
        return resultVos.size();
    }

    @Override
    public Object getItem(int position) {
        return resultVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryResultVo item = resultVos.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.device_history_list_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Integer iconId = R.drawable.list_item_up;
        // Order matters: the home-arm phrase contains the plain arm word, so it is tested first.
        // For example, content containing 在家布防 gets the home-arm icon, not the arm icon. Content
        // with none of the keywords gets the alarm icon. A null content throws here, before the
        // null checks used for the text below.
        if (item.getContent().contains("在家布防")) {
            iconId = R.drawable.icon_home_arm_selector;
        } else if (item.getContent().contains("布防")) {
            iconId = R.drawable.icon_arm_selector;
        } else if (item.getContent().contains("撤防")) {
            iconId = R.drawable.icon_disarm_selector;
        } else if (item.getContent().contains("门铃")) {
            iconId = R.drawable.icon_doorbell;
        } else {
            iconId = R.drawable.icon_alarm;
        }
        viewHolder.iv_icon.setImageResource(iconId);

        // Records whose type equals 报警 never show a name, even when one is present. Other records
        // show the name only when it is non-empty. Every branch sets both text and visibility for
        // recycled rows.
        if ("报警".equals(item.getType())) {
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.tv_name.setText("");
        } else if (!TextUtils.isEmpty(item.getUsername())) {
            viewHolder.tv_name.setText(item.getUsername());
            viewHolder.tv_name.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.tv_name.setText("");
        }
        viewHolder.tv_time.setText(item.getTime() != null ? item.getTime() : "");
        // A null type or content becomes empty, and the location is added only when non-null. For
        // example, type A, content B and no location give A，B, joined with a full-width comma.
        viewHolder.tv_content.setText((item.getType() != null ? item.getType() : "") + "，" + (item.getContent() != null ? item.getContent() : "")
                + (item.getLocation() != null ? "，" + item.getLocation() : ""));
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_content;
        public ImageView iv_icon;
    }
}
