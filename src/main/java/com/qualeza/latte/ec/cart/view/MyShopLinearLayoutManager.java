package com.qualeza.latte.ec.cart.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The cart list's layout manager. Scrolling can be switched off, so that with an empty cart the
 * recommendation grid inside the empty view does the scrolling instead.
 */
public class MyShopLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnable = true;

    public MyShopLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnable(boolean scrollEnable) {
        isScrollEnable = scrollEnable;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnable && super.canScrollVertically();
    }
}
