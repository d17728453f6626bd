/*
 * Feeds a flow layout with one inflated text view per label entity, in list order.
 */
package com.qualeza.latte.ec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * The label tags of a goods card: one small outlined tag per label entity, showing
 * its NAME.
 */
public class LabelTagAdapter extends TagAdapter<MultipleItemEntity> {

    private final Context mContext;

    public LabelTagAdapter(Context context, List<MultipleItemEntity> labels) {
        super(labels);
        mContext = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, MultipleItemEntity item) {
        // Inflated against the parent for its layout params but not attached; the returned view is
        // what the flow layout receives. The cast requires item_label_tag's root to be an
        // AppCompatTextView.
        final AppCompatTextView tag = (AppCompatTextView) LayoutInflater.from(mContext)
                .inflate(R.layout.item_label_tag, parent, false);
        // The NAME field must hold a String, or the cast throws.
        tag.setText((String) item.getField(CommonOb.MultipleFields.NAME));
        return tag;
    }
}
