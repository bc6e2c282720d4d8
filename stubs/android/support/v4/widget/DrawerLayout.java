// Stand-in for the support library's DrawerLayout (android.support.v4.widget), which the served
// support-v4 r7 jar lacks: a layout whose first children fill it and whose children with
// android:layout_gravity left/start or right/end are drawers, hidden beside its edge until opened.
// An open drawer lies over a dimmed content; a touch outside it closes it.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * No edge swipe opens a drawer in this stub, unlike the library's DrawerLayout, which lets the
 * user drag one out from the screen edge; here only openDrawer shows it.
 */
public class DrawerLayout extends ViewGroup {

	/** Room a drawer leaves on the far side, in dp, so the content stays in sight. */
	private static final int MIN_DRAWER_MARGIN = 64;
	private static final int SCRIM_COLOR = 0x99000000;

	private final int minDrawerMargin;
	private boolean closingByTouch;

	public DrawerLayout(Context context) {
		this(context, null);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		minDrawerMargin = (int) (MIN_DRAWER_MARGIN * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void openDrawer(View drawerView) {
		// The drawer jumps fully open at the next layout here. The library slides it in with an
		// animation.
		setDrawerOpen(drawerView, true);
	}

	public void closeDrawer(View drawerView) {
		setDrawerOpen(drawerView, false);
	}

	public boolean isDrawerOpen(View drawer) {
		// A view that is not a drawer of this layout gives false in this stub, unlike the library,
		// which throws IllegalArgumentException.
		return isDrawer(drawer) && ((LayoutParams) drawer.getLayoutParams()).open;
	}

	private void setDrawerOpen(View drawerView, boolean open) {
		if (!isDrawer(drawerView)) {
			throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
		}
		((LayoutParams) drawerView.getLayoutParams()).open = open;
		drawerView.setVisibility(open ? VISIBLE : INVISIBLE);
		requestLayout();
		invalidate();
	}

	/** Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for content. */
	private int drawerGravity(View child) {
		if (child == null || !(child.getLayoutParams() instanceof LayoutParams)) {
			return 0;
		}
		int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
				getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		return (gravity == Gravity.LEFT || gravity == Gravity.RIGHT) ? gravity : 0;
	}

	private boolean isDrawer(View child) {
		return child != null && child.getParent() == this && drawerGravity(child) != 0;
	}

	private View findOpenDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isDrawerOpen(child)) {
				return child;
			}
		}
		return null;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (drawerGravity(child) != 0 && !((LayoutParams) child.getLayoutParams()).open) {
			child.setVisibility(INVISIBLE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any measure mode is accepted here and only the sizes are used. The library throws
		// IllegalArgumentException unless both specs are EXACTLY, outside edit mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childHeight = MeasureSpec.makeMeasureSpec(
					Math.max(0, height - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
			if (drawerGravity(child) == 0) {
				child.measure(MeasureSpec.makeMeasureSpec(
						Math.max(0, width - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY), childHeight);
			} else {
				child.measure(getChildMeasureSpec(exactWidth,
						minDrawerMargin + lp.leftMargin + lp.rightMargin, lp.width), childHeight);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			int gravity = drawerGravity(child);
			int left;
			if (gravity == Gravity.LEFT) {
				left = lp.open ? 0 : -childWidth;
			} else if (gravity == Gravity.RIGHT) {
				left = lp.open ? width - childWidth : width;
			} else {
				left = lp.leftMargin;
			}
			child.layout(left, lp.topMargin, left + childWidth, lp.topMargin + childHeight);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (drawerGravity(child) == 0 && findOpenDrawer() != null) {
			canvas.save();
			canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			canvas.drawColor(SCRIM_COLOR);
			canvas.restore();
		}
		return result;
	}

	private boolean isOutsideOpenDrawer(MotionEvent ev) {
		View drawer = findOpenDrawer();
		if (drawer == null) {
			return false;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		return x < drawer.getLeft() || x >= drawer.getRight() || y < drawer.getTop() || y >= drawer.getBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			closingByTouch = isOutsideOpenDrawer(ev);
		}
		return closingByTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			closingByTouch = isOutsideOpenDrawer(ev);
			return closingByTouch;
		case MotionEvent.ACTION_UP:
			if (closingByTouch) {
				closingByTouch = false;
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (isDrawerOpen(child)) {
						closeDrawer(child);
					}
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			closingByTouch = false;
			return false;
		default:
			return closingByTouch;
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof LayoutParams) {
			return new LayoutParams((LayoutParams) p);
		}
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	/** Margins plus the android:layout_gravity that makes a child a drawer. */
	public static class LayoutParams extends MarginLayoutParams {
		private static final int[] ATTRS = new int[] { android.R.attr.layout_gravity };

		public int gravity = Gravity.NO_GRAVITY;
		boolean open;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs, ATTRS);
			gravity = a.getInt(0, Gravity.NO_GRAVITY);
			a.recycle();
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(LayoutParams source) {
			super(source);
			gravity = source.gravity;
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
