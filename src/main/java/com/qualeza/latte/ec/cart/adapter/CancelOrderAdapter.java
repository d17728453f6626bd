/*
 * Shows a single-choice list of titled options using item type 1 and item_cancel_order, where each
 * entity's TAG field marks the chosen one. Binding sets the title and draws the select icon as
 * {icon-648} in red when tagged or {icon-647} in grey otherwise. Tapping the icon toggles TAG on
 * the entity and redraws the icon in place. Selecting an entry also clears TAG on every other
 * entry and notifies those rows so they rebind unselected.
 */
package com.qualeza.latte.ec.cart.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

public class CancelOrderAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder>{

    private CancelOrderAdapter(List<MultipleItemEntity> data) {
        super(data);
        init();
    }


    public static CancelOrderAdapter create(List<MultipleItemEntity> data) {
        return new CancelOrderAdapter(data);
    }

    public static CancelOrderAdapter create(DataConverter converter) {
        return new CancelOrderAdapter(converter.convert());
    }

    private void init() {
        addItemType(1, R.layout.item_cancel_order);
    }

    @Override
    protected void convert(final MultipleViewHolder helper, final MultipleItemEntity item) {
        // Only type 1 is registered and bound; any other type leaves the row untouched.
        final int type = item.getItemType();

        if (type == 1) {
            final String title = item.getField(CommonOb.MultipleFields.TITLE);
            // getField is generic, so no casts are needed here, but a missing TAG throws when it
            // is unboxed to boolean.
            final boolean isSelected = item.getField(CommonOb.MultipleFields.TAG);
            helper.setText(R.id.tvTitle, title);
            final IconTextView iconTextView = helper.getView(R.id.iconSelect);
            if (isSelected){
                iconTextView.setText("{icon-648}");
                iconTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114));
            }else {
                iconTextView.setText("{icon-647}");
                iconTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_666666));
            }


            iconTextView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final boolean tag = (boolean) item.getField(CommonOb.MultipleFields.TAG);
                            // Deselecting clears only this entry, so the list can end up with no
                            // entry selected.
                            if (tag) {
                                item.setField(CommonOb.MultipleFields.TAG, false);
                                iconTextView.setText("{icon-647}");
                                iconTextView.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.ec_text_666666));
                            }else {
                                item.setField(CommonOb.MultipleFields.TAG, true);
                                iconTextView.setText("{icon-648}");
                                iconTextView.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.ec_text_red_c20114));

                                // For example, selecting position 1 of 3 clears entries 0 and 2
                                // and calls notifyItemChanged on each. This row is not notified
                                // because its icon was redrawn directly above.
                                int index = helper.getAdapterPosition();
                                int i = 0;

                                // Single selection: clear every other item
                                for (MultipleItemEntity entity : mData) {
                                    if (index != i) {
                                        entity.setField(CommonOb.MultipleFields.TAG, false);
                                        notifyItemChanged(i);
                                    }
                                    i++;
                                }

                            }

                        }
                    });

        }

    }

}
