/*
 * Multi-type adapter for a personal page. Its rows are service entries with count badges (type
 * 109), an empty placeholder (108), section titles (9), and goods rows (8) that are drawn by
 * ViewConfig. convert dispatches on the holder's view type to one binder per type. Goods rows read
 * the member type held here each time they bind, so call setMemberType before those rows are
 * bound, or refresh the list after changing it.
 */
package com.qualeza.latte.ec.mine.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.badgeview.BGABadgeIconTextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.config.ViewConfig;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

public class PersonalServiceAdapter_V extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {


    /**
     * Holds -1 until setMemberType is called, and is passed unchanged to ViewConfig for every
     * goods row.
     */
    private int mMemberType = -1;

    public PersonalServiceAdapter_V(List<MultipleItemEntity> data) {
        super(data);

        init();

    }


    /**
     * Maps each item type to its layout, and convert switches on the same numbers.
     */
    private void init() {
        addItemType(109, R.layout.item_person_4_service);
        addItemType(108, R.layout.empty_list_cart);
        addItemType(9, R.layout.item_index_title_3);

        addItemType(8, R.layout.item_index_guess_love_wzg_3);

    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        switch (holder.getItemViewType()) {
            case 109:
                showSetService(holder, item);
                break;
            // The placeholder layout needs no data, so nothing is bound for it.
            case 108:
                break;
            case 9:
                showTitle(holder, item);
                break;

            case 8:
                showGuessLove_V(holder, item);
                break;

            // Paints the view with id split a fixed opaque color taken from the hex string.
            case 10:
                AppCompatTextView tvSplit = holder.getView(R.id.split);
                tvSplit.setBackgroundColor(Color.parseColor("#FFFAFAFA"));
                break;
        }
    }

    private void showTitle(MultipleViewHolder holder, MultipleItemEntity item) {
        String title = (String) item.getField(CommonOb.MultipleFields.TITLE);
        AppCompatTextView tvTitle = holder.getView(R.id.tvTitle);

        AppCompatTextView tvMore = holder.getView(R.id.tvMore);
        IconTextView iconArrow = holder.getView(R.id.iconArrow);
        String other = (String) item.getField(CommonOb.MultipleFields.TEXT);
        // With extra text present, the title and the text are joined, and everything from the
        // first | to the end is drawn at 0.8 size in the secondary text color. The joined string
        // must contain |, because indexOf would give -1 and setSpan rejects a negative start.
        // Example: title A with text |B gives A|B, and the span covers |B, indexes 1 to 3.
        if (!TextUtils.isEmpty(other)) {
            String str = title + other;
            SpannableString spanableInfo = new SpannableString(str);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ec_text_666666));

            // INCLUSIVE_EXCLUSIVE makes the span grow if text is inserted at its start, but not at
            // its end.
            spanableInfo.setSpan(sizeSpan, str.indexOf("|"), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(colorSpan, str.indexOf("|"), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitle.setText(spanableInfo);
        } else {
            tvTitle.setText(title);
        }

        // The boolean TAG shows or hides the more label and the arrow together. Both branches set
        // visibility because holders are recycled.
        boolean more = (boolean) item.getField(CommonOb.MultipleFields.TAG);

        if (more) {
            tvMore.setVisibility(View.VISIBLE);
            iconArrow.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.GONE);
            iconArrow.setVisibility(View.GONE);
        }
    }

    private void showGuessLove_V(MultipleViewHolder holder, MultipleItemEntity item) {

        // All goods-row drawing is delegated, and it passes the current member type with the
        // context, holder and item.
        ViewConfig.rootGustLoveForGoal_V(mContext, getMemberType(), holder, item);
    }


    private void showSetService(MultipleViewHolder holder, MultipleItemEntity item) {
        final String imageUrl = (String) item.getField(CommonOb.MultipleFields.IMAGE_URL);
        final String name = (String) item.getField(CommonOb.MultipleFields.NAME);
        final int tag = (int) item.getField(CommonOb.MultipleFields.TAG);

        BGABadgeIconTextView mIcon = (BGABadgeIconTextView) holder.getView(R.id.icon);
        AppCompatTextView mName = (AppCompatTextView) holder.getView(R.id.tvName);
        // Uses the same badge rule as PersonalServiceAdapter: 0 or less hides the badge, 1 to 99
        // shows the count, and above 99 shows 99+.
        if (tag>0){
            if (tag>99){
                mIcon.showTextBadge("99+");
            }else {
                mIcon.showTextBadge(String.valueOf(tag));
            }
        }else {
            mIcon.hiddenBadge();
        }

        mIcon.setText(imageUrl);
        mName.setText(name);

    }


    public int getMemberType() {
        return mMemberType;
    }

    public void setMemberType(int memberType) {
        this.mMemberType = memberType;
    }
}
