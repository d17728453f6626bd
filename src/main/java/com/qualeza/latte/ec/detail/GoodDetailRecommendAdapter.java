/*
 * Binds each similar-goods entity to a card, loading its picture with Glide into ivImage and
 * setting title and price as texts. The caller passes the layout, so that layout must contain
 * ivImage, tvTitle and tvPrice.
 */
package com.qualeza.latte.ec.detail;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.config.util.PayUtil;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

/**
 * 相似推荐：a horizontal card per similar good, its picture (IMAGE_URL), title (TITLE) and price
 * (GoodFields.SHOP_PRICE).
 */
public class GoodDetailRecommendAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    public GoodDetailRecommendAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        final AppCompatImageView ivImage = helper.getView(R.id.ivImage);
        // A missing SHOP_PRICE is shown as zero rather than failing on unboxing. When the field
        // holds a non-Double value, the implicit cast of getField fails.
        final Double price = item.getField(CommonOb.GoodFields.SHOP_PRICE);
        GlideApp.with(mContext)
                .load((String) item.getField(CommonOb.MultipleFields.IMAGE_URL))
                .apply(ImageOptionUtils.getNormalOptions())
                .into(ivImage);
        helper.setText(R.id.tvTitle, (String) item.getField(CommonOb.MultipleFields.TITLE));
        // The price is prefixed with the fullwidth yen sign and formatted to PayUtil.NUMBER_COUT
        // decimals.
        helper.setText(R.id.tvPrice, "￥" + PayUtil.formatToNumber(price == null ? 0 : price, PayUtil.NUMBER_COUT));
    }
}
