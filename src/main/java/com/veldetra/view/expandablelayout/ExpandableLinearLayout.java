/*
 * Animates its own layout height between 0 and its measured content height, and is GONE while
 * closed. expand() measures the content at the parent's width, or at the screen width before the
 * parent has one. A ValueAnimator then writes each frame's height into the layout params. On a
 * normal end the height returns to WRAP_CONTENT. Each new call cancels the running animation,
 * whose end listener then skips its final step.
 */
package com.veldetra.view.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * LinearLayout that starts collapsed (hidden) and opens or closes with a short height animation.
 * isExpanded() reports the state asked for last, at once, even while the animation runs.
 */
public class ExpandableLinearLayout extends LinearLayout {
	/**
	 * Animation length in milliseconds.
	 */
	private static final long DURATION = 300;
	private boolean expanded = false;
	/**
	 * The running animation, or null; kept so a reversing call can cancel it.
	 */
	private ValueAnimator animator;

	public ExpandableLinearLayout(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public ExpandableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void expand() {
		// Repeated expand() calls do nothing, so an opening animation is never restarted.
		if (expanded) {
			return;
		}
		expanded = true;
		cancelAnimation();
		setVisibility(View.VISIBLE);
		// AT_MOST width with an UNSPECIFIED height gives the content's full natural height as the
		// target.
		int widthSpec = MeasureSpec.makeMeasureSpec(getParentWidth(), MeasureSpec.AT_MOST);
		measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		animateHeight(0, getMeasuredHeight(), true);
	}

	public void collapse() {
		if (!expanded) {
			return;
		}
		expanded = false;
		cancelAnimation();
		// Starts from the current height, so collapsing during an expand shrinks from the partial
		// height reached.
		animateHeight(getHeight(), 0, false);
	}

	private int getParentWidth() {
		View parent = (View) getParent();
		return parent != null && parent.getWidth() > 0 ? parent.getWidth()
				: getResources().getDisplayMetrics().widthPixels;
	}

	private void animateHeight(int from, final int to, final boolean opening) {
		final ViewGroup.LayoutParams params = getLayoutParams();
		// Without layout params nothing can be animated, so the end visibility is set at once.
		if (params == null) {
			setVisibility(opening ? View.VISIBLE : View.GONE);
			return;
		}
		animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.height = (Integer) animation.getAnimatedValue();
				setLayoutParams(params);
			}
		});
		animator.addListener(new android.animation.AnimatorListenerAdapter() {
			// Animator.cancel() also calls onAnimationEnd. This flag stops a cancelled run from
			// overwriting the height or visibility set by the run that replaced it.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(android.animation.Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				if (cancelled) {
					return;
				}
				// The end state goes back to wrap_content, or is hidden when closed.
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				setLayoutParams(params);
				setVisibility(opening ? View.VISIBLE : View.GONE);
			}
		});
		animator.start();
	}

	private void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}
}
