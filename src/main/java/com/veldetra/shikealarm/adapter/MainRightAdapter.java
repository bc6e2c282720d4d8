/*
 * Renders MenuItem entries, each carrying a DeviceVo, as rows with the item's icon and a styled
 * device caption. The row whose serial matches Constant.selectDevice gets a fixed highlight
 * background. The caption is built as HTML, and its content depends on the build variant in
 * Constant.APP_VERSION, the online flag, the device type and the defence state. Views are inflated
 * from the stored Context and recycled through a ViewHolder kept in the tag.
 */
package com.veldetra.shikealarm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.vo.http.DeviceVo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainRightAdapter extends BaseAdapter {
	
	/**
	 * The constructor overwrites this default with the caller's list; the list is stored, not
	 * copied.
	 */
	private List<MenuItem> menus=new CopyOnWriteArrayList<MenuItem>();
	/**
	 * Rows are inflated from this context rather than from the parent's context.
	 */
	private Context context;
	
	public MainRightAdapter(Context context,List<MenuItem> menus) {
		super();
		this.context=context;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		MenuItem menu=menus.get(position);
		
		// Each MenuItem must carry a DeviceVo with a non-null serial, because getSn() is called on
		// it below.
		DeviceVo deviceVo =menu.getData();
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = View.inflate(context, R.layout.fragment_right_list_item, null);
			viewHolder.itemicon=(ImageView)contentView.findViewById(R.id.itemicon);
			viewHolder.itemtext=(TextView)contentView.findViewById(R.id.itemtext);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// Text colour and background are reset on every bind, so a recycled row does not keep the
		// previous device's look.
		viewHolder.itemtext.setTextColor(Color.parseColor("#666666"));
		// The selected device is matched by serial and gets the flat #e8e9e9 background; every
		// other row gets the list_item_selector1 drawable.
		if(deviceVo.getSn().equals(Constant.selectDevice.getSn())){
			 contentView.setBackgroundColor(Color.parseColor("#e8e9e9"));
		 }else{
			 contentView.setBackgroundResource(R.drawable.list_item_selector1);
		 }
		Spanned str=Html.fromHtml("");
			// In the VERSION_XIAOWEISHI variant the caption has three font segments: the ownership
			// label, a tag and the name. Offline rows use #ababab for all three. Online rows use
			// #52ace5 for all three, except the state-1 tag, which is drawn in #0EA929.
			if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
				if (deviceVo.isOnline()) {
					// SK836 and SK519V show a fixed 【摄像机】 tag instead of a defence-state tag.
					if("SK836".equals(deviceVo.getDeviceType())||"SK519V".equals(deviceVo.getDeviceType())){
						// isOwnerDevice() chooses the label: 个人 when true and 授权 otherwise.
						str=Html.fromHtml("<font color='#52ace5'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】</font>"+"<font color='#52ace5'>"+"【摄像机】"+"</font>"+"<font color='#52ace5'>"+deviceVo.getDeviceName()+"</font>");
					}else{
						if (deviceVo.getDefenceState()==1) {//布防
							str=Html.fromHtml("<font color='#52ace5'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】</font>"+"<font color='#0EA929'>"+"【布防】"+"</font>"+"<font color='#52ace5'>"+deviceVo.getDeviceName()+"</font>");
						} else if (deviceVo.getDefenceState()==2) {//撤防
							str=Html.fromHtml("<font color='#52ace5'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】</font>"+"<font color='#52ace5'>"+"【撤防】"+"</font>"+"<font color='#52ace5'>"+deviceVo.getDeviceName()+"</font>");
						} else if (deviceVo.getDefenceState()==3) {//半布防
							str=Html.fromHtml("<font color='#52ace5'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】</font>"+"<font color='#52ace5'>"+"【半布防】"+"</font>"+"<font color='#52ace5'>"+deviceVo.getDeviceName()+"</font>");
						} else{
							str=Html.fromHtml("<font color='#52ace5'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】</font>"+"<font color='#52ace5'>"+"【未知】"+"</font>"+"<font color='#52ace5'>"+deviceVo.getDeviceName()+"</font>");
						}
					}
				}else {
					if("SK836".equals(deviceVo.getDeviceType())||"SK519V".equals(deviceVo.getDeviceType())){
						str=Html.fromHtml("<font color='#ababab'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】</font>"+"<font color='#ababab'>"+"【摄像机】"+"</font>"+"<font color='#ababab'>"+deviceVo.getDeviceName()+"</font>");
						}else {
							if (deviceVo.getDefenceState()==1) {//布防
								str=Html.fromHtml("<font color='#ababab'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】</font>"+"<font color='#ababab'>"+"【布防】"+"</font>"+"<font color='#ababab'>"+deviceVo.getDeviceName()+"</font>");
								
							} else if (deviceVo.getDefenceState()==2) {//撤防
								str=Html.fromHtml("<font color='#ababab'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】</font>"+"<font color='#ababab'>"+"【撤防】"+"</font>"+"<font color='#ababab'>"+deviceVo.getDeviceName()+"</font>");
								
							} else if (deviceVo.getDefenceState()==3) {//半布防
								str=Html.fromHtml("<font color='#ababab'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】</font>"+"<font color='#ababab'>"+"【半布防】"+"</font>"+"<font color='#ababab'>"+deviceVo.getDeviceName()+"</font>");
								
							}else{
								str=Html.fromHtml("<font color='#ababab'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】</font>"+"<font color='#ababab'>"+"【未知】"+"</font>"+"<font color='#ababab'>"+deviceVo.getDeviceName()+"</font>");
							}
				}
			}
		}
			else{
				// Other variants wrap the whole caption in a single font tag, #666666 when online
				// and #ababab when offline, so any state tag shares the name's colour.
				if (deviceVo.isOnline()) {
					if("SK836".equals(deviceVo.getDeviceType())||"SK519V".equals(deviceVo.getDeviceType())){
						// Camera types get no state tag here. For example, an online owned SK836
						// named Door shows 【个人】Door in #666666.
						str=Html.fromHtml("<font color='#666666'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】"+deviceVo.getDeviceName()+"</font>");
					}else{
						if (deviceVo.getDefenceState()==1) {//布防
							str=Html.fromHtml("<font color='#666666'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】"+"【布防】"+deviceVo.getDeviceName()+"</font>");
						} else if (deviceVo.getDefenceState()==2) {//撤防
							str=Html.fromHtml("<font color='#666666'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】"+"【撤防】"+deviceVo.getDeviceName()+"</font>");
						} else if (deviceVo.getDefenceState()==3) {//半布防
							str=Html.fromHtml("<font color='#666666'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】"+"【半布防】"+deviceVo.getDeviceName()+"</font>");
						}else{
							str=Html.fromHtml("<font color='#666666'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】"+"【未知】"+deviceVo.getDeviceName()+"</font>");
						}
					}
				}else {
					if("SK836".equals(deviceVo.getDeviceType())||"SK519V".equals(deviceVo.getDeviceType())){
						str=Html.fromHtml("<font color='#ababab'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】"+deviceVo.getDeviceName()+"</font>");
					}else {
						if (deviceVo.getDefenceState()==1) {//布防
							str=Html.fromHtml("<font color='#ababab'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】"+"【布防】"+deviceVo.getDeviceName()+"</font>");
							
						} else if (deviceVo.getDefenceState()==2) {//撤防
							str=Html.fromHtml("<font color='#ababab'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】"+"【撤防】"+deviceVo.getDeviceName()+"</font>");
							
						} else if (deviceVo.getDefenceState()==3) {//半布防
							str=Html.fromHtml("<font color='#ababab'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】"+"【半布防】"+deviceVo.getDeviceName()+"</font>");
							
						}else{
							str=Html.fromHtml("<font color='#ababab'>【"+(deviceVo.isOwnerDevice()?"个人":"授权")+"】"+"【未知】"+deviceVo.getDeviceName()+"</font>");
						}
					}
			}
		}
			// Caption and icon are set on every bind. The icon comes from the MenuItem, not from
			// the device type.
			viewHolder.itemtext.setText(str);
			 viewHolder.itemicon.setImageResource(menu.getResId());
		return contentView;
	}

	static class ViewHolder {
		ImageView itemicon;
		TextView itemtext;
	}
}
