/*
 * Binds address entries of item type 1 to item_address_list rows for an AddressManagerDelegate
 * held through a weak reference. Each row shows name with phone and the full address, and the
 * entry's TAG field sets the select icon's glyph and colour. Tapping the select icon on an
 * untagged entry hands the holder and id to the delegate's setDef; tapping a tagged entry does
 * nothing. The edit icon and the row body both open AddressAddDelegate in UPDATE mode, and the
 * right-hand view asks the delegate to delete. setParentDelegate must run before any listener
 * fires.
 */
package com.qualeza.latte.ec.cart.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.ec.ContentStatus;
import com.qualeza.latte.ec.cart.AddressListFields;
import com.qualeza.latte.ec.cart.delegate.AddressAddDelegate;
import com.qualeza.latte.ec.cart.delegate.AddressManagerDelegate;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.joanzapata.iconify.widget.IconTextView;

import java.lang.ref.WeakReference;
import java.util.List;

public class AddressManagerAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder>{

    /**
     * Each listener calls get() and skips its action once the delegate has been collected.
     */
    private WeakReference<AddressManagerDelegate> mParentDelegate = null;

    /**
     * Only exposed through its accessors; convert never reads it.
     */
    private boolean isShowIcon = false;

    public boolean isShowIcon() {
        return isShowIcon;
    }

    public void setShowIcon(boolean showIcon) {
        isShowIcon = showIcon;
    }

    /**
     * Private so instances come from the create factories; init registers the layout before any
     * binding.
     */
    private AddressManagerAdapter(List<MultipleItemEntity> data) {
        super(data);
        init();
    }


    private void init() {
        // Entities must report item type 1 to use this layout.
        addItemType(1, R.layout.item_address_list);
    }

    public static AddressManagerAdapter create(List<MultipleItemEntity> data) {
        return new AddressManagerAdapter(data);
    }

    public static AddressManagerAdapter create(DataConverter converter) {
        return new AddressManagerAdapter(converter.convert());
    }

    public void setParentDelegate(AddressManagerDelegate parentDelegate) {
        this.mParentDelegate = new WeakReference<>(parentDelegate);
    }

    @Override
    protected void convert(final MultipleViewHolder helper,final MultipleItemEntity item) {

        AppCompatTextView tvName = (AppCompatTextView) helper.getView(R.id.tvName);
        AppCompatTextView tvAddress = (AppCompatTextView) helper.getView(R.id.tvAddress);
        AppCompatTextView tvDefault = (AppCompatTextView) helper.getView(R.id.tvDefault);
        IconTextView iconSelect = (IconTextView) helper.getView(R.id.iconSelect);
        IconTextView iconEdit = (IconTextView) helper.getView(R.id.iconEdit);

        String name = (String) item.getField(AddressListFields.NAME);
        String phone = (String) item.getField(AddressListFields.PHONE);
        String fullAddress = (String) item.getField(AddressListFields.FULL_ADDRESS);
        // The boolean and int casts unbox, so a missing TAG, DEFAULT or ID field throws a
        // NullPointerException.
        boolean tag = (boolean) item.getField(CommonOb.MultipleFields.TAG);
        boolean isDef = (boolean) item.getField(AddressListFields.DEFAULT);
        final  int id = (int) item.getField(CommonOb.MultipleFields.ID);


        tvName.setText(name+"  "+phone);
        tvAddress.setText(fullAddress);
        // Both branches set both glyph token and colour: {icon-648} in red when tagged, {icon-647}
        // in gray cdcdcd otherwise. This keeps a recycled row from showing the previous entry's
        // look.
        if (tag) {
            iconSelect.setText("{icon-648}");
            iconSelect.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.ec_text_red_c20114));
        } else {
            iconSelect.setText("{icon-647}");
            iconSelect.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.ec_gray_cdcdcd));
        }

        iconSelect.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the current TAG from the entity, not the value captured when the
                        // row was bound.
                        boolean tag = (boolean) item.getField(CommonOb.MultipleFields.TAG);
                        // Only a non-default address can be made the default
                        if (!tag) {
                            int addressId = (int) item.getField(CommonOb.MultipleFields.ID);
                            if (mParentDelegate.get() != null) {
                                // This listener changes neither TAG nor the icon; it only passes
                                // the holder and address id to setDef.
                                mParentDelegate.get().setDef(helper,addressId);
                            }
                        }

                    }

                });

        iconEdit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mParentDelegate.get() != null) {
                            // Unlike the list adapter, this newInstance call carries no order
                            // flag.
                            mParentDelegate.get().startActivity(AddressAddDelegate.newInstance(mContext,ContentStatus.UPDATE,id));
                        }
                    }
                });
        helper.getView(R.id.right).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mParentDelegate.get() != null) {
                            // getLayoutPosition gives the row's current place, passed with the id
                            // to deleteAddress.
                            mParentDelegate.get().deleteAddress(id,helper.getLayoutPosition());
                        }
                    }
                });

        helper.getView(R.id.content).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mParentDelegate.get() != null) {
                            // Tapping the row body opens the same UPDATE editor as the edit icon.
                            mParentDelegate.get().startActivity(AddressAddDelegate.newInstance(mContext,ContentStatus.UPDATE,id));
                        }
                    }
                });

    }

}
