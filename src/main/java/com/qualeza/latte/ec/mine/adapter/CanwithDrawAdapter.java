/*
 * Binds one withdrawable order row. Six String fields of the entity are shown as a circular
 * avatar, the order number, the amount with a leading plus, the orderer, the title and the
 * receiver. Each call only copies fields into the recycled row and keeps no state between binds.
 */
package com.qualeza.latte.ec.mine.adapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

public class CanwithDrawAdapter extends BaseQuickAdapter<MultipleItemEntity, BaseViewHolder> {

    public CanwithDrawAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItemEntity item) {
        AppCompatImageView ivAvatar = helper.getView(R.id.ivAvatar);
        AppCompatTextView tvOrderSn = helper.getView(R.id.tvOrderSn);
        AppCompatTextView tvReceiveName = helper.getView(R.id.tvReceiveName);
        AppCompatTextView tvMoney = helper.getView(R.id.tvMoney);
        AppCompatTextView tvOrderName = helper.getView(R.id.tvOrderName);
        AppCompatTextView tvTitle = helper.getView(R.id.tvTitle);

        // Every field is cast to String, so a value of another type fails at bind time, and a null
        // one is printed as "null" in the concatenations below.
        String image_url = (String) item.getField(CommonOb.MultipleFields.IMAGE_URL);
        String title = (String) item.getField(CommonOb.MultipleFields.TITLE);
        String name = (String) item.getField(CommonOb.MultipleFields.NAME);
        String text = (String) item.getField(CommonOb.MultipleFields.TEXT);
        String tag = (String) item.getField(CommonOb.MultipleFields.TAG);
        String price = (String) item.getField(CommonOb.MultipleFields.PRICE);

        // Width and height parameters of 80 are appended to the raw URL, and the result is drawn
        // with the circle avatar options.
        GlideApp.with(mContext).load(image_url+"?imageView2/1/w/80/h/80").apply(ImageOptionUtils.getCircleAvatarOptions())
                .into(ivAvatar);
        tvOrderSn.setText("订单号："+tag);
        tvMoney.setText("+"+price);
        // NAME is shown as the orderer, while TEXT, not NAME, is shown as the receiver.
        tvOrderName.setText("下单人:"+name);
        tvTitle.setText(title);
        tvReceiveName.setText("收货人："+text);
    }
}
