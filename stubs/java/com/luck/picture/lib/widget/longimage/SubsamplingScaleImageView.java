/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves.
 * A view for tall pictures: it draws the whole bitmap (no tiled subsampling) at a minimum scale
 * that covers the view (SCALE_TYPE_CENTER_CROP) or fits inside it (the default), and lets the
 * user pan by dragging (setPanEnabled), pinch to zoom (setZoomEnabled) and double-tap to zoom in
 * or back out, animated over setDoubleTapZoomDuration ms. setQuickScaleEnabled and
 * setDoubleTapZoomStyle are recorded only.
 */
package com.luck.picture.lib.widget.longimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class SubsamplingScaleImageView extends View {

    public static final int ZOOM_FOCUS_CENTER = 2;
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    private static final int SCALE_TYPE_CENTER_INSIDE = 1;
    private static final float MAX_ZOOM_OVER_MIN = 4f;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private Bitmap mBitmap;
    private ImageViewState mPendingState;
    private float mScale;
    private float mMinScale;
    private float mTranslateX;
    private float mTranslateY;

    private boolean mQuickScaleEnabled = true;
    private boolean mZoomEnabled = true;
    private boolean mPanEnabled = true;
    private int mDoubleTapZoomDuration = 500;
    private int mMinimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private int mDoubleTapZoomStyle = ZOOM_FOCUS_CENTER;
    private ValueAnimator mAnimator;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return mBitmap != null;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mPanEnabled || mBitmap == null) {
                    return false;
                }
                mTranslateX -= distanceX;
                mTranslateY -= distanceY;
                clampAndInvalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mZoomEnabled || mBitmap == null) {
                    return false;
                }
                // A double tap zooms back to the minimum once the scale is more than 1% above it.
                // Otherwise it zooms to twice the minimum, capped by maxScale. The zoom keeps the
                // tapped point fixed. The library's default double-tap target is scale 1, and with
                // ZOOM_FOCUS_CENTER it also moves the tapped point to the centre.
                float target = mScale > mMinScale * 1.01f ? mMinScale : Math.min(mMinScale * 2f, maxScale());
                animateScaleTo(target, e.getX(), e.getY());
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!mZoomEnabled || mBitmap == null) {
                    return false;
                }
                scaleAround(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setQuickScaleEnabled(boolean quickScaleEnabled) {
        mQuickScaleEnabled = quickScaleEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        mZoomEnabled = zoomEnabled;
    }

    public void setPanEnabled(boolean panEnabled) {
        mPanEnabled = panEnabled;
    }

    public void setDoubleTapZoomDuration(int durationMs) {
        mDoubleTapZoomDuration = Math.max(0, durationMs);
    }

    public void setMinimumScaleType(int scaleType) {
        mMinimumScaleType = scaleType;
        if (mBitmap != null && getWidth() > 0) {
            resetToState(null);
        }
    }

    public void setDoubleTapZoomStyle(int zoomStyle) {
        mDoubleTapZoomStyle = zoomStyle;
    }

    public void setImage(ImageSource imageSource, ImageViewState state) {
        mBitmap = imageSource.getBitmap();
        mPendingState = state;
        if (getWidth() > 0 && getHeight() > 0) {
            resetToState(mPendingState);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mBitmap != null && w > 0 && h > 0) {
            resetToState(mPendingState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);
        if (handled && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mScale > mMinScale * 1.01f);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        mMatrix.reset();
        mMatrix.postScale(mScale, mScale);
        mMatrix.postTranslate(mTranslateX, mTranslateY);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }

    private void resetToState(ImageViewState state) {
        int vw = getWidth();
        int vh = getHeight();
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        if (vw <= 0 || vh <= 0 || bw <= 0 || bh <= 0) {
            return;
        }
        float sx = (float) vw / bw;
        float sy = (float) vh / bh;
        mMinScale = mMinimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        mScale = mMinScale;
        PointF center = new PointF(bw / 2f, bh / 2f);
        if (state != null) {
            // A saved state's scale is clamped between the fitted minimum and maxScale, and its
            // centre is then clamped to the edges by clampAndInvalidate. The library also turns
            // the picture by the state's orientation, which this stub ignores.
            mScale = Math.min(Math.max(state.getScale(), mMinScale), maxScale());
            center = state.getCenter();
        }
        mTranslateX = vw / 2f - center.x * mScale;
        mTranslateY = vh / 2f - center.y * mScale;
        clampAndInvalidate();
    }

    /**
     * The zoom ceiling is four times the minimum scale, and never below 2. For example, a bitmap
     * that fits at 2 may zoom to 8. The library's default maximum scale is a fixed 2 unless
     * setMaxScale changes it.
     */
    private float maxScale() {
        return Math.max(mMinScale * MAX_ZOOM_OVER_MIN, 2f);
    }

    private void scaleAround(float newScale, float focusX, float focusY) {
        newScale = Math.min(Math.max(newScale, mMinScale), maxScale());
        float ratio = newScale / mScale;
        mTranslateX = focusX - (focusX - mTranslateX) * ratio;
        mTranslateY = focusY - (focusY - mTranslateY) * ratio;
        mScale = newScale;
        clampAndInvalidate();
    }

    private void animateScaleTo(final float target, final float focusX, final float focusY) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mScale, target);
        mAnimator.setDuration(mDoubleTapZoomDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleAround((Float) animation.getAnimatedValue(), focusX, focusY);
            }
        });
        mAnimator.start();
    }

    /** Centres an axis that is smaller than the view, otherwise keeps the edges inside it. */
    private void clampAndInvalidate() {
        float contentW = mBitmap.getWidth() * mScale;
        float contentH = mBitmap.getHeight() * mScale;
        mTranslateX = clampAxis(mTranslateX, contentW, getWidth());
        mTranslateY = clampAxis(mTranslateY, contentH, getHeight());
        invalidate();
    }

    private static float clampAxis(float translate, float content, int view) {
        if (content <= view) {
            return (view - content) / 2f;
        }
        return Math.min(0f, Math.max(view - content, translate));
    }
}
