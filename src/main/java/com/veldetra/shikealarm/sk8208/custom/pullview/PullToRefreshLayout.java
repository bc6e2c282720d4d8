/*
 * A small state machine drives the pull. dispatchTouchEvent grows pullDownY as the finger moves
 * and sets INIT or RELEASE_TO_REFRESH; releasing turns RELEASE_TO_REFRESH into REFRESHING, and
 * refreshFinish sets DONE. onLayout places the content pullDownY pixels down with the header just
 * above it, so each change to pullDownY is followed by requestLayout. The hideHeader runnable,
 * posted on the main-thread handler, returns to INIT and removes the offset; a new touch, a new
 * refreshFinish and detaching from the window each cancel it.
 */
package com.veldetra.shikealarm.sk8208.custom.pullview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Pull-down-to-refresh container for one content view (usually a PullableListView). When the
 * content is at its top, dragging down pulls it and a header with a hint appears above it; letting
 * go past the refresh distance keeps the header showing "正在刷新..." and calls
 * OnRefreshListener.onRefresh. The caller ends it with refreshFinish: 0 shows success, any other
 * value failure, and the header goes away shortly after.
 */
public class PullToRefreshLayout extends ViewGroup {
	/**
	 * Only SUCCEED is tested; any other result, FAIL included, shows the failure text.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * DONE means refreshFinish has set the result text and the header waits to be hidden.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/** How far the content moves per pixel the finger moves. */
	private static final float PULL_RATIO = 0.5f;
	/**
	 * Milliseconds the result text stays before hideHeader runs.
	 */
	private static final long HIDE_DELAY = 800;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextView headerView;
	/**
	 * Refresh threshold in pixels: 60 dp, so 120 px at density 2. It is also the header's minimum
	 * height and the offset held while refreshing.
	 */
	private final float refreshDist;
	private OnRefreshListener mListener;
	private int state = INIT;
	/**
	 * Current downward offset of the content in pixels, kept at 0 or more; 0 means no header
	 * shows.
	 */
	private float pullDownY = 0;
	private float lastY;
	/**
	 * True from the first move that becomes a pull until the finger lifts; while true,
	 * refreshFinish leaves hiding to ACTION_UP.
	 */
	private boolean pulling;

	private final Runnable hideHeader = new Runnable() {
		@Override
		public void run() {
			pullDownY = 0;
			changeState(INIT);
			requestLayout();
		}
	};

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshDist = 60 * getResources().getDisplayMetrics().density;
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headerView.setTextColor(0xFF888888);
		headerView.setMinHeight((int) refreshDist);
		// Added in the constructor, so the header comes before any content child added later.
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		changeState(INIT);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Ends a refresh: 0 shows "刷新成功", anything else "刷新失败" (2 is used when Wi-Fi is off).
	 * Called while no refresh is showing, it only resets the header.
	 */
	public void refreshFinish(int refreshResult) {
		// A pending hide is dropped so the new result gets its full delay.
		handler.removeCallbacks(hideHeader);
		// With no offset there is no refresh on screen, so no result text is shown.
		if (pullDownY <= 0) {
			changeState(INIT);
			return;
		}
		headerView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		state = DONE;
		// While the finger is down, ACTION_UP posts the hide in its DONE branch instead.
		if (pulling) {
			return;
		}
		handler.postDelayed(hideHeader, HIDE_DELAY);
	}

	/**
	 * DONE has no case here, so the result text set by refreshFinish stays.
	 */
	private void changeState(int to) {
		state = to;
		switch (state) {
			case INIT:
				headerView.setText("下拉刷新");
				break;
			case RELEASE_TO_REFRESH:
				headerView.setText("释放立即刷新");
				break;
			case REFRESHING:
				headerView.setText("正在刷新...");
				break;
			default:
				break;
		}
	}

	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Pullable content decides for itself; any other view may be pulled when it cannot scroll
	 * further up.
	 */
	private boolean canPullDown() {
		View content = getContentView();
		if (content == null) {
			return false;
		}
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullDown();
		}
		return !content.canScrollVertically(-1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				pulling = false;
				handler.removeCallbacks(hideHeader);
				// The down event still reaches the content, but returning true keeps the rest of
				// the gesture coming to this layout.
				super.dispatchTouchEvent(ev);
				return true;
			case MotionEvent.ACTION_MOVE: {
				// dy is positive when moving down. For example, lastY 100 and y 140 give dy 40,
				// which adds 20 to pullDownY.
				float dy = y - lastY;
				lastY = y;
				// A pull in progress follows moves both ways; a new pull starts only on a downward
				// move with the content at its top.
				if (pullDownY > 0 || (dy > 0 && canPullDown())) {
					// Clamped at 0 so pushing back up ends at rest, never above it.
					pullDownY = Math.max(0, pullDownY + dy * PULL_RATIO);
					if (!pulling) {
						pulling = true;
						// The content stops tracking this gesture once it becomes a pull.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					}
					// During REFRESHING or DONE the hint text is kept while the offset still
					// follows the finger.
					if (state == INIT || state == RELEASE_TO_REFRESH) {
						// With refreshDist 120, a pullDownY of 119 shows the pull hint and 120 or
						// more shows the release hint.
						changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
					}
					requestLayout();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Taps and gestures that never became a pull pass through to the content.
				if (pulling) {
					pulling = false;
					if (state == RELEASE_TO_REFRESH) {
						changeState(REFRESHING);
						// Snaps to refreshDist so the header stays fully shown during the refresh,
						// however far the user pulled.
						pullDownY = refreshDist;
						requestLayout();
						if (mListener != null) {
							// The state is already REFRESHING, so a refreshFinish made inside
							// onRefresh posts the hide at once.
							mListener.onRefresh(this);
						}
					} else if (state == REFRESHING) {
						// A pull made during a refresh springs back to the refreshing position.
						pullDownY = refreshDist;
						requestLayout();
					} else if (state == DONE) {
						handler.postDelayed(hideHeader, HIDE_DELAY);
					} else {
						// Released short of refreshDist: the content returns to the top and no
						// refresh starts.
						pullDownY = 0;
						requestLayout();
					}
					return true;
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only content children set the height; the header sits above the top edge and adds none.
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			if (child != headerView) {
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			}
		}
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// For example, pullDownY 50.7 gives offset 50: the header ends at y 50 and the content
		// starts there.
		int offset = (int) pullDownY;
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == headerView) {
				child.layout(0, offset - child.getMeasuredHeight(), width, offset);
			} else {
				child.layout(0, offset, child.getMeasuredWidth(), offset + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops a pending hide so it does not run after the view has left the window.
		handler.removeCallbacks(hideHeader);
		super.onDetachedFromWindow();
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
	}
}
