/*
 * Wires the address list screen's toolbar, title, list and search view into its fields by id. It
 * also attaches debounced clicks on the back icon and the add button that call onBackClick and
 * onAddClick. unbind clears those fields and both listeners and may be called only once.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.widget.SearchView;

public class AddressListDelegate_ViewBinding implements Unbinder {
    private AddressListDelegate target;
    private View viewIconBack;
    private View viewLayoutAdd;

    /**
     * Lookups start at the window's decor view, so the content view must be set first.
     */
    public AddressListDelegate_ViewBinding(AddressListDelegate target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any missing id makes the lookup throw with the quoted field or method in the message.
     */
    public AddressListDelegate_ViewBinding(final AddressListDelegate target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
        target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mEtSearchView = Utils.findRequiredViewAsType(source, R.id.et_search_view, "field 'mEtSearchView'", SearchView.class);
        // The back icon and add button are bound only for clicks, so they are kept here and not in
        // screen fields.
        View view = Utils.findRequiredView(source, R.id.iconBack, "method 'onBackClick'");
        viewIconBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutAdd, "method 'onAddClick'");
        viewLayoutAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddClick();
            }
        });
    }

    @Override
    public void unbind() {
        AddressListDelegate target = this.target;
        // A second call sees the cleared target and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTitle = null;
        target.mLayoutToolbar = null;
        target.mRecyclerView = null;
        target.mEtSearchView = null;

        // Detaching the listeners drops their references to the screen along with the stored
        // views.
        viewIconBack.setOnClickListener(null);
        viewIconBack = null;
        viewLayoutAdd.setOnClickListener(null);
        viewLayoutAdd = null;
    }
}
