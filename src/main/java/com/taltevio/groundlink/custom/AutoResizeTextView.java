/*
 * Fits its text on one line by measuring it at the largest size, then stepping down one pixel at a
 * time until it fits the inner width or reaches the minimum, on every layout. The largest size
 * follows setTextSize, while the shrinking uses the two-argument super call so it does not move
 * that ceiling. minTextSize equals the starting size until setMinTextSize is called, so no
 * shrinking happens before then.
 */
package com.taltevio.groundlink.custom;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, down to the minimum size, until the text fits its width on one line.
 */
public class AutoResizeTextView extends TextView {

	private float maxTextSize;
	private float minTextSize;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maxTextSize = getTextSize();
		minTextSize = maxTextSize;
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		// getTextSize returns pixels, so the ceiling is kept in pixels, like minTextSize.
		maxTextSize = getTextSize();
		requestLayout();
	}

	/**
	 * @param minTextSize smallest size in scaled pixels
	 */
	public void setMinTextSize(float minTextSize) {
		// Converted from sp to pixels so it can be compared with getTextSize.
		this.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSize,
				getResources().getDisplayMetrics());
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The inner width is the bounds minus the compound paddings, which include any drawables.
		resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight());
	}

	private void resizeText(int width) {
		CharSequence text = getText();
		if (width <= 0 || text == null || text.length() == 0) {
			return;
		}
		TextPaint paint = new TextPaint(getPaint());
		// Starting from the ceiling every time lets the text grow back when it gets shorter.
		float size = maxTextSize;
		paint.setTextSize(size);
		// For example, with a 40px ceiling, a 30px floor and text 400px wide in a 320px width, the
		// measured width shrinks with the size and the loop stops near 32px; it never goes below
		// 30px, even if the text still overflows.
		while (size > minTextSize && paint.measureText(text, 0, text.length()) > width) {
			size = Math.max(minTextSize, size - 1);
			paint.setTextSize(size);
		}
		// Setting the same size again would request another layout, and with it another pass
		// through here.
		if (size != getTextSize()) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
