/*
 * Feeds MenuItem entries to a ListView, one row per item showing its icon and name, with a divider
 * under each row except the last. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.veldetra.shikealarm.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

import java.util.ArrayList;
import java.util.List;

public class MainLeftAdapter extends BaseAdapter {
	
	/**
	 * The constructor replaces this default with the caller's list, which is used as is.
	 */
	private List<MenuItem> menus=new ArrayList<MenuItem>();
	
	public MainLeftAdapter(List<MenuItem> menus) {
		super();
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
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = View.inflate(parent.getContext(), R.layout.fragment_left_list_item, null);
			viewHolder.itemicon=(ImageView)contentView.findViewById(R.id.itemicon);
			viewHolder.itemtext=(TextView)contentView.findViewById(R.id.itemtext);
			viewHolder.line=contentView.findViewById(R.id.line);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		MenuItem menu=menus.get(position);
		// With 3 items, positions 0 and 1 show the divider and position 2 hides it. Both branches
		// set visibility, because a recycled view may come from a row in the other state.
		if(position<menus.size()-1){
			viewHolder.line.setVisibility(View.VISIBLE);
		}else{
			viewHolder.line.setVisibility(View.GONE);
		}
		// Icon and name are reapplied on each bind, so a reused view shows the current item.
		viewHolder.itemicon.setImageResource(menu.getResId());
		viewHolder.itemtext.setText(menu.getMenuName());
		return contentView;
	}

	static class ViewHolder {
		ImageView itemicon;
		TextView itemtext;
		View line;
	}
}
