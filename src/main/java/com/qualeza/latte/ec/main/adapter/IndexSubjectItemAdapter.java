/*
 * Item type picks the layout: 3 uses item_index_subject_goods and 97 uses item_index_subject_more.
 * Entities must carry one of these two types, since no other layout is registered. The "more"
 * entry has nothing to bind.
 */
package com.qualeza.latte.ec.main.adapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.config.util.PayUtil;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

/**
 * The sideways list of a home subject row: its goods (type 3: picture, title, price) and, last,
 * the "更多" entry of the category (type 97). Taps are handled by the row's item click listener.
 */
class IndexSubjectItemAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    IndexSubjectItemAdapter(List<MultipleItemEntity> data) {
        super(data);
        addItemType(3, R.layout.item_index_subject_goods);
        addItemType(97, R.layout.item_index_subject_more);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        // Type 97 rows keep their static layout as inflated, so only goods rows are filled in.
        if (holder.getItemViewType() != 3) {
            return;
        }
        final AppCompatImageView ivImage = holder.getView(R.id.ivImage);
        final AppCompatTextView tvTitle = holder.getView(R.id.tvTitle);
        final AppCompatTextView tvPrice = holder.getView(R.id.tvPrice);
        tvTitle.setText((String) item.getField(CommonOb.MultipleFields.TITLE));
        final Object price = item.getField(CommonOb.MultipleFields.PRICE);
        // Only a numeric PRICE is shown, after the fullwidth yen sign and formatted to two
        // decimals. An Integer 12 passes as 12.0 through doubleValue. Null, a String or any other
        // value leaves the price blank.
        tvPrice.setText(price instanceof Number
                ? "\uffe5" + PayUtil.formatToNumber(((Number) price).doubleValue(), 2) : "");
        GlideApp.with(mContext)
                .load((String) item.getField(CommonOb.MultipleFields.IMAGE_URL))
                .apply(ImageOptionUtils.getNormalOptions())
                .into(ivImage);
    }
}
