package com.qualeza.latte.ec.config.call;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.config.util.BadgeUtil;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import retrofit2.Call;

/**
 * The requests a goods list makes from its cards (home, empty cart, personal centre): add a
 * goods to the cart, set a seckill reminder, refresh the message badge. Calls go into the
 * screen's call list so they are cancelled with it.
 */
public class IndexCallMannager {

    private final Activity mActivity;
    private final Context mContext;
    private final List<Call> mCalls;
    private final BaseQuickAdapter mAdapter;

    public IndexCallMannager(Activity activity, Context context, List<Call> calls, BaseQuickAdapter adapter) {
        mActivity = activity;
        mContext = context;
        mCalls = calls;
        mAdapter = adapter;
    }

    /**
     * Adds num pieces of a goods to the cart from a card. The goods detail says which specs it
     * has: skuId when it is one of them, else the only spec; with several specs and no match the
     * goods detail opens to choose one. The spec's stock is checked before it goes into the cart.
     */
    public void checkSku(final int goodsId, final int skuId, final int num) {
        final Call call = RestClient.builder()
                .url("v1/goods/detail")
                .params("id", goodsId)
                .loader(mActivity)
                .success(response -> {
                    final JSONObject data = JSON.parseObject(response).getJSONObject("data");
                    final JSONObject detail = data == null ? null : data.getJSONObject("data");
                    if (detail == null) {
                        ToastUtils.show("商品已失效");
                        return;
                    }
                    final JSONArray skus = detail.getJSONArray("skuData");
                    final int count = skus == null ? 0 : skus.size();
                    if (count == 0) {
                        checkStock(goodsId, 0, num);
                        return;
                    }
                    for (int i = 0; i < count; i++) {
                        if (skus.getJSONObject(i).getIntValue("id") == skuId) {
                            checkStock(goodsId, skuId, num);
                            return;
                        }
                    }
                    if (count == 1) {
                        checkStock(goodsId, skus.getJSONObject(0).getIntValue("id"), num);
                        return;
                    }
                    // several specs and none given: the spec is chosen on the goods detail
                    ARouter.getInstance().build("/good/detail").withInt("id", goodsId).navigation(mContext);
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    private void checkStock(final int goodsId, final int skuId, final int num) {
        final Call call = RestClient.builder()
                .url("v1/goods/ajax-sku")
                .params("id", goodsId)
                .params("skuId", skuId)
                .params("num", num)
                .success(response -> {
                    final int stock = JSON.parseObject(response).getJSONObject("data").getIntValue("stock");
                    if (stock < num) {
                        ToastUtils.show("库存不足，剩余库存" + stock);
                        return;
                    }
                    addCart(goodsId, skuId, num);
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    private void addCart(int goodsId, int skuId, int num) {
        final Call call = RestClient.builder()
                .url("v1/cart/join")
                .params("goods_id", goodsId)
                .params("num", num)
                .params("sku_id", skuId)
                .success(response -> {
                    ToastUtils.show("加入购物车成功");
                    EventBus.getDefault().post(new MessageEvent<>("cart_num", "加入购物车成功"));
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }

    /**
     * Sets the reminder for a seckill goods that has not started: item is its seckill row id.
     * The row at position is marked subscribed once the server accepts.
     */
    public void setMessage(int item, final int position, final MultipleItemEntity data, int userId) {
        final Call call = RestClient.builder()
                .url("v1/sec-kill/addpresalesubscribe")
                .params("id", item)
                .params("user_id", userId)
                .success(response -> {
                    ToastUtils.show("设置提醒成功");
                    data.setField(CommonOb.GoodFields.IS_SET_SUBSCRIBE, 1);
                    if (position >= 0 && position < mAdapter.getData().size()) {
                        mAdapter.notifyItemChanged(position);
                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }

    /**
     * Shows the signed-in user's unread message count on the badge, or hides it at 0.
     */
    public void getUserInfoMsg(final BGABadgeLinearLayout badge) {
        final Call call = BadgeUtil.unreadMessages(badge)
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }
}
