package com.veldetra.shikealarm.sk8208.base.adapter;

import android.content.Context;

import com.veldetra.shikealarm.R;
import com.veldetra.view.selector.adapter.AbstractWheelTextAdapter;

/**
 * Wheel adapter for the attention extension: one row per number of hours in the array given to
 * the constructor, shown as the plain number (the dialog labels the unit beside the wheel).
 */
public class AttentionDelayedTimeAdapter extends AbstractWheelTextAdapter {
	private Long[] hours;

	public AttentionDelayedTimeAdapter(Context context, Long[] hours) {
		// Item text goes into wheelcity_country_name of the shared wheel row layout.
		super(context, R.layout.date_selector_wheelcity_country_layout,
				0);
		setItemTextResource(R.id.wheelcity_country_name);
		// Kept by reference, like VolumeTypeAdapter.
		this.hours = hours;
	}

	@Override
	public int getItemsCount() {
		return hours.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// String.valueOf shows 24L as "24" and a null entry as "null" rather than throwing.
		return String.valueOf(hours[index]);
	}
}
