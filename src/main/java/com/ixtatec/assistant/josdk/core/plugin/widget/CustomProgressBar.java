/*
 * Draws a pill-shaped progress bar: a full-width rounded track, a rounded fill whose width is the
 * stored percentage of the measured width, and the percentage as text centred over both. onMeasure
 * records the width and height that onDraw later uses, and setProgress stores a new value and
 * requests a redraw.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CustomProgressBar extends View {

    /**
     * Field initializers run after the superclass constructor returns, so getResources() is
     * already available; the value is 9dp in pixels and serves as the text size.
     */
    private final int SIZE = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()));
    private int mWidth;
    private int mHeight;
    private Paint paint;
    private int progress = 0;

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain into this one, so the paint is always set up whichever
        // constructor inflation or code uses.
        init();
    }

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(SIZE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthsize = MeasureSpec.getSize(widthMeasureSpec);
        int widthmode = MeasureSpec.getMode(widthMeasureSpec);
        int heightsize = MeasureSpec.getSize(heightMeasureSpec);
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);

        // An EXACTLY spec is used as given; otherwise the default of 142dp applies, capped by the
        // parent's limit under AT_MOST. At density 2.0 the default is 284px, so AT_MOST 200 yields
        // 200 and UNSPECIFIED yields 284.
        if (MeasureSpec.EXACTLY == widthmode) {
            mWidth = widthsize;
        } else {
            mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 142, getResources()
                    .getDisplayMetrics
                    ());
            if (MeasureSpec.AT_MOST == widthmode) {
                mWidth = Math
                        .min(widthsize, mWidth);
            }
        }

        if (MeasureSpec.EXACTLY == heightmode) {
            mHeight = heightsize;
        } else {
            mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
                    .getDisplayMetrics
                            ());
            if (MeasureSpec.AT_MOST == heightmode) {
                mHeight = Math.min(heightsize,
                        mHeight);
            }
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFFD8D8D8);
        RectF rectF = new RectF(0, 0, mWidth, mHeight);
        // A radius of half the height, in integer division, rounds the ends fully into
        // semicircles.
        canvas.drawRoundRect(rectF, mHeight / 2, mHeight / 2, paint);

        paint.setColor(0xFF50E3C2);
        // Multiplying before dividing keeps integer precision: width 284 at progress 37 gives
        // 10508 / 100 = 105 pixels of fill.
        rectF = new RectF(0, 0, mWidth * progress / 100, mHeight);
        canvas.drawRoundRect(rectF, mHeight / 2, mHeight / 2, paint);

        paint.setColor(0xFFFFFFFF);
        // The text is centred horizontally by the CENTER alignment set in init; a baseline at two
        // thirds of the height sits the 9dp text roughly in the middle of a 12dp bar.
        canvas.drawText(progress + "%", mWidth / 2, mHeight * 2 / 3, paint);
    }

    public void setProgress(int progress) {
        // The value is stored as given: 0 draws no fill and 100 fills the whole track.
        this.progress = progress;
        invalidate();
    }

}
