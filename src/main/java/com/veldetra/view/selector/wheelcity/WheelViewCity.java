/*
 * Rebuilds its child rows whenever the selection changes, instead of scrolling them. rebuild()
 * asks the adapter for the visibleItems rows centred on currentItem, fills out-of-range slots with
 * empty views and dims every row but the middle one. Touch handling adds up the finger's travel
 * and steps the selection by one for each row height passed. Every step goes through
 * setCurrentItem, which clamps the index, rebuilds and notifies listeners. onMeasure may resize
 * the rows to fit an exact height, and dispatchDraw frames the middle slot with two lines.
 */
package com.veldetra.view.selector.wheelcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.veldetra.view.selector.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows the selected row in the middle between two lines, with up to
 * visibleItems/2 neighbours above and below. Given a fixed height, the rows share it evenly
 * (40 dp each otherwise). Dragging moves the selection one row per row height
 * dragged (down shows earlier rows); a tap on a neighbour selects it. Every change of the
 * selection is reported to the changing listeners.
 */
public class WheelViewCity extends LinearLayout {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 40;

	private AbstractWheelTextAdapter viewAdapter;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/**
	 * Row height in pixels; starts at 40 dp and is replaced by onMeasure when the height is exact.
	 */
	private int itemHeight;
	private final int touchSlop;
	private final Paint linePaint = new Paint();
	/**
	 * Where the finger went down, compared with touchSlop to tell a tap from a drag.
	 */
	private float downY;
	private float lastY;
	/**
	 * Travel not yet turned into steps, kept below one row height in either direction.
	 */
	private float dragOffset;
	private boolean moved;

	public WheelViewCity(Context context) {
		this(context, null);
	}

	public WheelViewCity(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		// Example: at density 2.0 this is 80 px.
		itemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(0xFFC6C6C6);
		// The lines are at least 1 px wide, and about 1 dp on denser screens.
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	/**
	 * @param count rows shown at once; 0 or less means 5, an even count is raised to odd
	 */
	public void setVisibleItems(int count) {
		// Examples: 0 or -3 become 5, 4 becomes 5, 3 stays 3; an odd count keeps one middle slot.
		visibleItems = count > 0 ? count : DEFAULT_VISIBLE_ITEMS;
		if (visibleItems % 2 == 0) {
			visibleItems++;
		}
		rebuild();
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		int count = getItemsCount();
		// The selection is pulled inside the new list, or set to 0 when the list is empty.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects index (kept within the rows); listeners hear of it only if the selection moved.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		// Listeners run on a copy, so one may add listeners during the callback without breaking
		// the loop.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void rebuild() {
		// All rows are made anew with no view reuse, since getItem gets a null convertView.
		removeAllViews();
		int half = visibleItems / 2;
		// Example: with 5 visible rows and currentItem 0, indices -2..2 are asked for; getItem
		// returns null for -2 and -1, so empty views fill those slots.
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View row = viewAdapter == null ? null : viewAdapter.getItem(i, null, this);
			if (row == null) {
				row = new View(getContext());
			}
			row.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A fixed height is shared evenly by the rows.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			// Example: an exact height of 500 px with no padding and 5 rows gives 100 px per row.
			int rowHeight = (MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom())
					/ visibleItems;
			// A height too small for one pixel per row keeps the previous row height.
			if (rowHeight > 0) {
				itemHeight = rowHeight;
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).getLayoutParams().height = itemHeight;
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The lines frame the middle slot, for example at 160 and 240 px for 5 rows of 80 px with
		// no top padding.
		float top = getPaddingTop() + (visibleItems / 2) * itemHeight;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch is taken from the rows, so they never receive clicks.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = y;
				dragOffset = 0;
				moved = false;
				if (getParent() != null) {
					// Stops a scrolling parent from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				dragOffset += y - lastY;
				lastY = y;
				if (Math.abs(y - downY) > touchSlop) {
					moved = true;
				}
				// Example: a 200 px drag down with 80 px rows gives two steps back and keeps 40
				// px. At either end setCurrentItem clamps, so the travel is used up without
				// moving.
				while (dragOffset >= itemHeight) {
					dragOffset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				while (dragOffset <= -itemHeight) {
					dragOffset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!moved) {
					// Example: a tap at y 100 with 80 px rows hits row 1, so the target is
					// currentItem - 2 + 1 for 5 visible rows.
					int row = (int) ((y - getPaddingTop()) / itemHeight);
					if (row >= 0 && row < visibleItems) {
						int target = currentItem - visibleItems / 2 + row;
						if (target >= 0 && target < getItemsCount()) {
							setCurrentItem(target);
						}
					}
				}
				// Left-over travel is dropped, so the next drag starts from zero.
				dragOffset = 0;
				return true;
			case MotionEvent.ACTION_CANCEL:
				dragOffset = 0;
				return true;
			default:
				return true;
		}
	}
}
