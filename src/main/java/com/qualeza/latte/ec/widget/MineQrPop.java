/*
 * Popup that shows a given bitmap in dialog_mine_qr, closes when its close icon is tapped, and
 * passes the same bitmap to the caller's listener on a long press of the image. Its views are
 * looked up right after super(context) returns.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.image.GlideApp;
import com.joanzapata.iconify.widget.IconTextView;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述：我的二维码
 */
public class MineQrPop extends BasePopupWindow {
    OnLongClickListener mListener;

    public MineQrPop(Context context, Bitmap bitmap, OnLongClickListener listener) {
        super(context);
        mListener = listener;
        AppCompatImageView ivImage = findViewById(R.id.ivImage);
        IconTextView ivClose = findViewById(R.id.ivClose);
        GlideApp.with(context).load(bitmap).into(ivImage);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onClick(bitmap);
                }
                // Returning true consumes the long press even when no listener is set, so no
                // ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public View onCreateContentView() {
       return createPopupById(R.layout.dialog_mine_qr);
    }


    /**
     * Long-press callback; it receives the bitmap that was passed to the constructor.
     */
    public interface OnLongClickListener {
        void onClick(Bitmap bitmap);
    }
}
