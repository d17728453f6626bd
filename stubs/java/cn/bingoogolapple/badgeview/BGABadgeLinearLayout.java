/*
 * Stand-in for BGABadgeView's BGABadgeLinearLayout (cn.bingoogolapple.badgeview), which no
 * registry serves: a LinearLayout with a text badge.
 * showTextBadge(text) draws the text in white on a small red rounded shape at the top-right
 * corner, over the content; hiddenBadge() removes it. The current text is kept in
 * BadgePainter.mBadgeText (null while hidden).
 */
package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import android.widget.LinearLayout;

public class BGABadgeLinearLayout extends LinearLayout {
    private final BadgePainter mBadgePainter;

    public BGABadgeLinearLayout(Context context) {
        this(context, null);
    }

    public BGABadgeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadgePainter = new BadgePainter(this);
    }

    public BGABadgeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBadgePainter = new BadgePainter(this);
    }

    public void showTextBadge(String badgeText) {
        mBadgePainter.showTextBadge(badgeText);
    }

    public void hiddenBadge() {
        mBadgePainter.hiddenBadge();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mBadgePainter.draw(canvas);
    }
}
