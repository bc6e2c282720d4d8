/*
 * Builds wheel-picker views: four time wheels, a single volume wheel, a delay wheel and two
 * silence-time wheels. Each method inflates a layout, attaches a TimeWheelAdapter or
 * VolumeTypeAdapter, and registers a changing listener that forwards the wheel's current index to
 * the shared OnWheelChangingListener. It then sets the starting position and reports that position
 * once itself. The listener given to the constructor serves every view built by this instance, and
 * every call checks it for null, so a null listener just leaves the wheels silent.
 */
package com.veldetra.shikealarm.sk8208.base.getview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.sk8208.base.adapter.TimeWheelAdapter;
import com.veldetra.shikealarm.sk8208.base.adapter.VolumeTypeAdapter;
import com.veldetra.shikealarm.sk8208.entity.VolumeEntity;
import com.veldetra.view.selector.wheelcity.OnWheelChangedListener;
import com.veldetra.view.selector.wheelcity.WheelViewCity;

import java.util.List;

public class GetViews {
	private Context context;
	/**
	 * Shared by all the views built here; may be null, which each callback checks before use.
	 */
	private OnWheelChangingListener mOnWheelChangingListener = null; 
	public GetViews(Context context, OnWheelChangingListener mOnWheelChangingListener) {
		this.context = context;
		this.mOnWheelChangingListener = mOnWheelChangingListener;
	}
	/**
	 * times wheel view
	 * 
	 * @return
	 */
	public View getTimeView(List<String> hour, List<String> minute, int oneIndex, int twoIndex, int threeIndex,int fourIndex) {
		// Inflated with no parent; the caller attaches the returned view.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.times_wheel_view, null);
		final WheelViewCity one = (WheelViewCity) contentView
				.findViewById(R.id.wheelcity_country);
		final WheelViewCity two = (WheelViewCity) contentView.findViewById(R.id.wheelcity_city);
		final WheelViewCity three = (WheelViewCity) contentView.findViewById(R.id.wheelcity_ccity);
		final WheelViewCity four = (WheelViewCity) contentView.findViewById(R.id.wheelcity_cccity);
		one.setVisibleItems(0);
		two.setVisibleItems(0);
		three.setVisibleItems(0);
		four.setVisibleItems(0);
		// Wheels one and three both list hour, and two and four both list minute, each wheel with
		// its own adapter instance.
		one.setViewAdapter(new TimeWheelAdapter(context, hour));
		two.setViewAdapter(new TimeWheelAdapter(context, minute));
		three.setViewAdapter(new TimeWheelAdapter(context, hour));
		four.setViewAdapter(new TimeWheelAdapter(context, minute));
		
		// Reads one.getCurrentItem() rather than newValue, so the callback gets the wheel's index
		// at the moment of the event; the other three listeners follow the same pattern with their
		// own wheel and callback.
		OnWheelChangedListener oneTimeListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue,
			int newValue) {
				if (mOnWheelChangingListener != null) {
					mOnWheelChangingListener.onOneTimeChangingListener(one.getCurrentItem());
				}
			}
		};
		one.addChangingListener(oneTimeListener);
		
		OnWheelChangedListener twoTimeListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue,
			int newValue) {
				if (mOnWheelChangingListener != null) {
					mOnWheelChangingListener.onTwoTimeChangingListener(two.getCurrentItem());
				}
			}
		};
		two.addChangingListener(twoTimeListener);
		
		
		OnWheelChangedListener threeTimeListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue,
			int newValue) {
				if (mOnWheelChangingListener != null) {
					mOnWheelChangingListener.onThreeTimeChangingListener(three.getCurrentItem());
				}
			}
		};
		three.addChangingListener(threeTimeListener);
		
		OnWheelChangedListener fourTimeListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue,
			int newValue) {
				if (mOnWheelChangingListener != null) {
					mOnWheelChangingListener.onFourTimeChangingListener(four.getCurrentItem());
				}
			}
		};
		four.addChangingListener(fourTimeListener);
			
		// Listeners are registered before the starting indexes are set, so any change events these
		// calls raise already reach the callback; each index is a position in its wheel's list.
		one.setCurrentItem(oneIndex);
		two.setCurrentItem(twoIndex);
		three.setCurrentItem(threeIndex);
		four.setCurrentItem(fourIndex);
		
		// Reports all four starting indexes directly, so the callback holds the initial values
		// whether or not setCurrentItem fired a change; it may therefore see the same index twice.
		if (mOnWheelChangingListener != null) {
			mOnWheelChangingListener.onOneTimeChangingListener(one.getCurrentItem());
		}
		if (mOnWheelChangingListener != null) {
			mOnWheelChangingListener.onTwoTimeChangingListener(two.getCurrentItem());
		}
		if (mOnWheelChangingListener != null) {
			mOnWheelChangingListener.onThreeTimeChangingListener(three.getCurrentItem());
		}
		if (mOnWheelChangingListener != null) {
			mOnWheelChangingListener.onFourTimeChangingListener(four.getCurrentItem());
		}
		
		return contentView;
	}
	/**
	 * volume wheel view 
	 * 
	 * @return
	 */
	public View getVolumeView(List<VolumeEntity> volumes, String volumeTag) {
		// This layout holds three wheels; only the first is used, and the other two are hidden
		// with GONE so they take no space and get no adapter.
		View contentView = LayoutInflater.from(context).inflate(R.layout.date_selector_wheelcity_cities_layout, null);
		final WheelViewCity one = (WheelViewCity) contentView.findViewById(R.id.wheelcity_country);
		final WheelViewCity two = (WheelViewCity) contentView.findViewById(R.id.wheelcity_city);
		WheelViewCity three = (WheelViewCity) contentView.findViewById(R.id.wheelcity_ccity);
		one.setVisibleItems(0);
		two.setVisibility(View.GONE);
		three.setVisibility(View.GONE);
		one.setViewAdapter(new VolumeTypeAdapter(context, volumes));
		OnWheelChangedListener oneTimeListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue,
					int newValue) {
				if (mOnWheelChangingListener != null) {
					mOnWheelChangingListener.onVolumeChangingListener(one.getCurrentItem());
				}
			}
		};
		one.addChangingListener(oneTimeListener);
		
		// Picks the first of entries 0 to 3 whose name equals volumeTag, else 0: with names A, B,
		// C, D and tag C the wheel starts at 2, and a null or unknown tag starts at 0. Each miss
		// reads the next entry, so a list shorter than four throws IndexOutOfBoundsException when
		// the tag matches none of its entries; entries after index 3 are never selected.
		if(volumes.get(0).getName().equals(volumeTag)){
			one.setCurrentItem(0);
		}else if(volumes.get(1).getName().equals(volumeTag)){
			one.setCurrentItem(1);
		}else if(volumes.get(2).getName().equals(volumeTag)){
			one.setCurrentItem(2);
		}else if(volumes.get(3).getName().equals(volumeTag)){
			one.setCurrentItem(3);
		}else{
			one.setCurrentItem(0);
		}
		
		// Reports the chosen starting index once, as the other builders do.
		if (mOnWheelChangingListener != null) {
			mOnWheelChangingListener.onVolumeChangingListener(one.getCurrentItem());
		}
		return contentView;
	}	
	/**
	 * Each callback receives a zero-based index into the list of the wheel that changed, not the
	 * item text; the caller maps it back to its own data.
	 */
	public interface OnWheelChangingListener {
		public void onVolumeChangingListener(int index);
		public void onOneTimeChangingListener(int index);
		public void onTwoTimeChangingListener(int index);
		public void onThreeTimeChangingListener(int index);
		public void onFourTimeChangingListener(int index);
		public void onAlarmOutputChangingListener(int type, int index);
		public void onOneDelayedChangingListener(int index);
		public void onOneSilenceOperationTimeChangingListener(int index);
		public void onTwoSilenceOperationTimeChangingListener(int index);
	}
	/**
	 * delayed wheel view
	 * 
	 * @return
	 */
	public View getDelayedTimeView(List<String> second) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.delayed_wheel_view, null);
		final WheelViewCity one = (WheelViewCity) contentView.findViewById(R.id.wheelcity_country);
		one.setVisibleItems(0);
		one.setViewAdapter(new TimeWheelAdapter(context, second));
		OnWheelChangedListener oneTimeListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
				if (mOnWheelChangingListener != null) {
					mOnWheelChangingListener.onOneDelayedChangingListener(one.getCurrentItem());
				}
			}
		};
		one.addChangingListener(oneTimeListener);
		// The delay wheel always starts at the first entry, unlike the other builders, which take
		// a starting index.
		one.setCurrentItem(0);
		if (mOnWheelChangingListener != null) {
			mOnWheelChangingListener.onOneDelayedChangingListener(one.getCurrentItem());
		}
		return contentView;
	}
	
	/**
	 * silence operation times
	 * 
	 * @return
	 */
	public View getSilenceOperationTimeView(List<String> hour, List<String> minute, int oneIndex, int twoIndex) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.silence_wheel_view, null);
		final WheelViewCity one = (WheelViewCity) contentView.findViewById(R.id.wheelcity_country);
		final WheelViewCity two = (WheelViewCity) contentView.findViewById(R.id.wheelcity_city);
		one.setVisibleItems(0);
		two.setVisibleItems(0);
		// Same pattern as getTimeView with one pair: hour on the first wheel, minute on the
		// second.
		one.setViewAdapter(new TimeWheelAdapter(context, hour));
		two.setViewAdapter(new TimeWheelAdapter(context, minute));
		
		OnWheelChangedListener oneTimeListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
				if (mOnWheelChangingListener != null) {
					mOnWheelChangingListener.onOneSilenceOperationTimeChangingListener(one.getCurrentItem());
				}
			}
		};
		one.addChangingListener(oneTimeListener);
		
		OnWheelChangedListener twoTimeListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
				if (mOnWheelChangingListener != null) {
					mOnWheelChangingListener.onTwoSilenceOperationTimeChangingListener(two.getCurrentItem());
				}
			}
		};
		two.addChangingListener(twoTimeListener);

		// Set after the listeners are attached and then reported directly below, so the callback
		// gets both starting indexes even without a change event.
		one.setCurrentItem(oneIndex);
		two.setCurrentItem(twoIndex);
		
		if (mOnWheelChangingListener != null) {
			mOnWheelChangingListener.onOneSilenceOperationTimeChangingListener(one.getCurrentItem());
		}
		if (mOnWheelChangingListener != null) {
			mOnWheelChangingListener.onTwoSilenceOperationTimeChangingListener(two.getCurrentItem());
		}
		return contentView;
	}
}
