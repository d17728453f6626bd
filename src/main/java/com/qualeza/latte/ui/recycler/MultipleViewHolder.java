/*
 * Wraps an item view in a BaseViewHolder subclass that the adapters can name as their holder type;
 * create() is a static shortcut for the constructor.
 */
package com.qualeza.latte.ui.recycler;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The row holder of the MultipleItemEntity adapters.
 */
public class MultipleViewHolder extends BaseViewHolder {

    public MultipleViewHolder(View view) {
        super(view);
    }

    public static MultipleViewHolder create(View view) {
        return new MultipleViewHolder(view);
    }
}
