/*
 * Renders a vertical list of progress steps, each with a title, a name and a time. Types 1 and 2
 * use the same layout, and the only difference is that type 1 shows the name line while type 2
 * hides it. The row at adapter position 0 is highlighted with a red title and a larger red icon,
 * and every other row gets a grey icon and a dimmer title. Instances are made only through create.
 */
package com.qualeza.latte.ec.mine.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

public class ProgressAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {


    /**
     * Private so that create is the only way to build the adapter, and init registers the layouts
     * before any binding.
     */
    private ProgressAdapter(List<MultipleItemEntity> data) {
        super(data);
        init();
    }

    public static ProgressAdapter create(List<MultipleItemEntity> data) {

        return new ProgressAdapter(data);
    }

    /**
     * Both types map to one layout, so they differ only in what show1 and show2 bind.
     */
    private void init() {
        addItemType(1, R.layout.item_progress);
        addItemType(2, R.layout.item_progress);
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        switch (item.getItemType()) {

            case 1:
                show1(helper, item);

                break;
            case 2:
                show2(helper, item);
                break;
        }

    }

    private void show1(MultipleViewHolder holder, MultipleItemEntity item) {

        String title = (String) item.getField(CommonOb.MultipleFields.TITLE);
        String name = (String) item.getField(CommonOb.MultipleFields.NAME);
        String time = (String) item.getField(CommonOb.MultipleFields.TIME);

        AppCompatTextView tvTitle = holder.getView(R.id.tvTitle);

        AppCompatTextView tvName = holder.getView(R.id.tvName);
        AppCompatTextView tvTime = holder.getView(R.id.tvTime);

        IconTextView iconLocation = holder.getView(R.id.iconLocation);
        holder.getView(R.id.tvSplit);
        tvTime.setText(time);
        tvTitle.setText(title);
        tvName.setText(name);
        // The highlight depends on the position at bind time, with 18 on row 0 and 16 on the
        // others, in TextView's default sp unit. Each branch sets both color and size, so a
        // recycled holder never keeps the other state.
        if (holder.getAdapterPosition() == 0) {

            int color = ContextCompat.getColor(mContext, R.color.ec_text_red_c20114);
            tvTitle.setTextColor(color);
            iconLocation.setTextColor(color);
            iconLocation.setTextSize(18);
        } else {
            int color = ContextCompat.getColor(mContext, R.color.ec_gray_c2c2c2);
            tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_666666));
            iconLocation.setTextColor(color);
            iconLocation.setTextSize(16);
        }
        // Type 1 always makes the name line visible, which is the only binding that sets it apart
        // from show2.
        tvName.setVisibility(View.VISIBLE);
    }

    private void show2(MultipleViewHolder holder, MultipleItemEntity item) {
        String title = (String) item.getField(CommonOb.MultipleFields.TITLE);
        String name = (String) item.getField(CommonOb.MultipleFields.NAME);
        String time = (String) item.getField(CommonOb.MultipleFields.TIME);

        AppCompatTextView tvTitle = holder.getView(R.id.tvTitle);

        AppCompatTextView tvName = holder.getView(R.id.tvName);
        AppCompatTextView tvTime = holder.getView(R.id.tvTime);
        IconTextView iconLocation = holder.getView(R.id.iconLocation);
        holder.getView(R.id.tvSplit);
        tvTime.setText(time);
        tvTitle.setText(title);
        tvName.setText(name);
        // Type 2 hides the name line even though its text was just set.
        tvName.setVisibility(View.GONE);
        // Applies the same position-0 highlight as show1, with 18 and red for the first row and 16
        // and grey for the rest.
        if (holder.getAdapterPosition() == 0) {

            int color = ContextCompat.getColor(mContext, R.color.ec_text_red_c20114);
            tvTitle.setTextColor(color);
            iconLocation.setTextColor(color);
            iconLocation.setTextSize(18);
        } else {
            int color = ContextCompat.getColor(mContext, R.color.ec_gray_c2c2c2);
            tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_666666));
            iconLocation.setTextColor(color);
            iconLocation.setTextSize(16);
        }
    }
}
