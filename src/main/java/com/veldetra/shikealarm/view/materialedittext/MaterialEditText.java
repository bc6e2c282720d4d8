/*
 * Replaces the EditText background with a hand-drawn underline. init clears the background and
 * sets vertical padding. onDraw paints the line over the text after the platform has drawn it, and
 * picks colour and thickness from the focus state on every draw.
 */
package com.veldetra.shikealarm.view.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText drawn with a flat underline instead of the platform frame: grey, and blue and thicker
 * while it has the focus.
 */
public class MaterialEditText extends EditText {
	private Paint linePaint;
	/**
	 * Pixels per dp, read once in init and used for both the padding and the line thickness.
	 */
	private float density;

	public MaterialEditText(Context context) {
		super(context);
		init();
	}

	public MaterialEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaterialEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		density = getResources().getDisplayMetrics().density;
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setBackgroundDrawable(null);
		int pad = (int) (8 * density);
		// Left and right padding are kept; top and bottom become 8 dp, e.g. 16 px at density 2.
		setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean focused = hasFocus();
		linePaint.setColor(focused ? 0xFF037BFF : 0xFFC6C6C6);
		float thickness = (focused ? 2 : 1) * density;
		// Adding the scroll offsets keeps the line at the visible bottom edge while the text
		// scrolls. With focus at density 2 the line is 4 px tall and starts 4 px above the bottom.
		float bottom = getScrollY() + getHeight() - thickness;
		canvas.drawRect(getScrollX(), bottom, getScrollX() + getWidth(), bottom + thickness, linePaint);
	}
}
