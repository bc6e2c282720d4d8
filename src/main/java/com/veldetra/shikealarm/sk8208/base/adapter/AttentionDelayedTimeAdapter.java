package com.veldetra.shikealarm.sk8208.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veldetra.shikealarm.R;
import com.veldetra.view.selector.adapter.AbstractWheelTextAdapter;

/**
 * Wheel adapter for the attention extension: one row per number of hours in the array given to
 * the constructor, shown as the plain number (the dialog labels the unit beside the wheel).
 */
public class AttentionDelayedTimeAdapter extends AbstractWheelTextAdapter {
	private Long[] hours;

	public AttentionDelayedTimeAdapter(Context context, Long[] hours) {
		super(context, R.layout.date_selector_wheelcity_country_layout,
				0);
		setItemTextResource(R.id.wheelcity_country_name);
		// Kept by reference, like VolumeTypeAdapter.
		this.hours = hours;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		return view;
	}

	/**
	 * The requested size is ignored; every row is always drawn at size 18.
	 */
	@Override
	public void setTextSize(int paramInt) {
		super.setTextSize(18);
	}

	@Override
	public int getItemsCount() {
		return hours.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(hours[index]);
	}
}
