package com.dratelor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratelor.bean.DeviceBroadModel;
import com.veldetra.shikealarm.R;

import java.util.ArrayList;

/**
 * Adapter for the devices found by the LAN search; it holds the caller's list by reference, so
 * devices added to it show up after notifyDataSetChanged. Each row shows the device number
 * (group + serial) and its address, channel count and network mode.
 */
public class DeviceBroadAdapter extends BaseAdapter
{
	private ArrayList<DeviceBroadModel> deviceBroadModels;

	public DeviceBroadAdapter( ArrayList<DeviceBroadModel> deviceBroadModels )
	{
		this.deviceBroadModels = deviceBroadModels;
	}

	@Override
	public int getCount()
	{
		return deviceBroadModels.size();
	}

	@Override
	public Object getItem( int position )
	{
		return deviceBroadModels.get( position );
	}

	@Override
	public long getItemId( int position )
	{
		// The id is the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView( int position , View convertView , ViewGroup parent )
	{
		ViewHolder holder;
		if ( convertView == null )
		{
			holder = new ViewHolder();
			// With a null root the row's own layout_* attributes are not applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_broad, null);
			holder.tv_title = (TextView) convertView.findViewById( R.id.tv_title );
			holder.tv_path = (TextView) convertView.findViewById( R.id.tv_path );
			// The holder is kept in the tag so recycled rows skip findViewById.
			convertView.setTag( holder );
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		DeviceBroadModel data = deviceBroadModels.get( position );
		holder.tv_title.setText( data.groupId + data.sn );
		holder.tv_path.setText( "IP：" + data.ip + ":" + data.port + "  通道：" + data.count + "  网络模式：" + data.netmod );

		return convertView;
	}

	private static class ViewHolder
	{
		private TextView tv_title;
		private TextView tv_path;
	}
}
