/*
 * Installs its own item click listener in the constructor, so callers need not set one, and a
 * later setOnItemClickListener would replace it. convert binds TITLE and IMAGE_URL. The click
 * reads TAG as the entry type and TEXT as its param, the same fields that getBP_Menu fills.
 */
package com.qualeza.latte.ec.main.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.config.NavigationUtil;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

/**
 * The home menu grid: each entry shows its icon and name, and a tap opens its target through
 * NavigationUtil (a link when the entry has no type).
 */
public class IndexMainTabAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    public IndexMainTabAdapter(int layoutResId, @Nullable List<MultipleItemEntity> data) {
        super(layoutResId, data);
        // The listener is set once per adapter, and each tap looks up the entity at the tapped
        // position.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
                // A position with no item is ignored.
                if (entity == null) {
                    return;
                }
                final String type = entity.getField(CommonOb.MultipleFields.TAG);
                // An entry whose type is null or empty is treated as a link: only its param (TEXT)
                // goes to redirtBanner. Any other entry is handed whole to redirt, which chooses
                // the target from its fields.
                if (TextUtils.isEmpty(type)) {
                    NavigationUtil.redirtBanner(view.getContext(), (String) entity.getField(CommonOb.MultipleFields.TEXT));
                } else {
                    NavigationUtil.redirt(view.getContext(), entity);
                }
            }
        });
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        final AppCompatImageView ivImage = holder.getView(R.id.ivImage);
        final AppCompatTextView tvTitle = holder.getView(R.id.tvTitle);
        // TITLE must be a String, or the cast fails.
        tvTitle.setText((String) item.getField(CommonOb.MultipleFields.TITLE));
        GlideApp.with(mContext)
                .load((String) item.getField(CommonOb.MultipleFields.IMAGE_URL))
                .apply(ImageOptionUtils.getNormalOptions())
                .into(ivImage);
    }
}
