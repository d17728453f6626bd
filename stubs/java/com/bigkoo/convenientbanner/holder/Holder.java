/*
 * Stand-in for ConvenientBanner 2.x's Holder (com.bigkoo.convenientbanner.holder), which no
 * registry serves: builds one banner page (createView) and binds an item to it (UpdateUI).
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
