/*
 * Binds one frozen-income row: a circular avatar from IMAGE_URL, a rounded goods thumbnail from
 * IMAGE_BITMAP, and text for the order number, the signed amount, the name, the title and the
 * time. Each bind starts two independent image loads and copies the fields into the recycled
 * views, holding no state of its own.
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

import me.jessyan.autosize.utils.AutoSizeUtils;

public class FreezeIncomeAdapter extends BaseQuickAdapter<MultipleItemEntity, BaseViewHolder> {

    public FreezeIncomeAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItemEntity item) {

        final AppCompatImageView ivAvatar =  helper.getView(R.id.ivAvatar);
        final AppCompatImageView ivGoodThumb =  helper.getView(R.id.ivGoodThumb);
        AppCompatTextView tvOrderSn = helper.getView(R.id.tvOrderSn);
        AppCompatTextView tvReceiveName = helper.getView(R.id.tvReceiveName);
        AppCompatTextView tvMoney = helper.getView(R.id.tvMoney);
        AppCompatTextView tvOrderName = helper.getView(R.id.tvOrderName);
        AppCompatTextView tvTitle = helper.getView(R.id.tvTitle);

        final String image_url = (String) item.getField(CommonOb.MultipleFields.IMAGE_URL);
        // IMAGE_BITMAP is read as a String and handed to Glide as a load source, not as a Bitmap
        // object.
        final String image_bitmap = (String) item.getField(CommonOb.MultipleFields.IMAGE_BITMAP);
        String title = (String) item.getField(CommonOb.MultipleFields.TITLE);
        final String time = (String) item.getField(CommonOb.MultipleFields.TIME);
        String name = (String) item.getField(CommonOb.MultipleFields.NAME);
        String tag = (String) item.getField(CommonOb.MultipleFields.TAG);
        String price = (String) item.getField(CommonOb.MultipleFields.PRICE);

        GlideApp.with(mContext).load(image_url).apply(ImageOptionUtils.getCircleAvatarOptions())
                .into(ivAvatar);
        // The corner radius is 4 pt converted to pixels through AutoSize, so the rounding keeps
        // the same physical size across screen densities.
        GlideApp.with(mContext).load(image_bitmap)
                .apply(ImageOptionUtils.getRoundOptions(AutoSizeUtils.pt2px(mContext,4f)))
                .into(ivGoodThumb);
        tvOrderSn.setText("订单号："+tag);
        tvMoney.setText("+"+price);
        // NAME is shown without any prefix, and TIME goes into the view named for the receiver.
        tvOrderName.setText(name);
        tvTitle.setText(title);
        tvReceiveName.setText(time);
    }
}
