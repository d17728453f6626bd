package com.qualeza.latte.ec.cart.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;

import java.util.List;

/**
 * The pay methods of the pay screen, one row each: IMAGE_URL holds the method's icon (a
 * Drawable), TITLE its name, TEXT a note (the balance left, or the server's message), STATUS
 * whether it is the chosen one and TAG whether it can be chosen at all.
 */
public class PayTypeAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    public PayTypeAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        final AppCompatImageView ivIcon = holder.getView(R.id.ivIcon);
        final IconTextView iconSelect = holder.getView(R.id.iconSelect);
        final Object icon = item.getField(CommonOb.MultipleFields.IMAGE_URL);
        final Object status = item.getField(CommonOb.MultipleFields.STATUS);
        final Object enable = item.getField(CommonOb.MultipleFields.TAG);
        final boolean selected = status instanceof Boolean && (Boolean) status;
        final boolean enabled = !(enable instanceof Boolean) || (Boolean) enable;
        ivIcon.setImageDrawable(icon instanceof Drawable ? (Drawable) icon : null);
        holder.setText(R.id.tvTitle, (String) item.getField(CommonOb.MultipleFields.TITLE));
        final String text = item.getField(CommonOb.MultipleFields.TEXT);
        holder.setText(R.id.tvText, text == null ? "" : text);
        holder.getView(R.id.tvText).setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        if (selected) {
            iconSelect.setText("{icon-648}");
            iconSelect.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114));
        } else {
            iconSelect.setText("{icon-647}");
            iconSelect.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_666666));
        }
        // a method that cannot be used is shown dimmed
        holder.itemView.setAlpha(enabled ? 1F : 0.4F);
    }

    @Override
    protected MultipleViewHolder createBaseViewHolder(View view) {
        return MultipleViewHolder.create(view);
    }
}
