/*
 * Binds address entries of item type 1 to item_address_list rows and turns taps on a row into
 * actions on an AddressListDelegate, which is held weakly. Each row shows name with phone and the
 * full address. The select icon toggles the entry's TAG field, and selecting one entry clears TAG
 * on every other entry. The edit icon opens AddressAddDelegate in UPDATE mode, the right-hand view
 * asks the delegate to delete, and the content view posts a choose_address event and then closes
 * the delegate. setParentDelegate must be called before any delegate-backed listener fires,
 * because those listeners call get() on the reference.
 */
package com.qualeza.latte.ec.cart.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.ContentStatus;
import com.qualeza.latte.ec.cart.AddressListFields;
import com.qualeza.latte.ec.cart.delegate.AddressAddDelegate;
import com.qualeza.latte.ec.cart.delegate.AddressListDelegate;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.joanzapata.iconify.widget.IconTextView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddressListAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder>{

    /**
     * Weak, so the adapter does not keep the delegate alive. Each listener checks get() for null
     * and skips its action when the delegate is gone. The field is null until setParentDelegate
     * runs.
     */
    private WeakReference<AddressListDelegate> mParentDelegate = null;
    /**
     * Only read when the edit icon is tapped, where it is passed on unchanged to
     * AddressAddDelegate.newInstance.
     */
    private boolean isOrderSure;

    public boolean isOrderSure() {
        return isOrderSure;
    }

    public void setOrderSure(boolean orderSure) {
        isOrderSure = orderSure;
    }


    /**
     * Returns null once the delegate has been collected, and requires setParentDelegate to have
     * been called first.
     */
    public AddressListDelegate getParentDelegate() {
        return mParentDelegate.get();
    }

    public void setParentDelegate(AddressListDelegate parentDelegate) {
        this.mParentDelegate = new WeakReference<>(parentDelegate);
    }

    /**
     * Private, so instances come from the create factories; init registers the row layout before
     * anything is bound.
     */
    private AddressListAdapter(List<MultipleItemEntity> data) {
        super(data);
        init();
    }


    public static AddressListAdapter create(List<MultipleItemEntity> data) {
        return new AddressListAdapter(data);
    }

    /**
     * Takes the entity list that converter.convert() returns at creation time.
     */
    public static AddressListAdapter create(DataConverter converter) {
        return new AddressListAdapter(converter.convert());
    }

    private void init() {
        // Only item type 1 is registered, so entities must report type 1 to get this layout.
        addItemType(1, R.layout.item_address_list);
    }

    @Override
    protected void convert(MultipleViewHolder helper,MultipleItemEntity item) {

        AppCompatTextView tvName = (AppCompatTextView) helper.getView(R.id.tvName);
        AppCompatTextView tvAddress = (AppCompatTextView) helper.getView(R.id.tvAddress);
        AppCompatTextView tvDefault = (AppCompatTextView) helper.getView(R.id.tvDefault);
        IconTextView iconSelect = (IconTextView) helper.getView(R.id.iconSelect);
        IconTextView iconEdit = (IconTextView) helper.getView(R.id.iconEdit);

        // These casts expect each field to be present with this type. The boolean and int casts
        // unbox, so a missing TAG, DEFAULT or ID field throws a NullPointerException.
        final String name = (String) item.getField(AddressListFields.NAME);
        String phone = (String) item.getField(AddressListFields.PHONE);
        final String fullAddress = (String) item.getField(AddressListFields.FULL_ADDRESS);
        boolean tag = (boolean) item.getField(CommonOb.MultipleFields.TAG);
        boolean isDef = (boolean) item.getField(AddressListFields.DEFAULT);
        final  int id = (int) item.getField(CommonOb.MultipleFields.ID);


        // Name and phone share one line, separated by two spaces.
        tvName.setText(name+"  "+phone);
        tvAddress.setText(fullAddress);
        // The select icon is hidden here, but its colour and click listener are still set below.
        iconSelect.setVisibility(View.GONE);
        // The colour is set in both branches on every bind, so a recycled row does not keep the
        // previous entry's colour.
        if (tag) {
            iconSelect.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.ec_text_red_c20114));
        } else {
            iconSelect.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.ec_text_666666));
        }
        iconSelect.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads TAG from the entity instead of the value captured at bind time,
                        // since the entity may have changed since the row was bound.
                        boolean tag = (boolean) item.getField(CommonOb.MultipleFields.TAG);
                        if (tag) {
                            item.setField(CommonOb.MultipleFields.TAG, tag = false);
                            iconSelect.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.ec_text_666666));
                        } else {
                            item.setField(CommonOb.MultipleFields.TAG, tag = true);
                            iconSelect.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.ec_text_red_c20114));
                        }

                        // The adapter position is compared with plain indices into mData. For
                        // example, tapping position 2 in a list of 4 clears TAG on entries 0, 1
                        // and 3 and calls notifyItemChanged on each so they rebind.
                        int index = helper.getAdapterPosition();
                        int i = 0;
                        // Single selection: clear every other item once this one is selected
                        if (tag) {
                            for (MultipleItemEntity entity : mData) {
                                if (index != i) {
                                    entity.setField(CommonOb.MultipleFields.TAG, tag = false);
                                    notifyItemChanged(i);
                                }
                                i++;
                            }
                        }

                    }

                });

        iconEdit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mParentDelegate.get() != null) {
                            // Opens the editor in UPDATE mode for this entry's id, captured at
                            // bind time, together with isOrderSure.
                            mParentDelegate.get().startActivity(AddressAddDelegate.newInstance(mContext,ContentStatus.UPDATE,id,isOrderSure));
                        }
                    }
                });

        helper.getView(R.id.right).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mParentDelegate.get() != null) {
                            // getLayoutPosition gives the row's current place in the layout, which
                            // is passed with the id to deleteAddress.
                            mParentDelegate.get().deleteAddress(id,helper.getLayoutPosition());
                        }
                    }
                });

        helper.getView(R.id.content).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event goes out on the default EventBus before finish, so it is
                        // posted even when the delegate has already been collected.
                        EventBus.getDefault().post(new MessageEvent<MultipleItemEntity>("choose_address", item));
                        if (mParentDelegate.get() != null) {
                            mParentDelegate.get().finish();
                        }
                    }
                });

    }
}
