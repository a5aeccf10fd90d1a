/*
 * Draws a vertical list of text labels over a background drawable, which the user can drag or
 * fling and which then settles on one selected label. The position lives in scrollOffset, which
 * stays between -maxScrollOffset and 0, so element i is selected when the offset is -i *
 * itemSpacing. Drags from the GestureDetector move the offset directly, and flings hand it to the
 * Scroller. Both end in scrollToSelectableValue, which animates to the nearest multiple of
 * itemSpacing. While the Scroller runs, a posted Runnable invalidates every REDRAW_DELAY ms and
 * onDraw copies the Scroller's current Y into scrollOffset; when a snap ends, the OnChangeListener
 * gets the new index.
 */
package com.taltevio.groundlink.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.taltevio.groundlink.R;

public class VerticalSpinner extends View implements GestureDetector.OnGestureListener {

    private String[] elements;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private int itemSpacing;
    private int textHeight;
    /**
     * Distance from the first to the last element, (length - 1) * itemSpacing; its negation is the
     * most negative allowed scrollOffset.
     */
    private int maxScrollOffset;

    private int scrollOffset;
    private int newScrollOffset;

    private Paint textPaint;
    private Paint backgroundPaint;
    private Drawable backgroundBitmap;

    private int textShadowDx;
    private int textShadowDy;
    private int textShadowRadius;

    private int currentY;
    private int firstElementIndex;
    private int lastElementIndex;

    // Interface event notification
    private OnChangeListener onChangeListener;

    public static final int REDRAW_DELAY = 10;
    public static final int ITEM_SPACING = 30;
    public static final int TEXT_HEIGHT = 25;
    public static final int TEXT_SHADOW_DX = -1;
    public static final int TEXT_SHADOW_DY = 0;
    public static final int TEXT_SHADOW_RADIUS = 1;

    public VerticalSpinner(Context context) {
        super(context);
        init(context);
    }

    public VerticalSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(this);

