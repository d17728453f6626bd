/*
 * Stand-in for FlowLayout's TagFlowLayout (com.zhy.view.flowlayout), which no registry serves: a
 * FlowLayout whose tags come from a TagAdapter. A tap on a tag goes to the OnTagClickListener.
 * Once the adapter's setSelectedList has been called, a tap also toggles the tag's selection
 * (View.setSelected, so selector backgrounds follow), and getSelectedList returns the selected
 * positions. Tags of a layout with neither a listener nor a selection take no clicks, so taps
 * reach the row that holds them.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Builds one child per adapter item, tracks selected positions, and sends each tap on a tag to
 * selection toggling and then to the click listener.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private final Set<Integer> mSelectedView = new HashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        if (mTagAdapter != null && mTagAdapter != adapter) {
            mTagAdapter.attach(null);
        }
        mTagAdapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        mSelectedView.clear();
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
        updateClickable();
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelectedView);
    }

    void onAdapterChanged(TagAdapter adapter) {
        if (adapter == mTagAdapter) {
            mSelectedView.clear();
            changeAdapter();
        }
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        if (adapter == null) {
            return;
        }
        Set<Integer> preChecked = adapter.getPreCheckedList();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            if (tagView == null) {
                continue;
            }
            if (tagView.getParent() != null) {
                ((ViewGroup) tagView.getParent()).removeView(tagView);
            }
            addView(tagView);
            if (adapter.isSelectionSet()) {
                boolean checked = preChecked.contains(i);
                tagView.setSelected(checked);
                if (checked) {
                    mSelectedView.add(i);
                }
            }
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(v, position);
                }
            });
        }
        updateClickable();
    }

    private void updateClickable() {
        boolean clickable = mOnTagClickListener != null
                || (mTagAdapter != null && mTagAdapter.isSelectionSet());
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setClickable(clickable);
        }
    }

    private void onTagClick(View tagView, int position) {
        // Taps toggle selection only after the adapter's setSelectedList has run, and with no
        // upper limit, whereas the library's TagFlowLayout toggles on every tap by default and
        // caps the count with its max_select attribute.
        if (mTagAdapter != null && mTagAdapter.isSelectionSet()) {
            boolean checked = !mSelectedView.contains(position);
            if (checked) {
                mSelectedView.add(position);
            } else {
                mSelectedView.remove(position);
            }
            tagView.setSelected(checked);
        }
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(tagView, position, this);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
