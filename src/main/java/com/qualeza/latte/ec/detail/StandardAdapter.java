/*
 * Each property row fills a TagFlowLayout with its values. Before binding, every value bean gets
 * its row's attr_id and a selected flag taken from STATUS, so the tag views match the beans passed
 * to the listener. A tap updates the beans, then writes the new index back to STATUS so a later
 * rebind of the row keeps the choice. After that it redraws the tags and reports the tapped bean.
 */
package com.qualeza.latte.ec.detail;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.bean.StandardListBean;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 规格选择：one row per goods property (TITLE attr_name, ID attr_id, TEXT the values as
 * StandardListBean, STATUS the index of the chosen value). The values are tags; tapping another
 * value of a row chooses it (one per row) and reports it, with its row's attr_id as
 * parentAttributeId, to the OnStandardClickListener.
 */
public class StandardAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * Optional. While it is null, taps still change the selection but nothing is reported.
     */
    private OnStandardClickListener mListener;

    public StandardAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }

    public void setOnStandardClickListener(OnStandardClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        final AppCompatTextView tvTitle = helper.getView(R.id.tvTitle);
        final TagFlowLayout tagFlow = helper.getView(R.id.tagFlow);
        final String title = item.getField(CommonOb.MultipleFields.TITLE);
        final int attrId = item.getField(CommonOb.MultipleFields.ID);
        final List<StandardListBean> values = item.getField(CommonOb.MultipleFields.TEXT);
        final Integer status = item.getField(CommonOb.MultipleFields.STATUS);
        // A row without STATUS selects its first value. For example, STATUS 2 with three values
        // marks only the third value as selected. An index past the end leaves no value selected.
        final int selected = status == null ? 0 : status;
        tvTitle.setText(title);

        // values must not be null. size is captured here and reused by the click handler below.
        final int size = values.size();
        for (int i = 0; i < size; i++) {
            values.get(i).setParentAttributeId(attrId);
            values.get(i).setSelected(i == selected);
        }
        // A new TagAdapter is made on each bind. getView reads each bean's selected flag, so the
        // tags show the state set by the loop above.
        final TagAdapter<StandardListBean> tagAdapter = new TagAdapter<StandardListBean>(values) {
            @Override
            public View getView(FlowLayout parent, int position, StandardListBean bean) {
                final AppCompatTextView tag = (AppCompatTextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.item_detail_standard_value, parent, false);
                tag.setText(bean.getAttribute_value());
                tag.setSelected(bean.isSelected());
                return tag;
            }
        };
        tagFlow.setAdapter(tagAdapter);
        tagFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                final StandardListBean bean = values.get(position);
                // Tapping the value that is already chosen changes nothing and reports nothing.
                // Returning true consumes the click.
                if (bean.isSelected()) {
                    return true;
                }
                // Only one value per row stays selected: the tapped one is set, all others are
                // cleared.
                for (int i = 0; i < size; i++) {
                    values.get(i).setSelected(i == position);
                }
                // The index is stored on the entity so that a later convert of this row starts
                // from the tapped value instead of the old one.
                item.setField(CommonOb.MultipleFields.STATUS, position);
                // notifyDataChanged rebuilds the tag views, so the selected look moves to the
                // tapped tag.
                tagAdapter.notifyDataChanged();
                if (mListener != null) {
                    // The bean already carries its parentAttributeId, so the listener can tell
                    // which property the value belongs to.
                    mListener.onStandardClick(bean);
                }
                return true;
            }
        });
    }

    public interface OnStandardClickListener {
        void onStandardClick(StandardListBean bean);
    }
}
