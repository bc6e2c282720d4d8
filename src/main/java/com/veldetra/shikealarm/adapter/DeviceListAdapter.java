/*
 * Binds a list of device records to Android list rows: each record becomes either a group header
 * bar or a device row with a status icon and a coloured HTML label. The constructor and the
 * refresh method decide which records are kept, and getView reads that kept list by position,
 * reusing row views through a tag-stored holder. A device row's icon and label depend on the app
 * build constant, the device type, online state, ownership and defence state. Taps on group bars,
 * device rows and the per-row more button are routed to the optional OnMoreClickListener with the
 * row position.
 */
package com.veldetra.shikealarm.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.ezviz.EZUtils;
import com.veldetra.shikealarm.view.MarqueeTextView;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceListAdapter extends BaseAdapter {
    /**
     * Rows currently shown; the constructor and the refresh method replace this reference
     * outright, so getCount, getItem and getView always read whichever list was assigned last.
     */
    private List<DeviceVo> list = new CopyOnWriteArrayList<>();
    /**
     * Optional callback target; each click handler below checks it for null before calling, so a
     * null listener just makes taps do nothing.
     */
    private OnMoreClickListener mOnMoreClickListener = null;


    /**
     * Keeps only records whose EZ device is null, in their original order, in a fresh ArrayList so
     * the caller's list is not changed; for example [A(no EZ), B(EZ set), C(no EZ)] becomes [A,
     * C]. A null list throws from the for-each loop.
     */
    public DeviceListAdapter(List<DeviceVo> list, OnMoreClickListener listener) {
        List<DeviceVo> skList = new ArrayList<>();
        for (DeviceVo vo : list) {
            //关闭萤石摄像头
            if (vo.getEzDevice() == null) {
                skList.add(vo);
            }
        }
        this.list = skList;
        mOnMoreClickListener = listener;
    }


    /**
     * Swaps in new data and redraws: with MyApplication.isShowEZDevice true the records are
     * filtered like in the constructor, otherwise the given list is used unfiltered.
     */
    public void notifyDataSetChanged(List<DeviceVo> list) {
        if (MyApplication.isShowEZDevice) {
            this.list.clear();
            List<DeviceVo> skList = new ArrayList<>();
            for (DeviceVo vo : list) {
                //关闭萤石摄像头
                if (vo.getEzDevice() == null) {
                    skList.add(vo);
                }
            }
            this.list = skList;
        } else {
            // Plain reference assignment, so the adapter now reads the caller's own list object
            // and sees any later changes the caller makes to it.
            this.list = list;
        }
        // Calls BaseAdapter's no-argument version so the attached list view asks for its rows
        // again through getCount and getView.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count is the size of the kept list, so filtered-out records never get a position.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a slot, not a particular device, and changes
        // when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        DeviceVo deviceInfoVo = list.get(position);
        // Inflates and looks up the child views only for a new row; a recycled row gets its holder
        // back from the tag, so every visibility, text and listener below must be set again on
        // each call to undo what the previous record left.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.fragment_content_list_item2, null);
            viewHolder.itemicon = (ImageView) convertView
                    .findViewById(R.id.itemicon);
            viewHolder.tv_group_title = (TextView) convertView.findViewById(R.id.tv_group_title);
            viewHolder.itemtext = (MarqueeTextView) convertView
                    .findViewById(R.id.itemtext);
            viewHolder.btn_icon = (ImageView) convertView.findViewById(R.id.btn_icon);
            viewHolder.view_85dp = convertView.findViewById(R.id.view_85dp);
            viewHolder.toolitem = (RelativeLayout) convertView
                    .findViewById(R.id.toolitem);
            viewHolder.rl_group_bar = (RelativeLayout) convertView.findViewById(R.id.rl_group_bar);
            viewHolder.tv_group_count = (TextView) convertView.findViewById(R.id.tv_group_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The spacer shows only under the last row; with 5 rows, positions 0 to 3 hide it and
        // position 4 shows it, and both branches are needed because a recycled view may have been
        // the last row before.
        if (position < list.size() - 1) {
            viewHolder.view_85dp.setVisibility(View.GONE);
        } else {
            viewHolder.view_85dp.setVisibility(View.VISIBLE);
        }
        viewHolder.view_85dp.setEnabled(false);

        // Group header records reuse their fields: the device name becomes the header title and
        // the camera SN string becomes the count text, while the device part of the row is hidden.
        if ("ITEM_TYPE_GROUP".equals(deviceInfoVo.getDeviceType())) {


            viewHolder.toolitem.setVisibility(View.GONE);
            viewHolder.rl_group_bar.setVisibility(View.VISIBLE);

            viewHolder.tv_group_title.setText(deviceInfoVo.getDeviceName());
            viewHolder.tv_group_count.setText(deviceInfoVo.getCameraSN());
            //点击分组栏事件
            viewHolder.rl_group_bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMoreClickListener != null) {
                        mOnMoreClickListener.onItemClick(position);
                    }
                }
            });

        } else {
            Integer resid = R.drawable.list_item_up;
            viewHolder.rl_group_bar.setVisibility(View.GONE);
            viewHolder.toolitem.setVisibility(View.VISIBLE);
            Spanned spanreal = Html.fromHtml("");
            EZDeviceInfo ezDeviceInfo = deviceInfoVo.getEzDevice();
            EZUtils.getCameraInfoFromDevice(ezDeviceInfo, 0);
            //显示设备详细
            if (ezDeviceInfo == null) {
                String devname;
                // Falls back to the serial number when the name is null or only whitespace; a name
                // of "  " trims to empty and shows the SN instead.
                if (deviceInfoVo.getDeviceName() == null || deviceInfoVo.getDeviceName().trim().isEmpty()) {
                    devname = deviceInfoVo.getSn();
                } else {
                    devname = deviceInfoVo.getDeviceName();
                }

                // Two display styles are chosen by the build-wide Constant.APP_VERSION: this
                // branch uses per-model icons and multi-coloured labels, the else branch uses
                // shared alarm icons and one-colour labels.
                if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {

                    // Each listed model has an online and an offline icon; SK8208 and any unlisted
                    // type reuse the SK8604 pair, and the four SK9120/SK9236 variants share the
                    // SK9120 pair.
                    if ("SK836".equals(deviceInfoVo.getDeviceType())) {
                        resid = (deviceInfoVo.isOnline() ? R.drawable.sk836_icon : R.drawable.sk836_icon_no);
                    } else if ("SK8604".equals(deviceInfoVo.getDeviceType())) {
                        resid = (deviceInfoVo.isOnline() ? R.drawable.sk8604_icon : R.drawable.sk8604_icon_no);
                    } else if ("SK919G".equals(deviceInfoVo.getDeviceType())) {
                        resid = (deviceInfoVo.isOnline() ? R.drawable.sk919g_icon : R.drawable.sk919g_icon_no);
                    } else if ("SK8208".equals(deviceInfoVo.getDeviceType())) {
                        resid = (deviceInfoVo.isOnline() ? R.drawable.sk8604_icon : R.drawable.sk8604_icon_no);
                    } else if ("SK236G".equals(deviceInfoVo.getDeviceType())) {
                        resid = (deviceInfoVo.isOnline() ? R.drawable.sk236g_icon : R.drawable.sk236g_icon_no);
                    } else if ("SK519V".equals(deviceInfoVo.getDeviceType())) {
                        resid = (deviceInfoVo.isOnline() ? R.drawable.sk519v_icon : R.drawable.sk519v_icon_no);
                    } else if ("SK9120G".equals(deviceInfoVo.getDeviceType())) {
                        resid = (deviceInfoVo.isOnline() ? R.drawable.sk9120_icon : R.drawable.sk9120_icon_no);
                    } else if ("SK9120W".equals(deviceInfoVo.getDeviceType())) {
                        resid = (deviceInfoVo.isOnline() ? R.drawable.sk9120_icon : R.drawable.sk9120_icon_no);
                    } else if ("SK9236G".equals(deviceInfoVo.getDeviceType())) {
                        resid = (deviceInfoVo.isOnline() ? R.drawable.sk9120_icon : R.drawable.sk9120_icon_no);
                    } else if ("SK9236W".equals(deviceInfoVo.getDeviceType())) {
                        resid = (deviceInfoVo.isOnline() ? R.drawable.sk9120_icon : R.drawable.sk9120_icon_no);
                    } else if ("SK838".equals(deviceInfoVo.getDeviceType())) {
                        resid = (deviceInfoVo.isOnline() ? R.drawable.sk838_icon : R.drawable.sk838_icon_no);
                    } else {
                        resid = (deviceInfoVo.isOnline() ? R.drawable.sk8604_icon : R.drawable.sk8604_icon_no);
                    }
                    // Online labels use #52ace5; the offline branch below builds the same shapes
                    // in #ababab.
                    if (deviceInfoVo.isOnline()) {
                        // SK836 and SK519V are labelled as cameras with an ownership tag (个人 when
                        // the user owns it, 授权 otherwise) and no defence state.
                        if ("SK836".equals(deviceInfoVo.getDeviceType()) || "SK519V".equals(deviceInfoVo.getDeviceType())) {
                            spanreal = Html.fromHtml(
                                    "<font color='#52ace5'>"
                                            + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                            + "</font>"
                                            + "<font color='#52ace5'>"
                                            + "【摄像机】"
                                            + "</font>"
                                            + "<font color='#52ace5'>"
                                            + devname
                                            + "</font>");
                        } else if ("SK838".equals(deviceInfoVo.getDeviceType())) {

                            // SK838 rows show only the device name, with no ownership or state
                            // tags.
                            spanreal = Html.fromHtml(

                                    "<font color='#52ace5'>"
                                            + devname
                                            + "</font>");
                        } else {
                            // Other types get ownership, then a defence-state tag: 1 gives 布防 in
                            // green #0EA929, 2 gives 撤防, 3 gives 半布防, and any other value gives
                            // 未知, each followed by the name.
                            if (deviceInfoVo.getDefenceState() == 1) {
                                spanreal = Html.fromHtml(
                                        "<font color='#52ace5'>"
                                                + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                                + "</font>"
                                                + "<font color='#0EA929'>"
                                                + "【布防】"
                                                + "</font>"
                                                + "<font color='#52ace5'>"
                                                + devname
                                                + "</font>");
                            } else if (deviceInfoVo.getDefenceState() == 2) {
                                spanreal = Html.fromHtml(
                                        "<font color='#52ace5'>"
                                                + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                                + "</font>"
                                                + "<font color='#52ace5'>"
                                                + "【撤防】"
                                                + "</font>"
                                                + "<font color='#52ace5'>"
                                                + devname
                                                + "</font>");
                            } else if (deviceInfoVo.getDefenceState() == 3) {
                                spanreal = Html.fromHtml(
                                        "<font color='#52ace5'>"
                                                + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                                + "</font>"
                                                + "<font color='#52ace5'>"
                                                + "【半布防】"
                                                + "</font>"
                                                + "<font color='#52ace5'>"
                                                + devname
                                                + "</font>");
                            } else {
                                spanreal = Html.fromHtml(
                                        "<font color='#52ace5'>"
                                                + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                                + "</font>"
                                                + "<font color='#52ace5'>"
                                                + "【未知】"
                                                + "</font>"
                                                + "<font color='#52ace5'>"
                                                + devname
                                                + "</font>");
                            }
                        }
                    } else {
                        // Offline rows follow the same type and defence-state branching as the
                        // online ones, but every part is grey #ababab and the armed tag is not
                        // shown in green.
                        if ("SK836".equals(deviceInfoVo.getDeviceType()) ||
                                "SK519V".equals(deviceInfoVo.getDeviceType())) {
                            spanreal = Html.fromHtml("<font color='#ababab'>"
                                    + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                    + "</font>"
                                    + "<font color='#ababab'>"
                                    + "【摄像机】"
                                    + "</font>"
                                    + "<font color='#ababab'>"
                                    + devname
                                    + "</font>");
                        } else if ("SK838".equals(deviceInfoVo.getDeviceType())) {
                            spanreal = Html.fromHtml(
                                    "<font color='#ababab'>"
                                            + devname
                                            + "</font>");
                        } else {
                            if (deviceInfoVo.getDefenceState() == 1) {
                                spanreal = Html.fromHtml("<font color='#ababab'>"
                                        + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                        + "</font>"
                                        + "<font color='#ababab'>"
                                        + "【布防】"
                                        + "</font>"
                                        + "<font color='#ababab'>"
                                        + devname
                                        + "</font>");
                            } else if (deviceInfoVo.getDefenceState() == 2) {
                                spanreal = Html.fromHtml("<font color='#ababab'>"
                                        + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                        + "</font>"
                                        + "<font color='#ababab'>"
                                        + "【撤防】"
                                        + "</font>"
                                        + "<font color='#ababab'>"
                                        + devname
                                        + "</font>");
                            } else if (deviceInfoVo.getDefenceState() == 3) {
                                spanreal = Html.fromHtml("<font color='#ababab'>"
                                        + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                        + "</font>"
                                        + "<font color='#ababab'>"
                                        + "【半布防】"
                                        + "</font>"
                                        + "<font color='#ababab'>"
                                        + devname
                                        + "</font>");
                            } else {
                                spanreal = Html.fromHtml("<font color='#ababab'>"
                                        + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                        + "</font>"
                                        + "<font color='#ababab'>"
                                        + "【未知】"
                                        + "</font>"
                                        + "<font color='#ababab'>"
                                        + devname
                                        + "</font>");
                            }
                        }
                    }

                } else {

                    // In this style only SK836 keeps model icons; every other type, listed or not,
                    // gets its icon from setIcon, which depends on online and defence state only.
                    if ("SK836".equals(deviceInfoVo.getDeviceType())) {
                        resid = (deviceInfoVo.isOnline() ? R.drawable.sk836_icon_bao : R.drawable.sk836_icon_no_bao);
                    } else if ("SK8604".equals(deviceInfoVo.getDeviceType())) {
                        resid = setIcon(deviceInfoVo);
                    } else if ("SK919G".equals(deviceInfoVo.getDeviceType())) {
                        resid = setIcon(deviceInfoVo);
                    } else if ("SK8208".equals(deviceInfoVo.getDeviceType())) {
                        resid = setIcon(deviceInfoVo);
                    } else if ("SK236G".equals(deviceInfoVo.getDeviceType())) {
                        resid = setIcon(deviceInfoVo);
                    } else {
                        resid = setIcon(deviceInfoVo);
                    }
                    // Labels here use a single font colour, #666666 when online and #ababab when
                    // offline; SK836 and SK519V show ownership plus name, and all other types,
                    // SK838 included, add the defence-state tag.
                    if (deviceInfoVo.isOnline()) {
                        if ("SK836".equals(deviceInfoVo.getDeviceType()) ||
                                "SK519V".equals(deviceInfoVo.getDeviceType())) {
                            spanreal = Html.fromHtml("<font color='#666666'>"
                                    + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                    + devname
                                    + "</font>");
                        } else {
                            if (deviceInfoVo.getDefenceState() == 1) {
                                spanreal = Html.fromHtml("<font color='#666666'>"
                                        + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                        + "【布防】"
                                        + devname
                                        + "</font>");
                            } else if (deviceInfoVo.getDefenceState() == 2) {
                                spanreal = Html.fromHtml("<font color='#666666'>"
                                        + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                        + "【撤防】"
                                        + devname
                                        + "</font>");
                            } else if (deviceInfoVo.getDefenceState() == 3) {
                                spanreal = Html.fromHtml("<font color='#666666'>"
                                        + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                        + "【半布防】"
                                        + devname
                                        + "</font>");
                            } else {
                                spanreal = Html.fromHtml("<font color='#666666'>"
                                        + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                        + "【未知】"
                                        + devname
                                        + "</font>");
                            }
                        }
                    } else {
                        if ("SK836".equals(deviceInfoVo.getDeviceType()) ||
                                "SK519V".equals(deviceInfoVo.getDeviceType())) {
                            spanreal = Html.fromHtml("<font color='#ababab'>"
                                    + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                    + devname
                                    + "</font>");
                        } else {
                            if (deviceInfoVo.getDefenceState() == 1) {
                                spanreal = Html.fromHtml("<font color='#ababab'>"
                                        + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                        + "【布防】"
                                        + devname
                                        + "</font>");
                            } else if (deviceInfoVo.getDefenceState() == 2) {
                                spanreal = Html.fromHtml("<font color='#ababab'>"
                                        + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                        + "【撤防】"
                                        + devname
                                        + "</font>");
                            } else if (deviceInfoVo.getDefenceState() == 3) {
                                spanreal = Html.fromHtml("<font color='#ababab'>"
                                        + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                        + "【半布防】"
                                        + devname
                                        + "</font>");
                            } else {
                                spanreal = Html.fromHtml("<font color='#ababab'>"
                                        + "【" + (deviceInfoVo.isOwnerDevice() ? "个人" : "授权") + "】"
                                        + "【未知】"
                                        + devname
                                        + "</font>");
                            }
                        }
                    }

                }
                // Both styles meet here: the icon and label chosen above are applied together,
                // after every branch has assigned them.
                viewHolder.itemicon.setImageResource(resid);
                viewHolder.itemtext.setText(spanreal);
                // The anonymous listener below can only capture effectively final locals, and
                // spanreal is reassigned in the branches above, so a final copy is taken.
                final Spanned finalSpanreal = spanreal;
                // The more button sends SK838 rows to their own callback with the record itself;
                // any other type goes to onMoreClick with the position and the exact label shown
                // in this row.
                viewHolder.btn_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("SK838".equals(deviceInfoVo.getDeviceType())) {
                            if (mOnMoreClickListener != null) {
                                mOnMoreClickListener.onMoreClickBySK838(deviceInfoVo, position);
                            }
                        } else {
                            if (mOnMoreClickListener != null) {
                                mOnMoreClickListener.onMoreClick(position, finalSpanreal);
                            }
                        }
                    }
                });
            }
            // Set for every non-header row, including ones whose icon and label were not updated
            // above, and reset on each bind so the reported position is the current one.
            viewHolder.toolitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMoreClickListener != null) {
                        mOnMoreClickListener.onItemClick(position);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Picks the shared alarm icon: offline always gives the offline icon; online gives the armed
     * icon for defence state 1, the disarmed icon for 2, and the plain icon for any other value,
     * so state 3 online maps to sk_alarm_icon.
     */
    private int setIcon(DeviceVo deviceInfoVo) {
        int resid;
        if (deviceInfoVo.isOnline()) {
            if (deviceInfoVo.getDefenceState() == 1) {
                resid = R.drawable.sk_alarm_icon_defence;
            } else if (deviceInfoVo.getDefenceState() == 2) {
                resid = R.drawable.sk_alarm_icon_cancel;
            } else {
                resid = R.drawable.sk_alarm_icon;
            }

        } else {
            resid = R.drawable.sk_alarm_icon_no;
        }
        return resid;
    }

    /**
     * Callbacks raised by row taps; positions index the adapter's kept list, which may differ from
     * the list the caller passed in if records were filtered out.
     */
    public interface OnMoreClickListener {
        /**
         * Called from a non-SK838 device row's more button, with the Spanned label built for that
         * row so the receiver can show the same text.
         */
        void onMoreClick(int position, Spanned content);

        /**
         * Called both for a group header bar tap and for a device row tap, so the receiver must
         * tell the two apart itself, for example through getItem and the device type.
         */
        void onItemClick(int position);

        void onMoreClickByEZDevice(int position);

        /**
         * Called from an SK838 row's more button with the record bound at the time the row was
         * drawn.
         */
        void onMoreClickBySK838(DeviceVo deviceVo, int position);
    }

    /**
     * Holds the child views found once per inflated row and stored in the row's tag, so recycled
     * rows skip the findViewById lookups.
     */
    static class ViewHolder {
        public ImageView itemicon, btn_icon;
        public MarqueeTextView itemtext;
        private View view_85dp;
        private RelativeLayout toolitem;
        private RelativeLayout rl_group_bar;
        public TextView tv_group_title, tv_group_count;
    }
}
