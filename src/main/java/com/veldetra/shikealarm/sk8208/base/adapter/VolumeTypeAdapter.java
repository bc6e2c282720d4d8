/*
 * Feeds a wheel selector with the names of a VolumeEntity list, one row per entry, drawn through a
 * shared row layout whose text view shows each name; text size is fixed at 18 whatever the caller
 * asks.
 */
package com.veldetra.shikealarm.sk8208.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.sk8208.entity.VolumeEntity;
import com.veldetra.view.selector.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class VolumeTypeAdapter extends AbstractWheelTextAdapter {
	private List<VolumeEntity> volumes = new ArrayList<VolumeEntity>();

	public VolumeTypeAdapter(Context context, List<VolumeEntity> volumes) {
		super(context, R.layout.date_selector_wheelcity_country_layout,
				0);
		setItemTextResource(R.id.wheelcity_country_name);
		// The list is kept by reference, so later changes by the caller change the row count and
		// texts; a null list fails at getItemsCount.
		this.volumes = volumes;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		return view;
	}

	@Override
	public void setTextSize(int paramInt) {
		// The argument is ignored, so every row uses size 18.
		super.setTextSize(18);
	}

	@Override
	public int getItemsCount() {
		return volumes.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return volumes.get(index).getName();
	}
}
