/*
 * Binds one team-member row of a single layout. Each call to convert reads six fields from the
 * entity, loads the avatar as a circle through Glide and fills five text views, choosing the
 * relation label from the integer TAG.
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

/**
 * One row of "我的用户": avatar, name, ID, where the user lives, when the user joined and how the
 * user is related (TAG: 1 直推, 2 间接, 3 其他).
 */
public class MineTeamWzgAdapter extends BaseQuickAdapter<MultipleItemEntity, BaseViewHolder> {

    public MineTeamWzgAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItemEntity item) {
        // The six views are looked up by id on every bind, so the layout passed to the constructor
        // must contain all of them.
        final AppCompatImageView ivAvatar = helper.getView(R.id.ivAvatar);
        final AppCompatTextView tvName = helper.getView(R.id.tvName);
        final AppCompatTextView tvID = helper.getView(R.id.tvID);
        final AppCompatTextView tvAddress = helper.getView(R.id.tvAddress);
        final AppCompatTextView tvTime = helper.getView(R.id.tvTime);
        final AppCompatTextView tvLevel = helper.getView(R.id.tvLevel);

        final String avatar = item.getField(CommonOb.MultipleFields.IMAGE_URL);
        final String name = item.getField(CommonOb.MultipleFields.TITLE);
        final String id = item.getField(CommonOb.MultipleFields.ID);
        final String address = item.getField(CommonOb.MultipleFields.TEXT);
        final String time = item.getField(CommonOb.MultipleFields.TIME);
        // Read as a primitive int, so the entity must hold a numeric TAG for this row.
        final int level = item.getField(CommonOb.MultipleFields.TAG);

        GlideApp.with(mContext).load(avatar).apply(ImageOptionUtils.getCircleAvatarOptions()).into(ivAvatar);
        tvName.setText(name);
        tvID.setText("ID:" + id);
        // A null or empty address shows a placeholder instead of a bare label: "" gives 地区：未填写,
        // while "Hangzhou" gives 地区：Hangzhou.
        tvAddress.setText(address == null || address.isEmpty() ? "地区：未填写" : "地区：" + address);
        tvTime.setText("注册时间：" + time);
        // Only 1 and 2 have their own labels; any other value, 0 or 3 alike, falls to 其他用户.
        switch (level) {
            case 1:
                tvLevel.setText("直推用户");
                break;
            case 2:
                tvLevel.setText("间接用户");
                break;
            default:
                tvLevel.setText("其他用户");
                break;
        }
    }
}
