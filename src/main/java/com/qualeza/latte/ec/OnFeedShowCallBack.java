package com.qualeza.latte.ec;

import com.qualeza.latte.ui.recycler.MultipleItemEntity;

/**
 * Told when a row of a feed comes into view (IndexRecyclerAdapter3 keeps one).
 */
public interface OnFeedShowCallBack {

    void onFeedShow(int position, MultipleItemEntity entity);
}
