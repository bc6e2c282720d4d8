/*
 * Draws a looping animation without an animator. Each onDraw derives a phase from 0 to 1 from the
 * uptime clock within a 750 ms period and draws the figure for that phase. It then schedules the
 * next frame 40 ms later while the view and its window are visible. All sizes follow the view's
 * current width and height. Without a size from the parent, the view measures as a 30 dp square.
 */
package com.veldetra.view.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small looping "busy" animation. The indicator id picks the figure: even ids draw three pulsing
 * balls, odd ids five bars rising and falling. It animates only while shown.
 */
public class AVLoadingIndicatorView extends View {
	private static final int DEFAULT_SIZE_DP = 30;
	private static final long PERIOD = 750;
	private static final long FRAME_DELAY = 40;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int indicatorId = 0;

	public AVLoadingIndicatorView(Context context) {
		super(context);
		init();
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
	}

	public void setIndicatorColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setIndicatorId(int indicatorId) {
		this.indicatorId = indicatorId;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: at density 3 the wanted size is 90 px; resolveSize then applies the parent's
		// limits.
		int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// With no size yet, nothing is drawn and no next frame is scheduled.
		if (w <= 0 || h <= 0) {
			return;
		}
		// Example: uptime 2000 ms gives 2000 % 750 = 500, a phase of 0.667.
		float phase = (SystemClock.uptimeMillis() % PERIOD) / (float) PERIOD;
		if (indicatorId % 2 == 0) {
			drawBalls(canvas, w, h, phase);
		} else {
			drawBars(canvas, w, h, phase);
		}
		// Once hidden, the loop stops rescheduling; it restarts only when something triggers a new
		// draw.
		if (getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE) {
			postInvalidateDelayed(FRAME_DELAY);
		}
	}

	private void drawBalls(Canvas canvas, int w, int h, float phase) {
		float cell = w / 3f;
		// The largest radius fills 80% of half the smaller of the cell width and the height.
		float maxRadius = Math.min(cell, h) / 2f * 0.8f;
		for (int i = 0; i < 3; i++) {
			// Each ball lags the one before it by 0.15 of a period; its radius swings between 40%
			// and 100% of the maximum.
			float scale = wave(phase - i * 0.15f);
			canvas.drawCircle(cell * i + cell / 2f, h / 2f, maxRadius * (0.4f + 0.6f * scale), paint);
		}
	}

	private void drawBars(Canvas canvas, int w, int h, float phase) {
		float cell = w / 5f;
		float barWidth = cell * 0.6f;
		for (int i = 0; i < 5; i++) {
			// Bar heights swing between 30% and 100% of the view height, each bar 0.1 of a period
			// behind the last, centred vertically.
			float barHeight = h * (0.3f + 0.7f * wave(phase - i * 0.1f));
			float left = cell * i + (cell - barWidth) / 2f;
			float top = (h - barHeight) / 2f;
			canvas.drawRect(left, top, left + barWidth, top + barHeight, paint);
		}
	}

	/**
	 * 0..1..0 over one period.
	 */
	private static float wave(float phase) {
		// Keeps only the fractional part, so negative phases wrap: -0.15 becomes 0.85, which gives
		// (1 - 0.85) * 2 = 0.3.
		float p = phase - (float) Math.floor(phase);
		return p < 0.5f ? p * 2f : (1f - p) * 2f;
	}
}
