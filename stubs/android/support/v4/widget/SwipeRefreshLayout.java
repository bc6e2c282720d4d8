// Stand-in for the support library's SwipeRefreshLayout (android.support.v4.widget), which the
// served support-v4 r7 jar lacks: a layout around one scrollable child. Pulling the child down
// from its top far enough and letting go shows a spinning ring in the scheme's colours and calls
// the listener's onRefresh; setRefreshing(false) hides the ring.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** How far, in dp, the child must be pulled before a release refreshes. */
	private static final int TRIGGER_DISTANCE = 64;
	private static final int RING_RADIUS = 12;
	/** The child follows the finger at this fraction of the distance. */
	private static final float DRAG_RATE = 0.5f;

	private OnRefreshListener listener;
	private boolean refreshing;
	private int[] colors = new int[] { 0xff0099cc };

	private final int touchSlop;
	private final float triggerDistance;
	private final float ringRadius;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringBounds = new RectF();

	private float downY;
	private boolean beingDragged;
	private float pull;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = TRIGGER_DISTANCE * density;
		ringRadius = RING_RADIUS * density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(3 * density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Shows or hides the ring; does not call the listener. */
	public void setRefreshing(boolean refreshing) {
		// Only a flag and a redraw here. The library's setRefreshing(true) also animates the
		// spinner into view.
		this.refreshing = refreshing;
		invalidate();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setColorSchemeResources(int... colorResIds) {
		int[] resolved = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			resolved[i] = getContext().getColor(colorResIds[i]);
		}
		if (resolved.length > 0) {
			colors = resolved;
		}
		invalidate();
	}

	private View getTarget() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private boolean canPull() {
		View target = getTarget();
		return isEnabled() && !refreshing && target != null && !target.canScrollVertically(-1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		View target = getTarget();
		if (target != null) {
			target.measure(
					MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = getTarget();
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
		}
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallow) {
		// A child at its top still lets this layout watch for a pull.
		if (canPull()) {
			return;
		}
		super.requestDisallowInterceptTouchEvent(disallow);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			beingDragged = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - downY > touchSlop) {
				beingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		default:
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!canPull()) {
				return false;
			}
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			pull = Math.max(0, ev.getY() - downY) * DRAG_RATE;
			getTarget().setTranslationY(Math.min(pull, triggerDistance * 1.5f));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			boolean trigger = pull >= triggerDistance;
			endPull();
			if (trigger) {
				refreshing = true;
				invalidate();
				if (listener != null) {
					// The listener is called at once on release in this stub. The library calls
					// onRefresh only after the spinner's animation to its resting place has ended.
					listener.onRefresh();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			endPull();
			return true;
		default:
			return true;
		}
	}

	private void endPull() {
		pull = 0;
		beingDragged = false;
		View target = getTarget();
		if (target != null) {
			target.setTranslationY(0);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!refreshing && pull <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = ringRadius + (refreshing ? triggerDistance : Math.min(pull, triggerDistance)) / 2f;
		ringBounds.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
		if (refreshing) {
			long now = SystemClock.uptimeMillis();
			ringPaint.setColor(colors[(int) ((now / 1000) % colors.length)]);
			canvas.drawArc(ringBounds, (now % 1000) * 360f / 1000f, 270f, false, ringPaint);
			postInvalidateOnAnimation();
		} else {
			ringPaint.setColor(colors[0]);
			canvas.drawArc(ringBounds, -90f, 360f * Math.min(1f, pull / triggerDistance), false, ringPaint);
		}
	}
}
