/*
 * Runs its animation without a timer: startRippleAnimation records the start time and invalidates,
 * and each onDraw while running paints the rings for the elapsed time and asks for the next frame
 * about FRAME_DELAY ms later, so the frames stop once the flag is cleared.
 */
package com.veldetra.shikealarm.activity.ezviz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout that, while its ripple animation runs, draws rings spreading out from its centre behind
 * its children (used as the "speaking" indicator of the talk screens).
 */
public class WareLayout extends RelativeLayout {
	private static final int RIPPLE_COUNT = 3;
	private static final long DURATION = 3000;
	private static final long FRAME_DELAY = 40;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean animationRunning = false;
	private long startTime;

	public WareLayout(Context context) {
		super(context);
		init();
	}

	public WareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Layouts skip onDraw by default; turning that off lets the rings be painted.
		setWillNotDraw(false);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF98D5F5);
	}

	public boolean isRippleAnimationRunning() {
		return animationRunning;
	}

	public void startRippleAnimation() {
		// A second start while running returns early, so the rings keep their phase.
		if (animationRunning) {
			return;
		}
		animationRunning = true;
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	public void stopRippleAnimation() {
		if (!animationRunning) {
			return;
		}
		animationRunning = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!animationRunning) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
		long elapsed = SystemClock.uptimeMillis() - startTime;
		// The rings start DURATION / RIPPLE_COUNT apart, each growing and fading over DURATION.
		for (int i = 0; i < RIPPLE_COUNT; i++) {
			// With elapsed 1500: ring 0 gets 1500 / 3000 = 0.5, half radius and alpha 127; ring 1
			// gets 2500 / 3000 ≈ 0.83; ring 2 gets 3500 % 3000 / 3000 ≈ 0.17.
			float fraction = ((elapsed + i * DURATION / RIPPLE_COUNT) % DURATION) / (float) DURATION;
			paint.setAlpha((int) (255 * (1f - fraction)));
			canvas.drawCircle(cx, cy, maxRadius * fraction, paint);
		}
		postInvalidateDelayed(FRAME_DELAY);
	}
}
