package com.qualeza.latte.ec.sort.adapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.config.ViewConfig;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleRecyclerAdapter;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;

import java.util.List;

/**
 * The right side of the categories tab: the sub-categories of the selected first-level category
 * ("全部" first; the selected one marked), then its goods as cards (item type 8), or a note when
 * it has none. Spans of a 6-column grid: a sub-category 2, a goods 3, anything else 6.
 */
public class SortGoodsAdapter extends MultipleRecyclerAdapter {

    public static final int TYPE_SUB = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_GOODS = 8;
    public static final int SPAN_COUNT = 6;

    private int mSelectedId = 0;
    private int mMemberType = 1;

    public SortGoodsAdapter(List<MultipleItemEntity> data) {
        super(data);
        addItemType(TYPE_SUB, R.layout.item_search_choice_tag);
        addItemType(TYPE_EMPTY, R.layout.item_search_empty);
        addItemType(TYPE_GOODS, R.layout.item_index_guess_love_wzg_3);
        // as SearchResultAdapter: the card prices follow the stored user's member type
        try {
            final List<UserProfile> profiles = DatabaseManager.getInstance().getDao().loadAll();
            if (profiles != null && profiles.size() > 0) {
                mMemberType = profiles.get(0).getType();
            }
        } catch (Exception e) {
        }
    }

    public int getSelectedId() {
        return mSelectedId;
    }

    public void setSelectedId(int selectedId) {
        mSelectedId = selectedId;
    }

    public int getSpanSize(int position) {
        if (position >= getData().size()) {
            return SPAN_COUNT;
        }
        switch (getData().get(position).getItemType()) {
            case TYPE_SUB:
                return 2;
            case TYPE_GOODS:
                return 3;
            default:
                return SPAN_COUNT;
        }
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        switch (holder.getItemViewType()) {
            case TYPE_SUB:
                final AppCompatTextView tvName = holder.getView(R.id.tvName);
                tvName.setText((String) entity.getField(CommonOb.MultipleFields.NAME));
                tvName.setSelected((int) entity.getField(CommonOb.MultipleFields.ID) == mSelectedId);
                break;
            case TYPE_EMPTY:
                holder.setText(R.id.tvEmpty, mContext.getString(R.string.sort_empty));
                break;
            case TYPE_GOODS:
                ViewConfig.rootGustLoveForGoal_V(mContext, mMemberType, holder, entity);
                break;
            default:
                break;
        }
    }
}
