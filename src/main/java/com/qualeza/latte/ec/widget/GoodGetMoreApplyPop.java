/*
 * A two-button popup that closes itself and then reports the choice to an OnClickLisetner. With a
 * null listener, both buttons only close it.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述：商品缺货，求补货。"看看其他" (onWatchMore) or "求补货" (onGetMore); either closes it.
 */
public class GoodGetMoreApplyPop extends BasePopupWindow {

    /**
     * May be null, and each click checks it before calling.
     */
    private final OnClickLisetner mListener;

    public GoodGetMoreApplyPop(Context context, OnClickLisetner listener) {
        super(context);
        mListener = listener;
        AppCompatTextView tvWatchMore = findViewById(R.id.tvWatchMore);
        AppCompatTextView tvGetMore = findViewById(R.id.tvGetMore);
        tvWatchMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so a callback that opens something new does
                // not have this popup over it.
                dismiss();
                if (mListener != null) {
                    mListener.onWatchMore();
                }
            }
        });
        tvGetMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onGetMore();
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_good_get_more_apply);
    }

    /**
     * One callback per button; each runs only after the popup has been dismissed.
     */
    public interface OnClickLisetner {
        void onWatchMore();

        void onGetMore();
    }
}
