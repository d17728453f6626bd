/*
 * Binds each view field of IntegralOrderSureActivity to its view in the layout by id, and attaches
 * debouncing click listeners to four of them that call the activity's back, confirm and address
 * handlers. The one-argument constructor searches the window's decor view, so the activity's
 * layout must already be set, or the required-view lookup throws. unbind reverses the whole
 * binding: it nulls the fields, detaches the four listeners and can run only once.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class IntegralOrderSureActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind runs. Setting it to null is what marks the bindings as cleared.
     */
    private IntegralOrderSureActivity target;

    /**
     * These are the four clickable views, kept so unbind can detach their listeners after the
     * target's own fields have been nulled.
     */
    private View view3365;
    private View view3387;
    private View view3392;
    private View view3397;

    @UiThread
    public IntegralOrderSureActivity_ViewBinding(IntegralOrderSureActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IntegralOrderSureActivity_ViewBinding(final IntegralOrderSureActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
        // This view is both a field and a click source, so it is looked up once and then cast,
        // instead of using findRequiredViewAsType.
        view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
        target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
        view3365 = view;
        // The debouncing listener filters rapid repeated taps before calling the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'mTvRight'", AppCompatTextView.class);
        target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
        target.mTvNameAndPhone = Utils.findRequiredViewAsType(source, R.id.tvNameAndPhone, "field 'mTvNameAndPhone'", AppCompatTextView.class);
        target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'mTvAddress'", AppCompatTextView.class);
        target.mIconArrowRight = Utils.findRequiredViewAsType(source, R.id.iconArrowRight, "field 'mIconArrowRight'", IconTextView.class);
        target.mTvSplit = Utils.findRequiredViewAsType(source, R.id.tvSplit, "field 'mTvSplit'", AppCompatTextView.class);
        target.mIvGoodThumb = Utils.findRequiredViewAsType(source, R.id.ivGoodThumb, "field 'mIvGoodThumb'", AppCompatImageView.class);
        target.mTvGoodName = Utils.findRequiredViewAsType(source, R.id.tvGoodName, "field 'mTvGoodName'", AppCompatTextView.class);
        target.mTvIntegral = Utils.findRequiredViewAsType(source, R.id.tvIntegral, "field 'mTvIntegral'", AppCompatTextView.class);
        target.mTvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, "field 'mTvSubtitle'", AppCompatTextView.class);
        target.mTvGoodNumber = Utils.findRequiredViewAsType(source, R.id.tvGoodNumber, "field 'mTvGoodNumber'", AppCompatTextView.class);
        // The confirm button's clicks go to onSureClick, which shows the redeem popup.
        view = Utils.findRequiredView(source, R.id.tvSure, "field 'mTvSure' and method 'onSureClick'");
        target.mTvSure = Utils.castView(view, R.id.tvSure, "field 'mTvSure'", AppCompatButton.class);
        view3387 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSureClick();
            }
        });
        target.mTvTotalIntegral = Utils.findRequiredViewAsType(source, R.id.tvTotalIntegral, "field 'mTvTotalIntegral'", AppCompatTextView.class);
        target.mTvTotalTitle = Utils.findRequiredViewAsType(source, R.id.tvTotalTitle, "field 'mTvTotalTitle'", AppCompatTextView.class);
        // The address card and the no-address prompt below both route to handlers that open the
        // same address list.
        view = Utils.findRequiredView(source, R.id.layoutAddress, "field 'mLayoutAddress' and method 'onAddressClick'");
        target.mLayoutAddress = Utils.castView(view, R.id.layoutAddress, "field 'mLayoutAddress'", ConstraintLayout.class);
        view3392 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddressClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvNoAddress, "field 'mTvNoAddress' and method 'onNoAddressClick'");
        target.mTvNoAddress = Utils.castView(view, R.id.tvNoAddress, "field 'mTvNoAddress'", AppCompatTextView.class);
        view3397 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNoAddressClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IntegralOrderSureActivity target = this.target;
        // A second call throws, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mIconBack = null;
        target.mTvRight = null;
        target.mLayoutToolbar = null;
        target.mTvNameAndPhone = null;
        target.mTvAddress = null;
        target.mIconArrowRight = null;
        target.mTvSplit = null;
        target.mIvGoodThumb = null;
        target.mTvGoodName = null;
        target.mTvIntegral = null;
        target.mTvSubtitle = null;
        target.mTvGoodNumber = null;
        target.mTvSure = null;
        target.mTvTotalIntegral = null;
        target.mTvTotalTitle = null;
        target.mLayoutAddress = null;
        target.mTvNoAddress = null;

        // The listeners are detached so the views stop calling into the activity after unbind.
        view3365.setOnClickListener(null);
        view3365 = null;
        view3387.setOnClickListener(null);
        view3387 = null;
        view3392.setOnClickListener(null);
        view3392 = null;
        view3397.setOnClickListener(null);
        view3397 = null;
    }
}
