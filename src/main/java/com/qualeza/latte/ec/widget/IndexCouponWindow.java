/*
 * A popup that loads a picture with Glide and reports taps on it through a listener set after
 * construction. A tap on the picture leaves the popup open; only the close button dismisses it.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.util.ImageOptionUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * The coupon popup of the home page: the coupon picture, which the listener handles when tapped
 * (the home page opens the coupon page), and a close button.
 */
public class IndexCouponWindow extends BasePopupWindow {

    /**
     * Set by setListener; the click handler reads it at tap time, so taps before it is set do
     * nothing.
     */
    private OnPicClickListener mListener;

    public IndexCouponWindow(Context context, String thumb) {
        super(context);
        final AppCompatImageView ivCoupon = findViewById(R.id.ivCoupon);
        final AppCompatTextView tvClose = findViewById(R.id.tvClose);
        // Glide loads thumb into ivCoupon asynchronously, so the popup may show before the picture
        // appears.
        GlideApp.with(context)
                .load(thumb)
                .apply(ImageOptionUtils.getNormalOptions())
                .into(ivCoupon);
        ivCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_index_coupon);
    }

    /**
     * Can be called before or after the popup is shown; the latest listener replaces any earlier
     * one.
     */
    public void setListener(OnPicClickListener listener) {
        this.mListener = listener;
    }

    public interface OnPicClickListener {
        void onClick();
    }
}
