/*
 * Stand-in for BGABadgeView (cn.bingoogolapple.badgeview), which no registry serves: the badge
 * state and drawing shared by the badge views. It keeps the current badge text and, while the
 * badge is shown, draws it at the view's top-right corner as a small red rounded shape with the
 * text in white.
 */
package cn.bingoogolapple.badgeview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

final class BadgePainter {
    private static final int BADGE_COLOR = Color.parseColor("#F51F19");

    private final View mView;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();
    private final RectF mBadgeRect = new RectF();
    private final float mPadding;
    private final float mMargin;

    /**
     * Null while the badge is hidden.
     */
    private String mBadgeText;

    BadgePainter(View view) {
        mView = view;
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(BADGE_COLOR);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                view.getResources().getDisplayMetrics()));
        mPadding = dp(4);
        mMargin = dp(2);
    }

    void showTextBadge(String text) {
        mBadgeText = text == null ? "" : text;
        mView.invalidate();
    }

    void hiddenBadge() {
        mBadgeText = null;
        mView.invalidate();
    }


    void draw(Canvas canvas) {
        if (mBadgeText == null) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        mTextPaint.getTextBounds(mBadgeText, 0, mBadgeText.length(), mTextBounds);
        float height = textHeight + mPadding;
        // An empty text draws a round dot; otherwise the shape is at least as wide as it is high.
        float width = mBadgeText.isEmpty() ? dp(8) : Math.max(height, mTextPaint.measureText(mBadgeText) + mPadding * 2);
        if (mBadgeText.isEmpty()) {
            height = width;
        }
        float right = mView.getWidth() - mView.getPaddingRight() - mMargin;
        float top = mView.getPaddingTop() + mMargin;
        mBadgeRect.set(Math.max(0, right - width), top, right, top + height);
        float radius = height / 2f;
        canvas.drawRoundRect(mBadgeRect, radius, radius, mBgPaint);
        if (!mBadgeText.isEmpty()) {
            float baseline = mBadgeRect.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mBadgeText, mBadgeRect.centerX(), baseline, mTextPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mView.getResources().getDisplayMetrics());
    }
}
