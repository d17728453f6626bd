/*
 * Binds one team-order row: convert reads nine fields from a MultipleItemEntity, writes them as
 * labelled text into seven text views, and loads two images with Glide. Every bind sets every view
 * it touches, so a recycled holder shows nothing left over from the row before. MultipleViewHolder
 * is used here only to look up views by id.
 */
package com.qualeza.latte.ec.mine.adapter;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class MineOrderTeamAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    public MineOrderTeamAdapter( int layoutResId, @Nullable List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        final AppCompatTextView tvOrderTime = holder.getView(R.id.tvOrderTime);
        final AppCompatTextView tvStatusName = holder.getView(R.id.tvStatusName);
        final AppCompatImageView ivGoodThumb = holder.getView(R.id.ivGoodThumb);
        final AppCompatImageView ivAvatar = holder.getView(R.id.ivAvatar);
        final AppCompatTextView tvOrderSn = holder.getView(R.id.tvOrderSn);
        final AppCompatTextView tvRewordMoney = holder.getView(R.id.tvRewordMoney);
        final AppCompatTextView tvTitle = holder.getView(R.id.tvTitle);
        final AppCompatTextView tvOrderMoney = holder.getView(R.id.tvOrderMoney);
        final AppCompatTextView tvOrderMoneyTitle = holder.getView(R.id.tvOrderMoneyTitle);

        final String time = entity.getField(CommonOb.MultipleFields.TIME);
        final String status = entity.getField(CommonOb.MultipleFields.STATUS);
        final String imageUrl = entity.getField(CommonOb.MultipleFields.IMAGE_URL);
        final String imageBitmap = entity.getField(CommonOb.MultipleFields.IMAGE_BITMAP);
        final String orderId = entity.getField(CommonOb.MultipleFields.ORDER_ID);
        // RIGHT and LEFT must hold Double values, because they are unboxed to double and a null
        // would throw.
        final double right = entity.getField(CommonOb.MultipleFields.RIGHT);
        final double left = entity.getField(CommonOb.MultipleFields.LEFT);
        final String title = entity.getField(CommonOb.MultipleFields.TITLE);
        final String name = entity.getField(CommonOb.MultipleFields.NAME);

        tvOrderTime.setText("订单时间:" + time);
        tvStatusName.setText(status);
        tvOrderSn.setText("订单号：" + orderId);
        // Doubles print in Java's default form, so a reward of 12 shows as "+12.0" and values of
        // ten million or more switch to exponent form such as "+1.0E7".
        tvRewordMoney.setText("+" + right);
        tvTitle.setText(title);
        tvOrderMoney.setText("订单金额：" + left);
        tvOrderMoneyTitle.setText(name);

        // The avatar uses the shared circular crop options.
        GlideApp.with(mContext)
                .load(imageUrl)
                .apply(ImageOptionUtils.getCircleAvatarOptions())
                .into(ivAvatar);

        // The goods thumbnail gets rounded corners of 4 pt, which AutoSizeUtils converts to pixels
        // for the current screen. Its source is the IMAGE_BITMAP string, which is handed to Glide
        // the same way as a URL.
        GlideApp.with(mContext)
                .load(imageBitmap)
                .apply(ImageOptionUtils.getRoundOptions(AutoSizeUtils.pt2px(mContext, 4)))
                .into(ivGoodThumb);

    }
}
