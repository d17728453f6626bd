/*
 * Maps each of the four item types to its own layout and binds the row's fields into it. Rows come
 * from the list handed to create, which is the only way to build this adapter, since the
 * constructor is private. The month row registers its time text as a child click target, and
 * MineTeamMemberClickListener answers that tap by opening the month picker.
 */
package com.qualeza.latte.ec.mine.adapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleRecyclerAdapter;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

/**
 * The team by month (MineTeamMemberDataConvert): the team's totals, a title, the month row (its
 * month and how many joined then; tapping it picks another month) and one row per member who
 * joined in that month.
 */
public class MineSalesAdapter extends MultipleRecyclerAdapter {

    /**
     * Item type codes shared with MineTeamMemberClickListener, which checks TYPE_MONTH.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_MONTH = 3;
    public static final int TYPE_MEMBER = 4;

    private MineSalesAdapter(List<MultipleItemEntity> data) {
        super(data);
        addItemType(TYPE_HEADER, R.layout.item_mine_sales_header);
        addItemType(TYPE_TITLE, R.layout.item_mine_sales_title);
        addItemType(TYPE_MONTH, R.layout.item_mine_sales_month);
        addItemType(TYPE_MEMBER, R.layout.item_mine_sales_member);
    }

    public static MineSalesAdapter create(List<MultipleItemEntity> data) {
        return new MineSalesAdapter(data);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                // The cast makes Java pick String.valueOf(Object), so any field value, such as an
                // Integer, becomes its text, and a missing one becomes the text null.
                holder.setText(R.id.tvTeamNumber, String.valueOf((Object) entity.getField(CommonOb.MultipleFields.NUMBER)));
                holder.setText(R.id.tvFirstNumber, String.valueOf((Object) entity.getField(CommonOb.MultipleFields.LEFT)));
                holder.setText(R.id.tvSecondNumber, String.valueOf((Object) entity.getField(CommonOb.MultipleFields.RIGHT)));
                break;
            case TYPE_TITLE:
                holder.setText(R.id.tvTitle, (String) entity.getField(CommonOb.MultipleFields.TITLE));
                break;
            case TYPE_MONTH:
                // TEXT is the number who joined in the month (an int), TIME the month (yyyy-MM)
                holder.setText(R.id.tvTime, (String) entity.getField(CommonOb.MultipleFields.TIME));
                holder.setText(R.id.tvNumber, "新增成员 " + entity.getField(CommonOb.MultipleFields.TEXT) + " 人");
                // Only the time text is a child click target; a tap elsewhere on the row still
                // reaches onItemClick.
                holder.addOnClickListener(R.id.tvTime);
                break;
            case TYPE_MEMBER:
                final AppCompatImageView ivAvatar = holder.getView(R.id.ivAvatar);
                final AppCompatTextView tvName = holder.getView(R.id.tvName);
                // The avatar is circle-cropped through the shared avatar options.
                GlideApp.with(mContext).load((String) entity.getField(CommonOb.MultipleFields.IMAGE_URL))
                        .apply(ImageOptionUtils.getCircleAvatarOptions())
                        .into(ivAvatar);
                // For a member, TITLE holds the name and TAG the level text, while ID, TIME and
                // PRICE are joined to fixed labels as they come.
                tvName.setText((String) entity.getField(CommonOb.MultipleFields.TITLE));
                holder.setText(R.id.tvID, "ID:" + entity.getField(CommonOb.MultipleFields.ID));
                holder.setText(R.id.tvLevel, (String) entity.getField(CommonOb.MultipleFields.TAG));
                holder.setText(R.id.tvTime, "加入时间：" + entity.getField(CommonOb.MultipleFields.TIME));
                holder.setText(R.id.tvMoney, "本月消费 ￥" + entity.getField(CommonOb.MultipleFields.PRICE));
                break;
            default:
                break;
        }
    }
}
