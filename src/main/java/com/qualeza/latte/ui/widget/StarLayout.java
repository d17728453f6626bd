/*
 * Draws a row of five fixed-size stars as a rating control and turns touches into a rating.
 * Measuring reserves room for five 22dp stars with 8dp gaps. onDraw rebuilds one shared Path per
 * star, filling the first mStar stars with the "on" paint and the rest with the "off" paint. A
 * touch's x position is divided by one star-plus-gap step and passed to setStar, which clamps the
 * result to 1..5 and redraws.
 */
package com.qualeza.latte.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.qualeza.latte.ui.R;

/**
 * A rating of 1 to 5 stars: a tap (or a drag) on the n-th star sets the rating to n. It starts at
 * 5 stars; getStar() gives the rating, setStar(int) sets it.
 */
public class StarLayout extends View {

    /**
     * MAX drives measuring, drawing and the clamp, so changing it changes the view's width as
     * well.
     */
    private static final int MAX = 5;

    private final Paint mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single Path is reused for every star: star() resets and rebuilds it before each drawPath,
     * so drawing allocates no paths.
     */
    private final Path mPath = new Path();
    private final float mStarSize;
    private final float mGap;
    /**
     * The rating starts full, and setStar keeps it within 1..MAX, so 0 stars can never be shown.
     */
    private int mStar = MAX;

    public StarLayout(Context context) {
        this(context, null);
    }

    public StarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnPaint.setColor(ContextCompat.getColor(context, R.color.widgets_star_on));
        mOffPaint.setColor(ContextCompat.getColor(context, R.color.widgets_star_off));
        // Both sizes are converted to pixels once; at density 2 a star is 44px and a gap is 16px.
        mStarSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        mGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public int getStar() {
        return mStar;
    }

    public void setStar(int star) {
        // Out-of-range values are pulled in: 0 or -3 gives 1, and 7 gives 5.
        mStar = Math.max(1, Math.min(MAX, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is five stars, four gaps and the padding, so at density 2 with no
        // padding it is 5*44+4*16=284px by 44px. resolveSize lets an exact or smaller parent limit
        // win.
        final int width = (int) (getPaddingLeft() + getPaddingRight() + mStarSize * MAX + mGap * (MAX - 1));
        final int height = (int) (getPaddingTop() + getPaddingBottom() + mStarSize);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When the view is taller than one star, this centres the row inside the padded area.
        final float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mStarSize) / 2;
        for (int i = 0; i < MAX; i++) {
            final float left = getPaddingLeft() + i * (mStarSize + mGap);
            // Each star is centred in its square, with an outer radius of half the star size.
            star(left + mStarSize / 2, top + mStarSize / 2, mStarSize / 2);
            canvas.drawPath(mPath, i < mStar ? mOnPaint : mOffPaint);
        }
    }

    private void star(float cx, float cy, float outer) {
        // The inner radius of 0.4 of the outer one sets how deep the notches between the points
        // are.
        final float inner = outer * 0.4f;
        mPath.reset();
        // The path has ten points 36 degrees apart, alternating between outer and inner radius.
        // Starting at -90 degrees puts the first outer point straight up, because screen y grows
        // downward.
        for (int i = 0; i < 10; i++) {
            final double angle = Math.PI / 5 * i - Math.PI / 2;
            final float r = i % 2 == 0 ? outer : inner;
            final float x = (float) (cx + r * Math.cos(angle));
            final float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            final float x = event.getX() - getPaddingLeft();
            // At density 2 one step is 60px. x=130 gives 130/60=2, so 3 stars. A gap counts toward
            // the star on its left, since x=50 gives 1. Points left of the padding truncate toward
            // 0 or go negative, and the clamp turns them into 1.
            setStar((int) (x / (mStarSize + mGap)) + 1);
            if (action == MotionEvent.ACTION_UP) {
                // The click fires only on the finger lift, so listeners see one click per gesture,
                // not one per move.
                performClick();
            }
            // Consuming ACTION_DOWN is what makes the MOVE and UP events of the same gesture
            // arrive here.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
