/*
 * Binds the order confirm list by dispatching on view type, reusing OrderDetailAdapter's static
 * goods and fee binders. The rows themselves hold the editable state: ticking the insurance box
 * and typing a remark write back into the row's fields, so rebinding after scrolling restores
 * them. Insurance changes are passed on through the optional listener, which the screen sets to
 * adjust its total.
 */
package com.qualeza.latte.ec.cart.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;

import java.util.List;

/**
 * Rows of the order confirm screen, as OrderSureDataConverter makes them: 1 goods, 2 a fee
 * (TITLE, TEXT, optional TAG note), 3 the coupon row (tapped through the item click listener),
 * 5 freight insurance (TEXT holds the fee as a Double; ticking it tells the listener), 8 a
 * spacer, 9 the buyer's remark (R.id.edtRemark).
 */
public class OrderSureAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * Told when the freight insurance is ticked or unticked, with its fee.
     */
    public interface OnInsuranceListener {
        void onChecked(double insurance);

        void onUnChecked(double insurance);
    }

    /**
     * May stay null; ticking the box still records the choice on the row.
     */
    private OnInsuranceListener mInsuranceListener = null;

    private OrderSureAdapter(List<MultipleItemEntity> data) {
        super(data);
        addItemType(1, R.layout.item_cart_order_good);
        addItemType(2, R.layout.item_cart_order_fee);
        addItemType(3, R.layout.item_cart_coupon_row);
        addItemType(5, R.layout.item_cart_insurance);
        addItemType(8, R.layout.item_cart_spacer);
        addItemType(9, R.layout.item_cart_remark);
    }

    public static OrderSureAdapter create(List<MultipleItemEntity> data) {
        return new OrderSureAdapter(data);
    }

    public void setOnInsuranceListener(OnInsuranceListener listener) {
        this.mInsuranceListener = listener;
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        // Type 8 (spacer) has no case and is drawn as its bare layout.
        switch (holder.getItemViewType()) {
            case 1:
                OrderDetailAdapter.showGood(mContext, holder, item);
                break;
            case 2:
                OrderDetailAdapter.showFee(holder, item);
                break;
            // Only text is set here; the row's tap is handled through the adapter's item click
            // listener.
            case 3:
                holder.setText(R.id.tvTitle, (String) item.getField(CommonOb.MultipleFields.TITLE));
                holder.setText(R.id.tvText, (String) item.getField(CommonOb.MultipleFields.TEXT));
                break;
            case 5:
                showInsurance(holder, item);
                break;
            case 9:
                showRemark(holder, item);
                break;
            default:
                break;
        }
    }

    private void showInsurance(MultipleViewHolder holder, final MultipleItemEntity item) {
        // Unboxed to a primitive, so insurance rows must hold a Double in TEXT; 2.0 shows as
        // "￥2.0".
        final double fee = item.getField(CommonOb.MultipleFields.TEXT);
        final Object checked = item.getField(CommonOb.MultipleFields.STATUS);
        final AppCompatCheckBox cbInsurance = holder.getView(R.id.cbInsurance);
        holder.setText(R.id.tvTitle, (String) item.getField(CommonOb.MultipleFields.TITLE));
        holder.setText(R.id.tvText, "￥" + fee);
        // the listener is detached while the recycled box is set to this row's state
        cbInsurance.setOnCheckedChangeListener(null);
        // A missing or non-Boolean STATUS shows the box unticked.
        cbInsurance.setChecked(checked instanceof Boolean && (Boolean) checked);
        cbInsurance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is stored before the listener runs, so a later rebind shows the same
                // state the listener was told about.
                item.setField(CommonOb.MultipleFields.STATUS, isChecked);
                if (mInsuranceListener != null) {
                    if (isChecked) {
                        mInsuranceListener.onChecked(fee);
                    } else {
                        mInsuranceListener.onUnChecked(fee);
                    }
                }
            }
        });
    }

    private void showRemark(MultipleViewHolder holder, final MultipleItemEntity item) {
        final AppCompatEditText edtRemark = holder.getView(R.id.edtRemark);
        // The tag holds the watcher left by this view's previous bind, which still points at that
        // earlier row; removing it first stops the setText below from writing this row's remark
        // into the old row.
        final Object watcher = edtRemark.getTag();
        if (watcher instanceof TextWatcher) {
            edtRemark.removeTextChangedListener((TextWatcher) watcher);
        }
        final String remark = item.getField(CommonOb.MultipleFields.TEXT);
        // A null remark shows an empty box rather than the text of a recycled row.
        edtRemark.setText(remark == null ? "" : remark);
        final TextWatcher keepText = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // kept on the row, so a rebind shows what was typed
                item.setField(CommonOb.MultipleFields.TEXT, s.toString());
            }
        };
        edtRemark.addTextChangedListener(keepText);
        // Stored so the next bind of this view can find and remove it.
        edtRemark.setTag(keepText);
    }

    @Override
    protected MultipleViewHolder createBaseViewHolder(View view) {
        // Returns the project's holder type so the generic parameter of BaseMultiItemQuickAdapter
        // matches.
        return MultipleViewHolder.create(view);
    }
}
