/*
 * Turns a list of multi-type entities into a gift list for the sign-in screen. init registers one
 * layout per item type. convert fills only the gift rows, giving each a rounded-top image, a title
 * and a points price read from the entity fields. Rows of the other registered type keep their
 * layout as inflated.
 */
package com.qualeza.latte.ec.signcalender;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 签到可兑换礼品适配器
 */
public class SignIntegralAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    public SignIntegralAdapter(List<MultipleItemEntity> data) {
        super(data);
        init();
    }

    private void init() {
        // Type 9 maps to the header layout and type 8 to the gift item layout. An entity with any
        // other type has no layout registered here.
        addItemType(9, R.layout.ec_item_sign_integral_header);
        addItemType(8, R.layout.item_sign_calendar_integral);
    }


    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        int itemType = item.getItemType();
        if (itemType == 8) {
            showGuessLove_V(holder, item);
        }
    }

    /**
     * 显示礼品图片、标题和积分
     */
    private void showGuessLove_V(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatImageView ivImage = holder.getView(R.id.ivImage);
        AppCompatTextView tvTitle = holder.getView(R.id.tvTitle);
        AppCompatTextView tvPrice = holder.getView(R.id.tvPrice);
        String url = entity.getField(CommonOb.MultipleFields.IMAGE_URL) + "?imageView2/1/w/400/h/400";
        // A thumbnail at 30% size is shown first. The 3 pt radius is converted to pixels, so only
        // the top corners get the same rounding on every screen density.
        GlideApp.with(mContext).load(url)
                .thumbnail(0.3f)
                .apply(ImageOptionUtils.getNormalOptions()
                        .transforms(new RoundedCornersTransformation(AutoSizeUtils.pt2px(mContext, 3), 0, RoundedCornersTransformation.CornerType.TOP))).into(ivImage);
        String price = entity.getField(CommonOb.MultipleFields.PRICE);
        String shopName = entity.getField(CommonOb.MultipleFields.TITLE);
        // The price is shown as stored, followed by the points unit, with no number formatting.
        tvPrice.setText(price + "积分");
        tvTitle.setText(shopName);

    }

    private int getMemberType() {
        return 1;
    }
}
