/*
 * Draws a ring arc whose sweep follows mProgress, read as a percentage, and optionally the rounded
 * percentage as text in the middle. Each setter changes state or a Paint and calls invalidate, so
 * the next onDraw picks up the change; the animated setter instead feeds interpolated values into
 * mProgress frame by frame.
 */
package com.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring whose arc shows a percentage, with the percentage written in its middle.
 */
public class CircularProgressBar extends View {

    /**
     * Percent, where 0 to 100 spans an empty to a full ring; values are not clamped.
     */
    private float mProgress;
    private boolean mShowText = true;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(10);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setProgress(float progress, boolean animate) {
        if (!animate) {
            mProgress = progress;
            invalidate();
            return;
        }
        // Always starts from 0 rather than the current value, so each animated call replays the
        // fill from empty.
        ValueAnimator animator = ValueAnimator.ofFloat(0, progress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setProgressColor(int color) {
        mArcPaint.setColor(color);
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setProgressWidth(int width) {
        mArcPaint.setStrokeWidth(width);
        invalidate();
    }

    // in sp
    public void setTextSize(int size) {
        // Converts sp to pixels with the device's display metrics, so the text follows the user's
        // font scale.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void showProgressText(boolean show) {
        mShowText = show;
        invalidate();
    }

    public void useRoundedCorners(boolean rounded) {
        mArcPaint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shrinks the bounds by half the stroke, because the stroke is centred on the oval's edge
        // and would otherwise be clipped at the view's sides.
        float inset = mArcPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 starts the arc at twelve o'clock and the sweep runs clockwise; for example, 25
        // percent gives 360*25/100 = 90 degrees, a quarter ring.
        canvas.drawArc(mBounds, -90, 360 * mProgress / 100, false, mArcPaint);
        // Because ascent is negative, (height - ascent - descent)/2 centres the glyphs vertically;
        // for example, height 100, ascent -30 and descent 8 put the baseline at 61.
        if (mShowText)
            canvas.drawText(Math.round(mProgress) + "%", getWidth() / 2f, (getHeight() - mTextPaint.ascent() - mTextPaint.descent()) / 2, mTextPaint);
    }
}
