/*
 * Builds a horizontal row of a minus button, a number label and a plus button, and keeps the
 * current value in quantity. Button taps and setQuantity both go through changeQuantity. It clamps
 * the value, refreshes the label and button states in showQuantity, then notifies the change
 * listener. A tap on the label only forwards to the click listener. The value starts at 1 before
 * any listener can be set, so the first report comes with the first change.
 */
package com.veldetra.shikealarm.view.quantityview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "－ quantity ＋" control for a whole number between 1 and 60. The buttons step it by one; a tap
 * on the number itself goes to OnQuantityClickListener (the caller offers its own chooser and then
 * calls setQuantity). Every change is reported to OnQuantityChangeListener, with isExteriorInput
 * true when it came through setQuantity and false when it came from the buttons.
 */
public class QuantityView extends LinearLayout implements View.OnClickListener {
	private static final int MIN_QUANTITY = 1;
	private static final int MAX_QUANTITY = 60;

	private Button mButtonRemove;
	private Button mButtonAdd;
	private TextView mTextViewQuantity;
	private int quantity = MIN_QUANTITY;
	private OnQuantityClickListener onQuantityClickListener;
	private OnQuantityChangeListener onQuantityChangeListener;

	public QuantityView(Context context) {
		super(context);
		init();
	}

	public QuantityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QuantityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 36 dp in pixels, used as the button side and the row height; the label is at least twice
		// that wide.
		int size = (int) (36 * getResources().getDisplayMetrics().density);

		mButtonRemove = new Button(getContext());
		mButtonRemove.setText("－");
		mButtonRemove.setOnClickListener(this);
		addView(mButtonRemove, new LayoutParams(size, size));

		mTextViewQuantity = new TextView(getContext());
		mTextViewQuantity.setGravity(Gravity.CENTER);
		mTextViewQuantity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTextViewQuantity.setMinWidth(size * 2);
		mTextViewQuantity.setOnClickListener(this);
		addView(mTextViewQuantity, new LayoutParams(LayoutParams.WRAP_CONTENT, size));

		mButtonAdd = new Button(getContext());
		mButtonAdd.setText("＋");
		mButtonAdd.setOnClickListener(this);
		addView(mButtonAdd, new LayoutParams(size, size));

		// Must run after all three views exist, since it touches each of them; at the starting
		// value 1 it disables the minus button.
		showQuantity();
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonAdd) {
			// Because changeQuantity clamps and still reports, this check keeps a click at either
			// end from reporting an unchanged value.
			if (quantity < MAX_QUANTITY) {
				changeQuantity(quantity + 1, false);
			}
		} else if (v == mButtonRemove) {
			if (quantity > MIN_QUANTITY) {
				changeQuantity(quantity - 1, false);
			}
		} else if (v == mTextViewQuantity) {
			if (onQuantityClickListener != null) {
				onQuantityClickListener.onQuantityClick();
			}
		}
	}

	/**
	 * Values outside 1..60 are brought to the nearest end.
	 */
	public void setQuantity(int newQuantity) {
		changeQuantity(newQuantity, true);
	}

	private void changeQuantity(int newQuantity, boolean isExteriorInput) {
		// With 75 the stored value is 60; with 0 or any negative number it is 1. The listener
		// receives the clamped value.
		quantity = Math.max(MIN_QUANTITY, Math.min(MAX_QUANTITY, newQuantity));
		showQuantity();
		// The listener is called even when the clamped value equals the old one, e.g.
		// setQuantity(1) while already at 1 still reports 1 with isExteriorInput true.
		if (onQuantityChangeListener != null) {
			onQuantityChangeListener.onQuantityChanged(quantity, isExteriorInput);
		}
	}

	private void showQuantity() {
		// The label is the number followed by a fixed unit suffix. Each button is enabled only
		// while the value can still move in its direction.
		mTextViewQuantity.setText(quantity + "分钟");
		mButtonRemove.setEnabled(quantity > MIN_QUANTITY);
		mButtonAdd.setEnabled(quantity < MAX_QUANTITY);
	}

	public void setOnQuantityClickListener(OnQuantityClickListener listener) {
		this.onQuantityClickListener = listener;
	}

	public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
		this.onQuantityChangeListener = listener;
	}

	public interface OnQuantityClickListener {
		void onQuantityClick();
	}

	public interface OnQuantityChangeListener {
		void onQuantityChanged(int newQuantity, boolean isExteriorInput);
	}
}
