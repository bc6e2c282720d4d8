/*
 * Binds a list of DeviceVo records to ListView rows, each with an icon, a marquee name and a
 * trailing button. getView inflates or recycles a row and keeps its three child views in a
 * ViewHolder stored as the row's tag. It then takes one of two paths. A device that carries an
 * EZDeviceInfo is drawn from that object; any other device is drawn from its own type, name and
 * online flag. The button's click goes to one of three OnMoreClickListener callbacks, chosen by
 * which path built the row and by the device type.
 */
package com.veldetra.shikealarm.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.view.MarqueeTextView;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceListSearchAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this default with the caller's list itself, not a copy, so getCount
	 * and getView read whatever that list holds at bind time.
	 */
	private List<DeviceVo> list = new CopyOnWriteArrayList<DeviceVo>();
	/**
	 * May be null, because both click handlers check it before calling.
	 */
	private OnMoreClickListener mOnMoreClickListener = null;

	public DeviceListSearchAdapter(List<DeviceVo> list,OnMoreClickListener mOnMoreClickListener) {
		super();
		this.list = list;
		this.mOnMoreClickListener=mOnMoreClickListener;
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
		// Ids are plain positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final DeviceVo deviceInfoVo = list.get(position);
		// A null contentView means there is no row to recycle, so a new one is inflated and its
		// holder stored as the tag. Otherwise the stored holder is reused, so findViewById runs
		// only once per row view.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = View.inflate(parent.getContext(),
					R.layout.fragment_content_list_item2, null);
			viewHolder.itemicon = (ImageView) contentView
					.findViewById(R.id.itemicon);
			viewHolder.itemtext = (MarqueeTextView) contentView
					.findViewById(R.id.itemtext);
			viewHolder.btn_icon=(ImageView)contentView
					.findViewById(R.id.btn_icon);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		Integer icon = R.drawable.list_item_up;
		Spanned s=Html.fromHtml("");
		EZDeviceInfo ez=deviceInfoVo.getEzDevice();
		// With no EZ device attached, the row is built from the DeviceVo fields.
		if(ez==null){
			String name=""; 
			// A null or whitespace-only name falls back to the serial number, so a name of "  "
			// shows the SN.
			if (deviceInfoVo.getDeviceName()==null || deviceInfoVo.getDeviceName().trim().isEmpty()) {
				 name= deviceInfoVo.getSn();
			}
			else{
				 name= deviceInfoVo.getDeviceName();
			}
			// Picks the online icon or the _no icon for each type. Types share artwork: SK8208 and
			// any unlisted type use the SK8604 pair, and SK9120G/W and SK9236G/W all use the
			// SK9120 pair. Because of the final else, the initial list_item_up value is always
			// replaced on this path.
			if("SK836".equals(deviceInfoVo.getDeviceType())){
				icon=deviceInfoVo.isOnline()?R.drawable.sk836_icon:R.drawable.sk836_icon_no;
			}
			else if("SK8604".equals(deviceInfoVo.getDeviceType())){
				icon=deviceInfoVo.isOnline()?R.drawable.sk8604_icon:R.drawable.sk8604_icon_no;
			}else if("SK919G".equals(deviceInfoVo.getDeviceType())){
				icon=deviceInfoVo.isOnline()?R.drawable.sk919g_icon:R.drawable.sk919g_icon_no;
			}else if("SK8208".equals(deviceInfoVo.getDeviceType())){
				icon=deviceInfoVo.isOnline()?R.drawable.sk8604_icon:R.drawable.sk8604_icon_no;
			}else if("SK236G".equals(deviceInfoVo.getDeviceType())){
				icon=deviceInfoVo.isOnline()?R.drawable.sk236g_icon:R.drawable.sk236g_icon_no;
			}else if("SK519V".equals(deviceInfoVo.getDeviceType())){
				icon=deviceInfoVo.isOnline()?R.drawable.sk519v_icon:R.drawable.sk519v_icon_no;
			}else if("SK9120G".equals(deviceInfoVo.getDeviceType())){
				icon=deviceInfoVo.isOnline()?R.drawable.sk9120_icon:R.drawable.sk9120_icon_no;
			}else if("SK9120W".equals(deviceInfoVo.getDeviceType())){
				icon=deviceInfoVo.isOnline()?R.drawable.sk9120_icon:R.drawable.sk9120_icon_no;
			}else if("SK9236G".equals(deviceInfoVo.getDeviceType())){
				icon=deviceInfoVo.isOnline()?R.drawable.sk9120_icon:R.drawable.sk9120_icon_no;
			}else if("SK9236W".equals(deviceInfoVo.getDeviceType())){
				icon=deviceInfoVo.isOnline()?R.drawable.sk9120_icon:R.drawable.sk9120_icon_no;
			}else if("SK838".equals(deviceInfoVo.getDeviceType())){
				icon=deviceInfoVo.isOnline()?R.drawable.sk838_icon:R.drawable.sk838_icon_no;
			}else{
				icon=deviceInfoVo.isOnline()?R.drawable.sk8604_icon:R.drawable.sk8604_icon_no;
			}
			
			// Only the online flag changes the result here. Every device-type and defence-state
			// branch wraps the name in the same font tag: #52ace5 when online and #ababab when
			// offline.
			if (deviceInfoVo.isOnline()) {
				if("SK836".equals(deviceInfoVo.getDeviceType())||"SK519V".equals(deviceInfoVo.getDeviceType())){
					s=Html.fromHtml("<font color='#52ace5'>"+name+"</font>");
				}else if("SK838".equals(deviceInfoVo.getDeviceType())){
					s=Html.fromHtml("<font color='#52ace5'>"+name+"</font>");
				}else {
					if (deviceInfoVo.getDefenceState()==1) {//布防
						s=Html.fromHtml("<font color='#52ace5'>"+name+"</font>");
					} else if (deviceInfoVo.getDefenceState()==2) {//撤防
						s=Html.fromHtml("<font color='#52ace5'>"+name+"</font>");
					} else if (deviceInfoVo.getDefenceState()==3) {//半布防
						s=Html.fromHtml("<font color='#52ace5'>"+name+"</font>");
					}else {
						s=Html.fromHtml("<font color='#52ace5'>"+name+"</font>");
					}
				}
			} else {
				if("SK836".equals(deviceInfoVo.getDeviceType())||"SK519V".equals(deviceInfoVo.getDeviceType())){
					s=Html.fromHtml("<font color='#ababab'>"+name+"</font>");
				}
				else if("SK838".equals(deviceInfoVo.getDeviceType())){
					s=Html.fromHtml("<font color='#ababab'>"+name+"</font>");
				}else {
					if (deviceInfoVo.getDefenceState()==1) {//布防
						s=Html.fromHtml("<font color='#ababab'>"+name+"</font>");
					} else if (deviceInfoVo.getDefenceState()==2) {//撤防
						s=Html.fromHtml("<font color='#ababab'>"+name+"</font>");
					} else if (deviceInfoVo.getDefenceState()==3) {//半布防
						s=Html.fromHtml("<font color='#ababab'>"+name+"</font>");
					}else {
						s=Html.fromHtml("<font color='#ababab'>"+name+"</font>");
					}
				}
			}
			// Icon and text are set on every bind, because a recycled row still shows the previous
			// device.
			viewHolder.itemicon.setImageResource(icon);
			viewHolder.itemtext.setText(s);
			// The value is copied into a final local so the anonymous click handler can capture
			// it.
			final Spanned s1=s;
			// A new listener on each bind replaces any listener left by a recycled row, so a click
			// reports this row's device and position.
			viewHolder.btn_icon.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// SK838 rows pass the DeviceVo itself to the listener. Other types pass the
					// position and the styled name shown in the row.
					if("SK838".equals(deviceInfoVo.getDeviceType())){
						if (mOnMoreClickListener != null) {
							mOnMoreClickListener.onMoreClickBySK838(deviceInfoVo, position);
						}
					}
					else{
						if (mOnMoreClickListener != null) {
							mOnMoreClickListener.onMoreClick(position,s1);
						}
					}
				}
			});
		

			return contentView;
		}else{

			viewHolder.itemicon.setImageResource(R.drawable.ic_launcher);
			viewHolder.itemtext.setText(ez.getDeviceName());

			// On the EZ path the text colour is set directly rather than through markup. A status
			// of 2 gets #ababab text and ez_icon_no; any other status gets #52ace5 and ez_icon.
			if(ez.getStatus()==2){
				viewHolder.itemtext.setTextColor(Color.parseColor("#ababab"));
				viewHolder.itemicon.setImageResource(R.drawable.ez_icon_no);
			}else{
				viewHolder.itemtext.setTextColor(Color.parseColor("#52ace5"));
				viewHolder.itemicon.setImageResource(R.drawable.ez_icon);
			}
			// EZ rows report only their position.
			viewHolder.btn_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnMoreClickListener != null) {
						mOnMoreClickListener.onMoreClickByEZDevice(position);
					}
				}
			});

			return contentView;
		}		
		
	}

	/**
	 * Callbacks for the trailing row button. Which one fires depends on the path and device type
	 * handled in getView.
	 */
	public interface OnMoreClickListener {
		public void onMoreClick(int position,Spanned s);
		public void onMoreClickBySK838(DeviceVo deviceVo, int position);
		public void onMoreClickByEZDevice(int position);
	}
	
	static class ViewHolder {
		public ImageView itemicon;
		public MarqueeTextView itemtext;
		public ImageView btn_icon;
	}
}
