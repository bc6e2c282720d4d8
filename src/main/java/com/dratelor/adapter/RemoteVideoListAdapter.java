/*
 * Binds a list of remote recording entries to rows of item_remote_video_list for one device.
 * getView reuses recycled rows through a ViewHolder kept in the row tag. It builds each title from
 * the entry's date and kind, shows the disk path, marks checked entries, and shows a download icon
 * only when the device reports isJFH. Icon taps reach the listener set through
 * setOnDownloadClickListener along with the row position. The caller's list is held by reference,
 * so after changing it the caller must call notifyDataSetChanged.
 */
package com.dratelor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.bean.JVDevice;
import com.dratelor.bean.RemoteVideo;
import com.veldetra.shikealarm.R;
import com.veldetra.util.GlobalUtil;

import java.util.ArrayList;

public class RemoteVideoListAdapter extends BaseAdapter
{
	/**
	 * Callback for taps on a row's download icon; position is the adapter index, usable with
	 * getItem.
	 */
	public interface OnDownloadClickListener{
		void onDownloadClick(int position);
	}
	
	/**
	 * Null until set; until then icon taps do nothing.
	 */
	private OnDownloadClickListener mDownloadClickListener;
	
	/**
	 * The caller's list itself, read directly by getCount and getView, so a null list fails on
	 * first use.
	 */
	private ArrayList<RemoteVideo> remoteVideos;	
	private JVDevice device;

	public RemoteVideoListAdapter( ArrayList<RemoteVideo> remoteVideos , JVDevice device )
	{
		this.remoteVideos = remoteVideos;
		this.device = device;
	}
	
	public void setOnDownloadClickListener(OnDownloadClickListener l){
		mDownloadClickListener = l;
	}
	
	@Override
	public int getCount()
	{
		return remoteVideos.size();
	}

	@Override
	public Object getItem( int position )
	{
		return remoteVideos.get( position );
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( final int position , View convertView , ViewGroup parent )
	{
		ViewHolder holder;		
		// Inflate and look up child views only for a new row; a recycled row brings its holder
		// back through the tag.
		if ( convertView == null )
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remote_video_list, null);
			holder.ll_item = (LinearLayout) convertView.findViewById( R.id.ll_item );
			holder.iv_check = (ImageView) convertView.findViewById( R.id.iv_check );
			holder.tv_title = (TextView) convertView.findViewById( R.id.tv_title );
			holder.tv_path = (TextView) convertView.findViewById( R.id.tv_path );
			holder.iv_download = (ImageView) convertView.findViewById( R.id.iv_download );
			convertView.setTag( holder );
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		RemoteVideo data = remoteVideos.get( position );
	
		// title depends on the recording kind
		if( "A".equalsIgnoreCase(data.remoteKind) ){
			holder.tv_title.setText( data.remoteDate +"-报警录像" );
		}else if( "M".equalsIgnoreCase(data.remoteKind) ){
			holder.tv_title.setText( data.remoteDate +"-移动检测" );
		}else if( "T".equalsIgnoreCase(data.remoteKind) ){
			holder.tv_title.setText( data.remoteDate +"-定时录像" );
		}else{
			// Kind matching ignores case, so "a" also counts as an alarm recording; any other kind
			// gets the all-day label.
			holder.tv_title.setText( data.remoteDate +"-全天录像" );
		}
		holder.tv_path.setText( "路径："+data.remoteDisk );
		
		// A checked entry gets a disabled row, a black title and a visible check mark; an
		// unchecked one gets a grey title and a hidden mark that still keeps its space.
		holder.ll_item.setEnabled(!data.isCheck);
		holder.iv_check.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.bg_color_arm));
		holder.iv_download.setColorFilter(GlobalUtil.getColor(parent.getContext(), R.color.gray_black5));
		
		if(data.isCheck){
			holder.tv_title.setTextColor(Color.BLACK);
			holder.iv_check.setVisibility(View.VISIBLE);
		}else{
			holder.tv_title.setTextColor(GlobalUtil.getColor(parent.getContext(), R.color.gray_black5));
			holder.iv_check.setVisibility(View.INVISIBLE);
		}
		
		// download is only offered for JFH devices
		if(device.isJFH()){
			// The listener is replaced on every bind so a recycled row reports its current
			// position, not the one it was first bound to.
			holder.iv_download.setVisibility(View.VISIBLE);
			
			holder.iv_download.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mDownloadClickListener!=null){
						mDownloadClickListener.onDownloadClick(position);
					}
				}
			});
		}else{
			holder.iv_download.setVisibility(View.GONE);
		}
				
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private static class ViewHolder
	{
		private LinearLayout ll_item;
		private ImageView iv_check;
		private ImageView iv_download;
		private TextView tv_title;
		private TextView tv_path;
	}
}
