/*
 * Stand-in for MagicIndicator's SimplePagerTitleView, which no registry serves: a centred text
 * title that shows its selected colour when selected and its normal colour otherwise. The
 * getContent* methods give the text's own bounds in the parent's coordinates.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Shows a centred, single-line title padded 10dp on each side that switches between its two
 * colours on selection; unlike MagicIndicator's, it sets no end ellipsis, so an over-long title is
 * not ellipsized.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        setTextColor(normalColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    public int getContentLeft() {
        return getLeft() + getWidth() / 2 - textWidth() / 2;
    }

    public int getContentRight() {
        return getLeft() + getWidth() / 2 + textWidth() / 2;
    }

    public int getContentTop() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        return (int) (getTop() + getHeight() / 2f - (fm.bottom - fm.top) / 2f);
    }

    public int getContentBottom() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        return (int) (getTop() + getHeight() / 2f + (fm.bottom - fm.top) / 2f);
    }

    private int textWidth() {
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return 0;
        }
        Rect bounds = new Rect();
        String s = text.toString();
        getPaint().getTextBounds(s, 0, s.length(), bounds);
        return bounds.width();
    }
}
