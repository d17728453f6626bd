/*
 * Coupon popup filled from its constructor arguments: a name line, a price whose currency sign is
 * drawn smaller, a title made from the app name with a fixed suffix, and an optional background
 * image. The close icon dismisses it.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.AppUtils;
import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述：充值优惠卷弹窗
 */
public class RechargeCouponPop extends BasePopupWindow {
    private Context mContext;

    public RechargeCouponPop(Context context, String name, double price, int imgId) {
        super(context);
        mContext = context;
        AppCompatTextView tvPrice = findViewById(R.id.tvPrice);
        AppCompatTextView tvTitle = findViewById(R.id.tvTitle);
        AppCompatTextView tvInfo = findViewById(R.id.tvInfo);
        IconTextView iconClose = findViewById(R.id.iconClose);
        AppCompatImageView ivBg = findViewById(R.id.ivBg);
        // -1 keeps the layout's own background; any other value is used as a drawable resource id.
        if (imgId != -1) {
            ivBg.setBackgroundResource(imgId);//设置背景
        }

        tvInfo.setText(name);

        // Joining a double to a string uses Java's default formatting, so 20.0 shows as ￥20.0 and
        // whole amounts keep one decimal place.
        String feeS = "￥" + price;
        SpannableString feeSS = new SpannableString(feeS);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        // The span covers only index 0, the currency sign, and shrinks it to 60 percent of the
        // text size.
        feeSS.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvPrice.setText(feeSS);

        tvTitle.setText(AppUtils.getAppName() + "优惠券");
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_recharge_coupon);
    }
}
