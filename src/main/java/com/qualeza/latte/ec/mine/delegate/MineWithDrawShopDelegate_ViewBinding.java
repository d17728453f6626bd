// Generated code from Butter Knife. Do not modify!
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds MineWithDrawShopDelegate's fields and its six click handlers to the layout, and clears
 * them again in unbind. Each view that has a handler is also kept in a private field here, because
 * unbind must still reach it to remove the listener after the delegate's own field has been set to
 * null.
 */
public class MineWithDrawShopDelegate_ViewBinding implements Unbinder {
  private MineWithDrawShopDelegate target;

  /**
   * The six view fields hold, in order, layout_bank, layout_alipay, layout_wx, tv_right, icon_back
   * and sure. sure has no field on the delegate, so the field for it here is the only reference to
   * that view.
   */
  private View view7f0a0283;

  private View view7f0a027e;

  private View view7f0a0280;

  private View view7f0a00c3;

  private View view7f0a00c2;

  private View view7f0a028d;

  @UiThread
  public MineWithDrawShopDelegate_ViewBinding(MineWithDrawShopDelegate target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineWithDrawShopDelegate_ViewBinding(final MineWithDrawShopDelegate target, View source) {
    this.target = target;

    View view;
    target.mLayoutAccount = Utils.findRequiredViewAsType(source, R.id.layout_account, "field 'mLayoutAccount'", LinearLayoutCompat.class);
    // mEdtAccount and mEdtRealName are plain EditText, while the other inputs are
    // AppCompatEditText. The declared types on the delegate must match these classes, or the type
    // check throws.
    target.mEdtAccount = Utils.findRequiredViewAsType(source, R.id.edtAccount, "field 'mEdtAccount'", EditText.class);
    // findRequiredView uses the description string as its error text if layout_bank is missing.
    // castView then fails at once if the view is not a LinearLayoutCompat, instead of at first
    // use.
    view = Utils.findRequiredView(source, R.id.layout_bank, "field 'mLayoutBank' and method 'onBankClick'");
    target.mLayoutBank = Utils.castView(view, R.id.layout_bank, "field 'mLayoutBank'", LinearLayoutCompat.class);
    view7f0a0283 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onBankClick is the only handler here that receives the clicked view, so its signature
        // must keep the View parameter.
        target.onBankClick(p0);
      }
    });
    // Several field names differ from the ids they read. mEdtBankName reads eddt_bank,
    // mLayoutContent reads layout_contect, mLayoutToolbar reads toolbar_main, mTv1 reads tvTop and
    // mTvTopTitle reads tvtopBankName. Renaming an id in the layout means changing it here as
    // well.
    target.mEdtBankName = Utils.findRequiredViewAsType(source, R.id.eddt_bank, "field 'mEdtBankName'", AppCompatEditText.class);
    target.mIvWxSelect = Utils.findRequiredViewAsType(source, R.id.ivWxSelect, "field 'mIvWxSelect'", AppCompatImageView.class);
    target.mIvAlipaySelect = Utils.findRequiredViewAsType(source, R.id.ivAlipaySelect, "field 'mIvAlipaySelect'", AppCompatImageView.class);
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_contect, "field 'mLayoutContent'", LinearLayoutCompat.class);
    target.mEddtAccountName = Utils.findRequiredViewAsType(source, R.id.edtAccountName, "field 'mEddtAccountName'", AppCompatEditText.class);
    target.mEdtRealName = Utils.findRequiredViewAsType(source, R.id.edtRealName, "field 'mEdtRealName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.layout_alipay, "field 'mLayoutAlipay' and method 'onAliPayClick'");
    target.mLayoutAlipay = Utils.castView(view, R.id.layout_alipay, "field 'mLayoutAlipay'", RelativeLayout.class);
    view7f0a027e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // layout_alipay calls onAliPayClick and layout_wx calls onWxClick, both with no argument.
        target.onAliPayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wx, "field 'mLayoutWx' and method 'onWxClick'");
    target.mLayoutWx = Utils.castView(view, R.id.layout_wx, "field 'mLayoutWx'", RelativeLayout.class);
    view7f0a0280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWxClick();
      }
    });
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mEddtBankNumber = Utils.findRequiredViewAsType(source, R.id.edt_bank_number, "field 'mEddtBankNumber'", AppCompatEditText.class);
    target.mLayout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'mLayout1'", LinearLayoutCompat.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onRightClick'");
    target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", AppCompatTextView.class);
    view7f0a00c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
    target.mTvTopTitle = Utils.findRequiredViewAsType(source, R.id.tvtopBankName, "field 'mTvTopTitle'", AppCompatTextView.class);
    target.mEdtMoney = Utils.findRequiredViewAsType(source, R.id.edtMoney, "field 'mEdtMoney'", AppCompatEditText.class);
    target.mLayoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'mLayoutInfo'", LinearLayoutCompat.class);
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tvTop, "field 'mTv1'", AppCompatTextView.class);
    target.mTvCanWithDraw = Utils.findRequiredViewAsType(source, R.id.tvCanWithDraw, "field 'mTvCanWithDraw'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.icon_back, "field 'mIconBack' and method 'onBackClick'");
    // icon_back must be an Iconify IconTextView. A plain TextView in the layout would fail this
    // cast.
    target.mIconBack = Utils.castView(view, R.id.icon_back, "field 'mIconBack'", IconTextView.class);
    view7f0a00c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // sure gets only a handler, with no delegate field. findRequiredView still requires the view
    // to exist in the layout.
    view = Utils.findRequiredView(source, R.id.sure, "method 'onSureClick'");
    view7f0a028d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSureClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineWithDrawShopDelegate target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The delegate's fields are cleared first, and then every stored view has its listener
    // removed. After that, none of the anonymous listeners, each of which captured target, is
    // still held by a view.
    target.mLayoutAccount = null;
    target.mEdtAccount = null;
    target.mLayoutBank = null;
    target.mEdtBankName = null;
    target.mIvWxSelect = null;
    target.mIvAlipaySelect = null;
    target.mLayoutContent = null;
    target.mEddtAccountName = null;
    target.mEdtRealName = null;
    target.mLayoutAlipay = null;
    target.mLayoutWx = null;
    target.mLayoutToolbar = null;
    target.mTvTitle = null;
    target.mEddtBankNumber = null;
    target.mLayout1 = null;
    target.mTvRight = null;
    target.mTvTopTitle = null;
    target.mEdtMoney = null;
    target.mLayoutInfo = null;
    target.mTv1 = null;
    target.mTvCanWithDraw = null;
    target.mIconBack = null;

    // Each stored view loses its listener and is then dropped from this binding. The same pattern
    // repeats for all six views.
    view7f0a0283.setOnClickListener(null);
    view7f0a0283 = null;
    view7f0a027e.setOnClickListener(null);
    view7f0a027e = null;
    view7f0a0280.setOnClickListener(null);
    view7f0a0280 = null;
    view7f0a00c3.setOnClickListener(null);
    view7f0a00c3 = null;
    view7f0a00c2.setOnClickListener(null);
    view7f0a00c2 = null;
    view7f0a028d.setOnClickListener(null);
    view7f0a028d = null;
  }
}
