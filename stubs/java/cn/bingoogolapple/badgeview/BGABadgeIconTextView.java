/*
 * Stand-in for BGABadgeView's BGABadgeIconTextView (cn.bingoogolapple.badgeview), which no
 * registry serves: an Iconify IconTextView (its "{icon-...}" text still renders) with a text badge.
 * showTextBadge(text) draws the text in white on a small red rounded shape at the top-right
 * corner, over the content; hiddenBadge() removes it. The current text is kept in
 * BadgePainter.mBadgeText (null while hidden).
 */
package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.joanzapata.iconify.widget.IconTextView;

public class BGABadgeIconTextView extends IconTextView {
    private final BadgePainter mBadgePainter;

    public BGABadgeIconTextView(Context context) {
        this(context, null);
    }

    public BGABadgeIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadgePainter = new BadgePainter(this);
    }

    public BGABadgeIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mBadgePainter.draw(canvas);
    }
}
