/*
 * Stand-in for FlowLayout's TagAdapter (com.zhy.view.flowlayout), which no registry serves: the
 * data behind a TagFlowLayout. getView builds one tag view per item; setSelectedList sets which
 * positions start selected; notifyDataChanged rebuilds the tags of the layout it is attached to.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private final Set<Integer> mCheckedPosList = new HashSet<>();
    private boolean mSelectionSet;
    private TagFlowLayout mAttachedLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Marks these positions selected and turns on selection by tap in the attached layout.
     */
    public void setSelectedList(Set<Integer> set) {
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        mSelectionSet = true;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (mAttachedLayout != null) {
            mAttachedLayout.onAdapterChanged(this);
        }
    }

    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    boolean isSelectionSet() {
        return mSelectionSet;
    }

    void attach(TagFlowLayout layout) {
        mAttachedLayout = layout;
    }
}
