/*
 * Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow), which no registry serves.
 * It holds the members the app calls. The content view comes from onCreateContentView(), called
 * by the constructor so that subclasses can findViewById right after super(context). It is shown
 * in a full-screen android.widget.PopupWindow over the activity's decor view: a dimmed mask
 * (setBackground / setBackgroundColor) with the content centred, or where its root's
 * layout_gravity puts it, or just below an anchor view. A tap on the mask outside the content
 * dismisses it unless setAllowDismissWhenTouchOutside(false); the back key dismisses it.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private static final int DEFAULT_MASK_COLOR = 0x88000000;

    private final Context mContext;
    private final MaskLayout mRoot;
    private final View mContentView;
    private final PopupWindow mPopupWindow;
    private OnDismissListener mOnDismissListener;
    private boolean mAllowDismissWhenTouchOutside = true;
    private int mPopupGravity = Gravity.CENTER;
    private View.OnAttachStateChangeListener mPendingShow;

    public BasePopupWindow(Context context) {
        mContext = context;
        mRoot = new MaskLayout(context);
        mRoot.setBackgroundColor(DEFAULT_MASK_COLOR);
        mContentView = onCreateContentView();
        if (mContentView != null) {
            ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
            // A layout_gravity on the layout's root places the content; otherwise it is centred.
            if (lp instanceof FrameLayout.LayoutParams
                    && ((FrameLayout.LayoutParams) lp).gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                mPopupGravity = ((FrameLayout.LayoutParams) lp).gravity;
            }
            FrameLayout.LayoutParams flp = lp == null
                    ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : (lp instanceof ViewGroup.MarginLayoutParams
                    ? new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp)
                    : new FrameLayout.LayoutParams(lp));
            flp.gravity = mPopupGravity;
            mRoot.addView(mContentView, flp);
        }
        mPopupWindow = new PopupWindow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Returns the popup's content, usually {@link #createPopupById(int)}.
     */
    public abstract View onCreateContentView();

    /**
     * Inflates a layout into the popup's frame, keeping the layout's own width, height and margins.
     */
    public View createPopupById(int layoutId) {
        if (layoutId == 0) {
            return null;
        }
        return LayoutInflater.from(mContext).inflate(layoutId, mRoot, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        if (mContentView == null || id == 0) {
            return null;
        }
        return (T) mContentView.findViewById(id);
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Shows the content at the popup gravity (centred by default) over the whole window.
     */
    public void showPopupWindow() {
        placeContent(null);
        show();
    }

    /**
     * Shows the content just below the anchor, starting at its left edge.
     */
    public void showPopupWindow(View anchorView) {
        placeContent(anchorView);
        show();
    }

    public void dismiss() {
        dismiss(true);
    }

    /**
     * Closes the popup; the stand-in runs no dismiss animation either way.
     */
    public void dismiss(boolean animateDismiss) {
        cancelPendingShow();
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * A drawable resource for the mask; 0 clears it.
     */
    public void setBackground(int drawableResId) {
        if (drawableResId == 0) {
            mRoot.setBackground(null);
        } else {
            mRoot.setBackgroundResource(drawableResId);
        }
    }

    /**
     * The mask's colour; 0 makes it transparent.
     */
    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setAllowDismissWhenTouchOutside(boolean allow) {
        mAllowDismissWhenTouchOutside = allow;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    private void placeContent(View anchorView) {
        if (mContentView == null) {
            return;
        }
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        if (anchorView == null) {
            flp.gravity = mPopupGravity;
            flp.leftMargin = 0;
            flp.topMargin = 0;
        } else {
            int[] anchor = new int[2];
            anchorView.getLocationOnScreen(anchor);
            int[] decor = new int[2];
            View decorView = findDecorView();
            if (decorView != null) {
                decorView.getLocationOnScreen(decor);
            }
            flp.gravity = Gravity.TOP | Gravity.START;
            flp.leftMargin = Math.max(0, anchor[0] - decor[0]);
            flp.topMargin = Math.max(0, anchor[1] - decor[1] + anchorView.getHeight());
        }
        mContentView.setLayoutParams(flp);
    }

    private void show() {
        if (mPopupWindow.isShowing()) {
            return;
        }
        final View decorView = findDecorView();
        if (decorView == null) {
            return;
        }
        if (decorView.getWindowToken() != null) {
            mPopupWindow.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
            return;
        }
        // The window is not attached yet (for example, shown from onCreate): show once it is.
        cancelPendingShow();
        mPendingShow = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                cancelPendingShow();
                if (!mPopupWindow.isShowing()) {
                    mPopupWindow.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        decorView.addOnAttachStateChangeListener(mPendingShow);
    }

    private void cancelPendingShow() {
        if (mPendingShow != null) {
            View decorView = findDecorView();
            if (decorView != null) {
                decorView.removeOnAttachStateChangeListener(mPendingShow);
            }
            mPendingShow = null;
        }
    }

    private View findDecorView() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.getWindow() == null ? null : activity.getWindow().getDecorView();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * The full-screen mask. A tap that starts and ends outside the content dismisses the popup.
     */
    private final class MaskLayout extends FrameLayout {
        private final Rect mContentRect = new Rect();
        private boolean mDownOutside;

        MaskLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownOutside = isOutsideContent(event);
                    return true;
                case MotionEvent.ACTION_UP:
                    if (mDownOutside && isOutsideContent(event) && mAllowDismissWhenTouchOutside) {
                        dismiss();
                    }
                    mDownOutside = false;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    mDownOutside = false;
                    return true;
                default:
                    return true;
            }
        }

        private boolean isOutsideContent(MotionEvent event) {
            if (mContentView == null || mContentView.getVisibility() != View.VISIBLE) {
                return true;
            }
            mContentView.getHitRect(mContentRect);
            return !mContentRect.contains((int) event.getX(), (int) event.getY());
        }
    }
}
