/*
 * Binds a single-layout list of personal service entries, each with a name, an icon whose text
 * comes from the IMAGE_URL field, and a count badge driven by the integer TAG field.
 */
package com.qualeza.latte.ec.mine.adapter;

import androidx.appcompat.widget.AppCompatTextView;

import cn.bingoogolapple.badgeview.BGABadgeIconTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.List;

public class PersonalServiceAdapter extends BaseQuickAdapter<MultipleItemEntity, BaseViewHolder> {


    public PersonalServiceAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);

    }


    @Override
    protected void convert(BaseViewHolder helper, MultipleItemEntity item) {
        final String imageUrl = (String) item.getField(CommonOb.MultipleFields.IMAGE_URL);
        final String name = (String) item.getField(CommonOb.MultipleFields.NAME);
        final int tag = (int) item.getField(CommonOb.MultipleFields.TAG);

        BGABadgeIconTextView mIcon = helper.getView(R.id.icon);
        AppCompatTextView mName = helper.getView(R.id.tvName);
        // Badge rule: a tag of 0 or less hides the badge, 1 to 99 shows the number, and anything
        // above 99 is capped. For example, 7 shows 7 and 150 shows 99+. The hide branch is needed
        // so that a recycled view does not keep an old badge.
        if (tag>0){
            if (tag>99){
                mIcon.showTextBadge("99+");
            }else {
                mIcon.showTextBadge(String.valueOf(tag));
            }
        }else {
            mIcon.hiddenBadge();
        }


        // The IMAGE_URL value is set as the icon view's text and is not loaded as an image.
        mIcon.setText(imageUrl);
        mName.setText(name);

    }


}
