/*
 * Turns a DataConverter's rows into a list with two view types: title rows show only a name, and
 * item rows also load a picture from a URL with Glide. The adapter registers itself as its own
 * item-click listener. A tap on any row therefore posts that row's ID as a sticky EventBus event.
 * Because the event is sticky, a subscriber that registers later still receives it.
 */
package com.qualeza.latte.ec.sort.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.sort.AllCategroyDataConvert;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleRecyclerAdapter;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The all-categories grid (AllCategroyDataConvert's rows): headings and categories with their
 * pictures. A tap on either picks that category for the categories tab (the sticky "sort_index"
 * event, which SortDelegate takes, closing this page).
 */
public class AllCategroyAdapter extends MultipleRecyclerAdapter implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Runs the converter once, and the adapter keeps the list it returns.
     */
    public static AllCategroyAdapter create(DataConverter converter) {
        return new AllCategroyAdapter(converter.convert());
    }

    private AllCategroyAdapter(List<MultipleItemEntity> data) {
        super(data);
        // Both view types are registered before any row is bound; a row of any other type has no
        // layout.
        addItemType(AllCategroyDataConvert.TYPE_TITLE, R.layout.item_all_categroy_title);
        addItemType(AllCategroyDataConvert.TYPE_ITEM, R.layout.item_all_categroy_item);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        final AppCompatTextView tvName = holder.getView(R.id.tvName);
        tvName.setText((String) entity.getField(CommonOb.MultipleFields.NAME));
        // Title layouts have no ivImage, so only item rows load a picture.
        if (holder.getItemViewType() == AllCategroyDataConvert.TYPE_ITEM) {
            final AppCompatImageView ivImage = holder.getView(R.id.ivImage);
            GlideApp.with(mContext)
                    .load((String) entity.getField(CommonOb.MultipleFields.IMAGE_URL))
                    .apply(ImageOptionUtils.getNormalOptions())
                    .into(ivImage);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem gives null for a position outside the data, and such a tap posts nothing.
        final MultipleItemEntity entity = getItem(position);
        if (entity != null) {
            final int id = entity.getField(CommonOb.MultipleFields.ID);
            EventBus.getDefault().postSticky(new MessageEvent<>("sort_index", id));
        }
    }
}
