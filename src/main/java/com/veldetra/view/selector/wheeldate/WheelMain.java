package com.veldetra.view.selector.wheeldate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veldetra.view.selector.adapter.AbstractWheelTextAdapter;
import com.veldetra.view.selector.wheelcity.OnWheelChangedListener;
import com.veldetra.view.selector.wheelcity.WheelViewCity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date picker made of year, month and day wheels (plus hour and minute wheels when hasTime). It
 * uses the WheelViewCity views found in the given view, in layout order, and adds any that are
 * missing in a row at the end of the view. The day wheel follows the length of the chosen month.
 */
public class WheelMain {
	/**
	 * Display height in pixels; when set before initDateTimePicker, the wheel text is sized from it.
	 */
	public int screenheight;

	private final View view;
	private final boolean hasTime;
	private final int startYear;
	private final int endYear;
	private WheelViewCity wvYear;
	private WheelViewCity wvMonth;
	private WheelViewCity wvDay;
	private WheelViewCity wvHours;
	private WheelViewCity wvMins;

	public WheelMain(View view, boolean hasTime, int startYear, int endYear) {
		this.view = view;
		this.hasTime = hasTime;
		this.startYear = startYear;
		// At least startYear, so the year wheel always has one row or more.
		this.endYear = Math.max(startYear, endYear);
		List<WheelViewCity> wheels = new ArrayList<WheelViewCity>();
		findWheels(view, wheels);
		// Wheels are taken in layout order: year, month, day, then hours and minutes.
		int needed = hasTime ? 5 : 3;
		// If view is not a ViewGroup, it must already hold enough wheels, or the get calls below
		// throw.
		if (wheels.size() < needed && view instanceof ViewGroup) {
			LinearLayout row = new LinearLayout(view.getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			while (wheels.size() < needed) {
				WheelViewCity wheel = new WheelViewCity(view.getContext());
				row.addView(wheel, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				wheels.add(wheel);
			}
			((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		wvYear = wheels.get(0);
		wvMonth = wheels.get(1);
		wvDay = wheels.get(2);
		if (hasTime) {
			wvHours = wheels.get(3);
			wvMins = wheels.get(4);
			wvHours.setVisibility(View.VISIBLE);
			wvMins.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Depth first, in child order; a wheel's own children are not searched.
	 */
	private static void findWheels(View v, List<WheelViewCity> out) {
		if (v instanceof WheelViewCity) {
			out.add((WheelViewCity) v);
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				findWheels(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * @param month 0-based, as in Calendar (with hasTime, the time starts at 00:00)
	 */
	public void initDateTimePicker(int year, int month, int day) {
		Context context = view.getContext();
		int textSize = AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE;
		if (screenheight > 0) {
			float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
			// Three percent of the display height, in sp: 1920 px at scaledDensity 3 gives 1920 /
			// 100 * 3 / 3 = 19. Never below 12.
			textSize = Math.max(12, (int) (screenheight / 100f * 3 / scaledDensity));
		}

		wvYear.setViewAdapter(new NumericAdapter(context, startYear, endYear, "%d年", textSize));
		// The year is clamped into startYear..endYear before it becomes a row: with 2000..2025,
		// 2030 gives row 25.
		wvYear.setCurrentItem(Math.max(startYear, Math.min(endYear, year)) - startYear);
		wvMonth.setViewAdapter(new NumericAdapter(context, 1, 12, "%d月", textSize));
		// Row i is month i + 1, so the 0-based Calendar month is already the row.
		wvMonth.setCurrentItem(month);
		// The day wheel needs the month's length before the day is chosen; row 0 is the 1st.
		updateDays(textSize);
		wvDay.setCurrentItem(day - 1);

		final int size = textSize;
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
				updateDays(size);
			}
		};
		// Both year and month change the month's length, as February has 29 days in a leap year.
		wvYear.addChangingListener(dayUpdater);
		wvMonth.addChangingListener(dayUpdater);

		if (hasTime) {
			wvHours.setViewAdapter(new NumericAdapter(context, 0, 23, "%02d时", textSize));
			wvMins.setViewAdapter(new NumericAdapter(context, 0, 59, "%02d分", textSize));
		}
	}

	/**
	 * Gives the day wheel as many days as the chosen month has, keeping the chosen day if it still
	 * exists and otherwise moving to the last day.
	 */
	private void updateDays(int textSize) {
		Calendar calendar = Calendar.getInstance();
		// Without clear, today's day (say the 31st) would carry over and roll a shorter month into
		// the next, giving a wrong maximum.
		calendar.clear();
		calendar.set(Calendar.YEAR, startYear + wvYear.getCurrentItem());
		calendar.set(Calendar.MONTH, wvMonth.getCurrentItem());
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = wvDay.getCurrentItem();
		wvDay.setViewAdapter(new NumericAdapter(view.getContext(), 1, maxDay, "%d日", textSize));
		// The 31st (row 30) moving to April becomes row 29, the 30th.
		wvDay.setCurrentItem(Math.min(day, maxDay - 1));
	}

	/**
	 * @return the chosen date as "yyyy-MM-dd" (with " HH:mm" after it when hasTime)
	 */
	public String getTime() {
		// Rows are 0-based, so month and day add one. Hours and minutes start at 0, so their row
		// is the value.
		String date = String.format(Locale.US, "%04d-%02d-%02d", startYear + wvYear.getCurrentItem(),
				wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
		if (hasTime) {
			date += String.format(Locale.US, " %02d:%02d", wvHours.getCurrentItem(), wvMins.getCurrentItem());
		}
		return date;
	}

	/**
	 * Rows min..max, each shown through format (e.g. "%d年").
	 */
	private static class NumericAdapter extends AbstractWheelTextAdapter {
		private final int min;
		private final int max;
		private final String format;

		NumericAdapter(Context context, int min, int max, String format, int textSize) {
			super(context, 0, 0);
			this.min = min;
			this.max = max;
			this.format = format;
			setTextSize(textSize);
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return String.format(Locale.US, format, min + index);
		}
	}
}
