/*
 * Draws only in onDraw, with two paints built once in init from the screen density; the size comes
 * from the view's padded area on each draw.
 */
package com.veldetra.shikealarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Decorative ring behind the device control panel: an outer ring and a filled inner circle,
 * centred in the view and sized to its shorter side.
 */
public class MyCircleView extends View {
	private Paint ringPaint;
	private Paint fillPaint;

	public MyCircleView(Context context) {
		super(context);
		init();
	}

	public MyCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The ring's stroke is 4 dp, e.g. 8 px at density 2.
		float density = getResources().getDisplayMetrics().density;
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(4 * density);
		ringPaint.setColor(Color.parseColor("#C6C6C6"));
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.parseColor("#F2F2F2"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// The full stroke width is subtracted although the stroke straddles the radius, which
		// leaves half a stroke of margin; e.g. a 200×100 area at density 2 gives 50 − 8 = 42.
		float radius = Math.min(w, h) / 2f - ringPaint.getStrokeWidth();
		if (radius <= 0) {
			return;
		}
		// The filled circle is drawn first, at 80% of the radius (33.6 in that example), so the
		// ring lands on top of it.
		canvas.drawCircle(cx, cy, radius * 0.8f, fillPaint);
		canvas.drawCircle(cx, cy, radius, ringPaint);
	}
}
