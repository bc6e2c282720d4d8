package com.veldetra.shikealarm.sk8208.base.adapter;

import android.content.Context;

import com.veldetra.shikealarm.R;
import com.veldetra.view.selector.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter that shows one time text (an hour, minute or second value) per row; row count and
 * text come straight from the list given to the constructor.
 */
public class TimeWheelAdapter extends AbstractWheelTextAdapter {
	private List<String> times = new ArrayList<String>();

	public TimeWheelAdapter(Context context, List<String> times) {
		super(context, R.layout.date_selector_wheelcity_country_layout,
				0);
		setItemTextResource(R.id.wheelcity_country_name);
		// Kept by reference, like VolumeTypeAdapter.
		this.times = times;
	}

	@Override
	public int getItemsCount() {
		// The list is read on each call, so rows track its current size and contents.
		return times.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// index must be within the list's size; the text is shown exactly as stored, e.g. "05".
		return times.get(index);
	}
}