        // Translate dp into pixels
        itemSpacing = (((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_SPACING, getResources().getDisplayMetrics()))) * 2;
        textHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_HEIGHT, getResources().getDisplayMetrics());

        elements = new String[10];
        for (int i = 0; i < 10; i++) {
            elements[i] = i + "";
        }

        // Must come after itemSpacing and elements are set, since the bound is derived from both.
        maxScrollOffset = getMaxScrollOffset();

        backgroundBitmap = getResources().getDrawable(R.drawable.spinner_background);

        initPaint();
    }

    private void initPaint() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getContext().getResources().getColor(R.color.spinner_text_color));
        textPaint.setStrokeWidth(1);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textHeight);
        textPaint.setShadowLayer(TEXT_SHADOW_RADIUS, TEXT_SHADOW_DX, TEXT_SHADOW_DY, getContext().getResources().getColor(R.color.spinner_text_shadow_color));
    }

    private int getMaxScrollOffset() {
        return (elements.length - 1) * itemSpacing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag ends here, and when no fling or snap is running the offset snaps right away. This
        // check runs before the detector sees the event, so a fling reported for this same
        // ACTION_UP starts afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (scroller.isFinished())
                scrollToSelectableValue();
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = measureHeight(heightMeasureSpec);
        int measuredWidth = measureWidth(widthMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // The spec size is taken whatever the mode, so the view fills the space its parent offers
        // and has no size of its own.
        result = specSize;

        return result;
    }

    private int measureWidth(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        result = specSize;

        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A touch stops a running fling or snap and snaps again from the offset last drawn.
        scroller.abortAnimation();
        scrollToSelectableValue();
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The Scroller keeps X at 0 and clamps the fling's Y between -maxScrollOffset and 0.
        scroller.fling(0, scrollOffset, (int) velocityX, (int) velocityY, 0 ,0, -maxScrollOffset, 0);
        
        // Redraws until the fling stops, then snaps to the nearest element, which later notifies
        // the listener.
        post(new Runnable() {
			
			@Override
			public void run() {
				if (!scroller.isFinished()) {
					invalidate();
					postDelayed(this, REDRAW_DELAY);
				} else {
					scrollToSelectableValue();					
				}
			}
		});
        
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is positive when the finger moves up, so dragging up makes the offset more
        // negative and selects a higher index; the float result is truncated to int.
        scrollOffset -= distanceY;
        if (scrollOffset < -maxScrollOffset) {
            scrollOffset = -maxScrollOffset;
        } else if (scrollOffset > 0) {
            scrollOffset = 0;
        }
        invalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private void notifyListener() {
        if (onChangeListener != null) {
            onChangeListener.onValueChanged(getSelectedIndex());
        }
    }

    /**
     * Sets the selected element to the element specified by the index.
     * The first element has an index of 0.
     * 
     * @param index the index of the element
     */
    public void setSelectedIndex(int index) {
        // No range check is made here, unlike setLabels; index 3 with itemSpacing 120 gives -360.
        // The change is drawn at once, and the listener is not called.
        this.scrollOffset = -index * itemSpacing;
        invalidate();
    }

    /**
     * Gets the selected element index.
     * The first element has an index of 0.
     * 
     * @return the index of the element
     */
    public int getSelectedIndex() {
        // Integer division truncates, so between snaps an offset of -170 with itemSpacing 120
        // still reports index 1.
        return -scrollOffset / itemSpacing;
    }

    /**
     * Sets the text label for each element.
     * 
     * @param labels the element labels
     */
    public void setLabels(String[] labels) {
        this.elements = labels;
        // A shorter label array pulls the offset back into range; e.g. going from 31 to 28 labels
        // while on index 30 moves to index 27.
        maxScrollOffset = getMaxScrollOffset();
        if (scrollOffset < -maxScrollOffset) {
	        scrollOffset = -maxScrollOffset;
        }
        else if (scrollOffset > 0) {
        	scrollOffset = 0;
        }
        invalidate();
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.onChangeListener = changeListener;
    }

    private void scrollToSelectableValue() {
        // Rounds to the nearest element: with itemSpacing 120, an offset of -290 gives -2.42,
        // which rounds to -2, so the target is -240.
        newScrollOffset = Math.round((float) scrollOffset / itemSpacing) * itemSpacing;
        scroller.startScroll(0, scrollOffset, 0, newScrollOffset - scrollOffset);

        post(new Runnable() {
            public void run() {
                if (!scroller.isFinished()) {
                    invalidate();
                    postDelayed(this, REDRAW_DELAY);
                } else {
                    // The listener is told only after a snap ends, not during drags or flings.
                    notifyListener();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!scroller.isFinished()) {
            scroller.computeScrollOffset();
            scrollOffset = scroller.getCurrY();
        }

        backgroundBitmap.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        backgroundBitmap.draw(canvas);

        // Limits drawing to rows near the visible area and clamps the bounds to valid indices;
        // e.g. height 400, text 50, spacing 120 and offset -240 give first 0 and last 5.
        firstElementIndex = (-scrollOffset - getMeasuredHeight() / 2 - textHeight / 2) / itemSpacing;
        if (firstElementIndex < 0) firstElementIndex = 0;
        lastElementIndex = (-scrollOffset + getMeasuredHeight()) / itemSpacing;
        if (lastElementIndex >= elements.length) lastElementIndex = elements.length - 1;

        // Element i's baseline sits at h/2 + textHeight/2 + i * itemSpacing + scrollOffset, which
        // draws the selected element at the vertical center; in the example above element 2 lands
        // at 225.
        currentY = (getMeasuredHeight() / 2 + textHeight / 2) + (firstElementIndex * itemSpacing) + scrollOffset;
        for (int i = firstElementIndex; i <= lastElementIndex; i++) {
            canvas.drawText(elements[i], getMeasuredWidth() / 2, currentY, textPaint);
            currentY += itemSpacing;
        }
    }

    /**
     * Interface definition for a callback to be invoked when a VerticalSpinner changes.
     */
    public interface OnChangeListener {
    	
        /**
         * Called upon change of an vertical spinner.
         *
         * @param index the index of the selected value
         */
        public void onValueChanged(int index);
    }
}
