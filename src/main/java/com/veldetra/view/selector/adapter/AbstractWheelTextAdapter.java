package com.veldetra.view.selector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters: makes one row view per index, showing getItemText(index). The row
 * is the layout itemResource, with its text in the TextView itemTextResource (0: the row itself is
 * the TextView); with itemResource 0 a plain centred TextView is made.
 */
public abstract class AbstractWheelTextAdapter {
	public static final int DEFAULT_TEXT_SIZE = 18;
	public static final int DEFAULT_TEXT_COLOR = 0xFF333333;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int textSize = DEFAULT_TEXT_SIZE;
	private int textColor = DEFAULT_TEXT_COLOR;

	/**
	 * Pass 0 as itemResource to get plain TextViews.
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * Text size of the rows, in sp.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * @return the row for index, or null when index is outside 0..getItemsCount()-1
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A passed convertView is reused; only its text and size are reset.
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		// If no TextView is found, the row is returned without text.
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			// Plain rows get colour, centring, size and a single line. Inflated rows keep their
			// layout's styling except for the size.
			if (itemResourceId == 0) {
				configureTextView(textView);
			} else {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
		}
		return convertView;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
	}

	private TextView getTextView(View view, int textResource) {
		// With textResource 0 the row itself must be a TextView.
		if (textResource == 0 && view instanceof TextView) {
			return (TextView) view;
		} else if (textResource != 0) {
			View found = view.findViewById(textResource);
			if (found instanceof TextView) {
				return (TextView) found;
			}
		}
		return null;
	}

	private View getView(int resource, ViewGroup parent) {
		if (resource == 0) {
			TextView textView = new TextView(context);
			// configureTextView later replaces this colour with textColor.
			textView.setTextColor(Color.DKGRAY);
			return textView;
		}
		// parent supplies the layout params, but the row is not attached to it.
		return inflater.inflate(resource, parent, false);
	}
}
