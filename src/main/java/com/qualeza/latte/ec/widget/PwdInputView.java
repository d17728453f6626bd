/*
 * An EditText limited to a numeric password of at most PWD_LENGTH characters that never calls
 * super.onDraw, so the characters themselves are not rendered; instead it draws a bordered grid of
 * cells with one filled dot per entered character over a transparent background. The constructor
 * fixes the input type, the length filter and both paints, and onMeasure derives the height from
 * the width. onDraw reads the text length on every pass, and onSelectionChanged keeps the caret at
 * the end. The two listener overrides keep mWatchers in step with the watchers registered on the
 * superclass.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.diabin.latte.ec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 6-digit pay password input: digits only, at most 6, drawn as six boxes with a dot for each
 * digit typed (the digits themselves are never shown). Callers watch the text and act when it
 * reaches 6 characters. addTextChangedListener(null) detaches every watcher added before, so a
 * closed dialog's input can no longer trigger anything.
 */
public class PwdInputView extends AppCompatEditText {

    /**
     * Number of cells drawn and the LengthFilter cap, and also the width-to-height ratio used by
     * onMeasure.
     */
    private static final int PWD_LENGTH = 6;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Every non-null watcher passed to addTextChangedListener and not yet removed; it stays null
     * until the first addTextChangedListener call.
     */
    private List<TextWatcher> mWatchers;

    public PwdInputView(Context context) {
        this(context, null);
    }

    public PwdInputView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public PwdInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A numeric keyboard with the password variation; setFilters replaces any filters set from
        // attributes, so only the length cap applies.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        // The caret, long-press and text selection are all turned off; together with
        // onSelectionChanged, these keep every edit at the end of the text.
        setCursorVisible(false);
        setLongClickable(false);
        setTextIsSelectable(false);
        // A transparent background means only the grid and dots drawn in onDraw are visible.
        setBackgroundColor(Color.TRANSPARENT);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // A 1dp stroke, which onDraw insets by half so that the outer border is not clipped at the
        // view edge.
        mBorderPaint.setStrokeWidth(dp(1));
        mBorderPaint.setColor(ContextCompat.getColor(context, R.color.widgets_line));
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(ContextCompat.getColor(context, R.color.ec_text_333333));
    }

    /**
     * Converts dp to pixels at this device's density, e.g. 1dp becomes 3px at density 3.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the parent does not fix the height, the view becomes one cell high, so the cells
        // come out square: a 600px width gives a 100px height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() / PWD_LENGTH);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float half = mBorderPaint.getStrokeWidth() / 2;
        // Worked example: a 603px width with a 3px stroke gives half = 1.5, so each cell is (603 -
        // 3) / 6 = 100px.
        final float cell = (getWidth() - half * 2) / PWD_LENGTH;
        final float height = getHeight() - half * 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRect(mRect, mBorderPaint);
        // Draws only the five inner separators, because the outer rectangle already supplies the
        // first and last edges.
        for (int i = 1; i < PWD_LENGTH; i++) {
            final float x = half + cell * i;
            canvas.drawLine(x, half, x, half + height, mBorderPaint);
        }
        final int length = getText() == null ? 0 : getText().length();
        // The radius is an eighth of the smaller cell side, so the dots fit even when the height
        // was fixed and the cells are not square.
        final float radius = Math.min(cell, height) / 8;
        for (int i = 0; i < length && i < PWD_LENGTH; i++) {
            canvas.drawCircle(half + cell * i + cell / 2, half + height / 2, radius, mDotPaint);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Typing and deleting only ever happen at the end.
        final int length = getText() == null ? 0 : getText().length();
        // A caret or selection anywhere else is collapsed to the end; this check stops the loop,
        // since setSelection triggers this callback again.
        if (selStart != length || selEnd != length) {
            setSelection(length);
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (mWatchers == null) {
            mWatchers = new ArrayList<>();
        }
        // Null acts as a reset. Every watcher added through this method is removed from the
        // superclass and the list is emptied, and the null itself is never passed on.
        if (watcher == null) {
            for (TextWatcher added : mWatchers) {
                super.removeTextChangedListener(added);
            }
            mWatchers.clear();
            return;
        }
        mWatchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        // Keeps the list in step when a single watcher is removed; super is called either way, so
        // a watcher missing from the list is still detached.
        if (mWatchers != null) {
            mWatchers.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }
}
