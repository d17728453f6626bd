// Generated code from Butter Knife. Do not modify!
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.diabin.latte.ec.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for BankAccountAddDelegate: the constructor fills the six view fields and
 * wires the back and submit clicks, and unbind undoes both.
 */
public class BankAccountAddDelegate_ViewBinding implements Unbinder {
  private BankAccountAddDelegate target;

  /**
   * The back and submit views are held only so unbind can detach their click listeners.
   */
  private View view7f0a01d0;

  private View view7f0a0227;

  @UiThread
  public BankAccountAddDelegate_ViewBinding(BankAccountAddDelegate target) {
    // For an activity the views are looked up under the window's decor view, so the content view
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankAccountAddDelegate_ViewBinding(final BankAccountAddDelegate target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mEdtRealName = Utils.findRequiredViewAsType(source, R.id.edtRealName, "field 'mEdtRealName'", AppCompatEditText.class);
    target.mEdtBankName = Utils.findRequiredViewAsType(source, R.id.edtBankName, "field 'mEdtBankName'", AppCompatEditText.class);
    target.mEdtCardNumber = Utils.findRequiredViewAsType(source, R.id.edtCardNumber, "field 'mEdtCardNumber'", AppCompatEditText.class);
    target.mEdtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'mEdtPhone'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'onBackClick'");
    view7f0a01d0 = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive before its reset has run on
    // the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'onSubmitClick'");
    view7f0a0227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BankAccountAddDelegate target = this.target;
    // A second unbind throws rather than doing nothing, because target is taken and cleared at the
    // start.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's hold on its views.
    target.mLayoutToolbar = null;
    target.mTvTitle = null;
    target.mEdtRealName = null;
    target.mEdtBankName = null;
    target.mEdtCardNumber = null;
    target.mEdtPhone = null;

    // Removing the listeners stops the views from holding the anonymous listeners that reference
    // target.
    view7f0a01d0.setOnClickListener(null);
    view7f0a01d0 = null;
    view7f0a0227.setOnClickListener(null);
    view7f0a0227 = null;
  }
}
