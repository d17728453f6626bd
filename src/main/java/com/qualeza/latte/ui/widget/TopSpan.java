package com.qualeza.latte.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * Draws its characters smaller and in their own colour, aligned with the top of the rest of the
 * line, like the currency symbol before a price: {@code new TopSpan(sizePx, color)}.
 */
public class TopSpan extends ReplacementSpan {

    private final int mTextSize;
    private final int mColor;

    public TopSpan(int textSizePx, int color) {
        this.mTextSize = textSizePx;
        this.mColor = color;
    }

    private Paint spanPaint(Paint paint) {
        final Paint p = new Paint(paint);
        p.setTextSize(mTextSize);
        p.setColor(mColor);
        return p;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) Math.ceil(spanPaint(paint).measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        final Paint p = spanPaint(paint);
        // The line's ascent is above y by -paint.ascent(); the small text's ascent starts there too.
        final float baseline = y + paint.ascent() - p.ascent();
        canvas.drawText(text, start, end, x, baseline, p);
    }
}
