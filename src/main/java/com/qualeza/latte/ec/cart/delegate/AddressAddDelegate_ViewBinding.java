/*
 * Wires the address-add screen's views and click handlers by looking up each view by id in a root
 * view and storing it in the screen's fields. Seven views also get debounced click listeners that
 * call the matching screen method, and those views are kept here so unbind can detach them. unbind
 * nulls every field it set and clears every listener it attached. It may be called only once.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;

public class AddressAddDelegate_ViewBinding implements Unbinder {
    /**
     * Screen being bound; set to null by unbind, which is how a second unbind is detected.
     */
    private AddressAddDelegate target;
    /**
     * The seven view fields below keep the clickable views so unbind can remove their listeners
     * without looking them up again.
     */
    private View viewTvArea;
    private View viewBtnSave;
    private View viewBtnDelete;
    private View viewIvInfo1;
    private View viewIvInfo2;
    private View viewLayoutWatch;
    private View viewIconBack;

    /**
     * Uses the window's decor view as the lookup root, so the screen's content view must already
     * be set when this runs.
     */
    public AddressAddDelegate_ViewBinding(AddressAddDelegate target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddressAddDelegate_ViewBinding(final AddressAddDelegate target, View source) {
        this.target = target;

        // findRequiredView fails with an exception naming the field in the quoted text when the id
        // is absent from the layout, so a renamed or removed view id breaks binding at once.
        target.mLayoutToolbar = Utils.findRequiredView(source, R.id.layoutToolbar, "field 'mLayoutToolbar'");
        target.mEdtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'mEdtName'", AppCompatEditText.class);
        target.mEdtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'mEdtPhone'", AppCompatEditText.class);
        target.mEdtPostcode = Utils.findRequiredViewAsType(source, R.id.edtPostcode, "field 'mEdtPostcode'", AppCompatEditText.class);
        // tvArea is both stored as a field and made clickable, so it is found once and then cast
        // to its field type.
        View view = Utils.findRequiredView(source, R.id.tvArea, "field 'mTvArea' and method 'onAddressClick'");
        target.mTvArea = Utils.castView(view, R.id.tvArea, "field 'mTvArea'", AppCompatTextView.class);
        viewTvArea = view;
        // The debouncing listener drops rapid repeated clicks, so a double tap on the area
        // triggers onAddressClick a single time.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddressClick();
            }
        });
        target.mEdtDetailAddress = Utils.findRequiredViewAsType(source, R.id.edtDetailAddress, "field 'mEdtDetailAddress'", AppCompatEditText.class);
        target.mSwitchCompat = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'mSwitchCompat'", SwitchCompat.class);
        // The view variable is reused for each clickable view, and its value is copied into the
        // matching view field before the next lookup.
        view = Utils.findRequiredView(source, R.id.btnSave, "field 'mBtnSave' and method 'onSaveClick'");
        target.mBtnSave = Utils.castView(view, R.id.btnSave, "field 'mBtnSave'", AppCompatButton.class);
        viewBtnSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDelete, "field 'mBtnDelete' and method 'onDeleteClick'");
        target.mBtnDelete = Utils.castView(view, R.id.btnDelete, "field 'mBtnDelete'", AppCompatButton.class);
        viewBtnDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteClick();
            }
        });
        target.mEdtAddress = Utils.findRequiredViewAsType(source, R.id.edtAddress, "field 'mEdtAddress'", AppCompatEditText.class);
        target.mEdtRealName = Utils.findRequiredViewAsType(source, R.id.edtRealName, "field 'mEdtRealName'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.ivInfo1, "field 'mIvInfo1' and method 'onInfo1Click'");
        target.mIvInfo1 = Utils.castView(view, R.id.ivInfo1, "field 'mIvInfo1'", AppCompatImageView.class);
        viewIvInfo1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInfo1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivInfo2, "field 'mIvInfo2' and method 'onInfo2Click'");
        target.mIvInfo2 = Utils.castView(view, R.id.ivInfo2, "field 'mIvInfo2'", AppCompatImageView.class);
        viewIvInfo2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInfo2Click();
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
        target.mLayoutIdCard = Utils.findRequiredViewAsType(source, R.id.layoutIdCard, "field 'mLayoutIdCard'", LinearLayoutCompat.class);
        // layoutWatch is only clickable and is stored in no screen field, so only its listener is
        // bound.
        view = Utils.findRequiredView(source, R.id.layoutWatch, "method 'onWatchClick'");
        viewLayoutWatch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWatchClick();
            }
        });
        // The back icon, like layoutWatch, is bound for its click alone.
        view = Utils.findRequiredView(source, R.id.iconBack, "method 'onBackClick'");
        viewIconBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        AddressAddDelegate target = this.target;
        // A second unbind finds target already null and throws instead of clearing views twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are reset, so the binding no longer refers to the screen even
        // though the local copy is used below.
        this.target = null;

        // Every field assigned in the constructor is reset here; a field added there must be reset
        // here too.
        target.mLayoutToolbar = null;
        target.mEdtName = null;
        target.mEdtPhone = null;
        target.mEdtPostcode = null;
        target.mTvArea = null;
        target.mEdtDetailAddress = null;
        target.mSwitchCompat = null;
        target.mBtnSave = null;
        target.mBtnDelete = null;
        target.mEdtAddress = null;
        target.mEdtRealName = null;
        target.mIvInfo1 = null;
        target.mIvInfo2 = null;
        target.mTvTitle = null;
        target.mLayoutIdCard = null;

        // Each listener is removed and the stored view dropped, so the views no longer hold
        // callbacks that refer to the screen.
        viewTvArea.setOnClickListener(null);
        viewTvArea = null;
        viewBtnSave.setOnClickListener(null);
        viewBtnSave = null;
        viewBtnDelete.setOnClickListener(null);
        viewBtnDelete = null;
        viewIvInfo1.setOnClickListener(null);
        viewIvInfo1 = null;
        viewIvInfo2.setOnClickListener(null);
        viewIvInfo2 = null;
        viewLayoutWatch.setOnClickListener(null);
        viewLayoutWatch = null;
        viewIconBack.setOnClickListener(null);
        viewIconBack = null;
    }
}
