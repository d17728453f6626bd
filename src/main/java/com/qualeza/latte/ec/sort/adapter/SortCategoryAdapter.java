/*
 * A list adapter with a single layout that marks the row whose ID equals mSelectedId.
 * setSelectedId redraws every row, which clears the old mark and shows the new one. positionOf
 * finds a row's index from a category ID.
 */
package com.qualeza.latte.ec.sort.adapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;

import java.util.List;

/**
 * The first-level categories on the left of the categories tab; the selected one is marked.
 */
public class SortCategoryAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * Starts at 0, and until it is set only a row with ID 0 can be marked.
     */
    private int mSelectedId = 0;

    public SortCategoryAdapter(List<MultipleItemEntity> data) {
        super(R.layout.item_sort_category, data);
    }

    public int getSelectedId() {
        return mSelectedId;
    }

    public void setSelectedId(int selectedId) {
        mSelectedId = selectedId;
        // A full refresh, because both the previously selected row and the new one change.
        notifyDataSetChanged();
    }

    /** The row of the category, or -1. */
    public int positionOf(int id) {
        // A linear scan where the first match wins. For rows with IDs 5, 9 and 12, positionOf(9)
        // returns 1 and positionOf(7) returns -1.
        for (int i = 0; i < getData().size(); i++) {
            if ((int) getData().get(i).getField(CommonOb.MultipleFields.ID) == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        final AppCompatTextView tvName = holder.getView(R.id.tvName);
        tvName.setText((String) entity.getField(CommonOb.MultipleFields.NAME));
        // The selected state lets tvName's state-dependent colours or drawables show the mark.
        tvName.setSelected((int) entity.getField(CommonOb.MultipleFields.ID) == mSelectedId);
    }
}
