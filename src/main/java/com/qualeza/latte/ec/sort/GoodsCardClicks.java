package com.qualeza.latte.ec.sort;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.config.call.IndexCallMannager;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.EmptyUtils;

/**
 * Taps on the goods cards (item type 8, ViewConfig.rootGustLoveForGoal_V) of the search results
 * and of the categories tab: a card opens the goods detail; the cart icon adds one piece to the
 * cart, or shares the goods when ViewConfig made it a share button (a tag); the "赚" amount
 * shares. Rows of other types are left to the list's own listener.
 */
public class GoodsCardClicks implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    /** The item type of a goods card. */
    public static final int GOODS = 8;

    private final Context mContext;
    private final IndexCallMannager mIndexCall;

    public GoodsCardClicks(Context context, IndexCallMannager indexCall) {
        mContext = context;
        mIndexCall = indexCall;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final MultipleItemEntity entity = goods(adapter, position);
        if (entity != null) {
            final int id = entity.getField(CommonOb.MultipleFields.ID);
            ARouter.getInstance().build("/good/detail").withInt("id", id).navigation(mContext);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final MultipleItemEntity entity = goods(adapter, position);
        if (entity == null) {
            return;
        }
        final int id = entity.getField(CommonOb.MultipleFields.ID);
        if (view.getId() == R.id.layoutShare
                || (view.getId() == R.id.iconAddCart && EmptyUtils.isNotEmpty(view.getTag()))) {
            ARouter.getInstance().build("/share/platform").withInt("id", id).navigation(mContext);
        } else if (view.getId() == R.id.iconAddCart) {
            // no spec given: the goods' only spec, or the goods detail to choose one
            mIndexCall.checkSku(id, 0, 1);
        }
    }

    private static MultipleItemEntity goods(BaseQuickAdapter adapter, int position) {
        final Object item = adapter.getItem(position);
        if (item instanceof MultipleItemEntity && ((MultipleItemEntity) item).getItemType() == GOODS) {
            return (MultipleItemEntity) item;
        }
        return null;
    }
}
