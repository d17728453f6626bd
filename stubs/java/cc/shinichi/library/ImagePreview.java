/*
 * Stand-in for ImagePreview (cc.shinichi.library.ImagePreview), which no registry serves.
 * start() really shows the image: a full-screen Dialog over the context's activity with the
 * picture loaded by Glide, fitted to the screen. A tap closes it; with setEnableDragClose(true)
 * a vertical drag past a sixth of the height closes it too; setShowCloseButton adds a close
 * button, setShowIndicator a "1/1" counter. LoadStrategy only records the choice: there is one
 * URL per image here.
 */
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Shows one image in a full-screen Dialog loaded by Glide, whereas the public ImagePreview opens
 * its own preview activity with zooming and paging through a list of images. The builder settings
 * sit on one shared instance until start() clears them.
 */
public class ImagePreview {

    /**
     * Only NetworkAuto exists here, whereas the public enum offers several strategies such as
     * Default and AlwaysOrigin.
     */
    public enum LoadStrategy {
        NetworkAuto
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context mContext;
    private String mImage;
    private boolean mShowIndicator = true;
    private boolean mShowCloseButton;
    private boolean mEnableDragClose;
    private LoadStrategy mLoadStrategy = LoadStrategy.NetworkAuto;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        mContext = context;
        return this;
    }

    public ImagePreview setImage(String image) {
        mImage = image;
        return this;
    }

    public ImagePreview setShowIndicator(boolean showIndicator) {
        mShowIndicator = showIndicator;
        return this;
    }

    /**
     * The strategy is stored but never read in this stub, so it changes nothing about how the
     * image loads.
     */
    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        mLoadStrategy = loadStrategy;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        mShowCloseButton = showCloseButton;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        mEnableDragClose = enableDragClose;
        return this;
    }

    /** Shows the preview, then forgets the settings so the next caller starts clean. */
    public void start() {
        if (mContext == null) {
            throw new IllegalStateException("ImagePreview: setContext() must be called before start()");
        }
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final FrameLayout root = new FrameLayout(mContext);
        root.setBackgroundColor(Color.BLACK);

        final ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnTouchListener(new DragCloseListener(dialog, root, mEnableDragClose));

        float density = mContext.getResources().getDisplayMetrics().density;
        if (mShowIndicator) {
            TextView indicator = new TextView(mContext);
            indicator.setTextColor(Color.WHITE);
            indicator.setText("1/1");
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = (int) (24 * density);
            root.addView(indicator, lp);
        }
        if (mShowCloseButton) {
            ImageView close = new ImageView(mContext);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setContentDescription("关闭");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            int size = (int) (40 * density);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
            lp.setMargins(0, 0, (int) (16 * density), (int) (24 * density));
            root.addView(close, lp);
        }

        dialog.setContentView(root);
        Glide.with(mContext).load(mImage).into(imageView);
        dialog.show();
        reset();
    }

    private void reset() {
        mContext = null;
        mImage = null;
        mShowIndicator = true;
        mShowCloseButton = false;
        mEnableDragClose = false;
        mLoadStrategy = LoadStrategy.NetworkAuto;
    }

    /** Tap closes; with drag enabled the image follows the finger and a long enough drag closes. */
    private static final class DragCloseListener implements View.OnTouchListener {
        private final Dialog mDialog;
        private final View mBackground;
        private final boolean mDragEnabled;
        private float mDownY;
        private boolean mMoved;

        DragCloseListener(Dialog dialog, View background, boolean dragEnabled) {
            mDialog = dialog;
            mBackground = background;
            mDragEnabled = dragEnabled;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = event.getRawY();
                    mMoved = false;
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float dy = event.getRawY() - mDownY;
                    if (Math.abs(dy) > touchSlop) {
                        mMoved = true;
                    }
                    if (mDragEnabled && mMoved) {
                        v.setTranslationY(dy);
                        float fraction = Math.min(1f, Math.abs(dy) / Math.max(1, v.getHeight()));
                        mBackground.getBackground().setAlpha((int) (255 * (1f - fraction)));
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    float dy = event.getRawY() - mDownY;
                    if (!mMoved || (mDragEnabled && Math.abs(dy) > v.getHeight() / 6f)) {
                        mDialog.dismiss();
                    } else {
                        restore(v);
                    }
                    return true;
                }
                case MotionEvent.ACTION_CANCEL:
                    restore(v);
                    return true;
                default:
                    return false;
            }
        }

        private void restore(View v) {
            v.animate().translationY(0).setDuration(150).start();
            mBackground.getBackground().setAlpha(255);
        }
    }
}
