/*
 * A confirmation popup with one button, which only dismisses it.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述：补货请求已提交，"我知道了" closes it.
 */
public class GoodGetMoreSuccessPop extends BasePopupWindow {

    public GoodGetMoreSuccessPop(Context context) {
        super(context);
        // Looked up in the content view from onCreateContentView, so dialog_good_get_more_success
        // must contain tvSure.
        AppCompatTextView tvSure = findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_good_get_more_success);
    }
}
