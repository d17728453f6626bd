/*
 * Renders the goods lines inside one return order and picks a layout by item type: type 5 for the
 * return list and type 6 for the return history. Both show an image, title, description, quantity
 * and price, plus receiver and buyer lines that are hidden when the matching name is empty. Only
 * type 6 rows react to a tap, by opening the return detail screen for that goods id and order id.
 * Fields are read from MultipleItemEntity by CommonOb keys and cast directly, so the numeric and
 * boolean fields must be present with the right types, or unboxing fails at bind time.
 */
package com.qualeza.latte.ec.mine.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.mine.delegate.ReturnDetailDelegate;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

public class OrderReturnListItemAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    public OrderReturnListItemAdapter(List<MultipleItemEntity> data) {
        super(data);

        init();

    }


    /**
     * The type numbers registered here must match the cases in convert, because the library
     * inflates the layout registered for each item's type.
     */
    private void init() {
        addItemType(5, R.layout.item_order_return_list_item);
        addItemType(6, R.layout.item_order_return_history_item);

    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        // Item types other than 5 and 6 reach no case and are left unbound.
        switch (item.getItemType()) {
            case 5:
                show1(holder, item);
                break;
            case 6:
                show2(holder, item);
                break;
        }
    }

    /**
     * Binds a history row. Unlike show1, it also makes the bottom area open the return detail
     * screen.
     */
    private void show2(MultipleViewHolder helper, MultipleItemEntity item) {
        AppCompatImageView ivImage = helper.getView(R.id.ivImage);
        AppCompatTextView tvTitle = helper.getView(R.id.tvTitle);
        AppCompatTextView tvPrice = helper.getView(R.id.tvPrice);
        AppCompatTextView tvIntro = helper.getView(R.id.tvIntro);
        AppCompatTextView tvNumber = helper.getView(R.id.tvNumber);
        AppCompatTextView tvStatus = helper.getView(R.id.tvStatus);
        AppCompatTextView tvShowDetail = helper.getView(R.id.tvShowDetail);
        AppCompatTextView tvReceiverInfo = helper.getView(R.id.tvReceiverInfo);
        AppCompatTextView tvBuyerInfo = helper.getView(R.id.tvBuyerInfo);
        String buyer = (String) item.getField(CommonOb.OrderItemFields.BUYER_NAME);
        String buyerNameType = (String) item.getField(CommonOb.OrderItemFields.BUYER_NAME_TYPE);

        String mobile = (String) item.getField(CommonOb.OrderItemFields.RECEIVER_MOBILE);
        String userName = (String) item.getField(CommonOb.OrderItemFields.RECEIVER_NAME);
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
        // receiver line. Example: name A with mobile 1 shows 收货人：A(1), and a missing mobile prints
        // as null inside the brackets.
        if (TextUtils.isEmpty(userName)) {
            tvReceiverInfo.setVisibility(View.GONE);
        } else {
            tvReceiverInfo.setVisibility(View.VISIBLE);
            tvReceiverInfo.setText("收货人：" + userName + "(" + mobile + ")");
        }
        if (TextUtils.isEmpty(buyer)) {
            tvBuyerInfo.setVisibility(View.GONE);
        } else {
            tvBuyerInfo.setVisibility(View.VISIBLE);
            // Example: a name type of X with buyer Y gives 下单人：(X)Y. The line is shown only when
            // the buyer name is non-empty.
            tvBuyerInfo.setText("下单人：(" + buyerNameType + ")" + buyer);
        }
        LinearLayoutCompat layoutBottom = helper.getView(R.id.layoutBottom);

        final String image = (String) item.getField(CommonOb.MultipleFields.IMAGE_URL);
        final String name = (String) item.getField(CommonOb.MultipleFields.NAME);
        final String des = (String) item.getField(CommonOb.MultipleFields.TEXT);
        // These casts unbox the stored values, so a row without a number, id, order id or price
        // fails here.
        final int number = (int) item.getField(CommonOb.OrderItemFields.NUMBER);
        final int id = (int) item.getField(CommonOb.MultipleFields.ID);
        final int order = (int) item.getField(CommonOb.MultipleFields.ORDER_ID);
        final double price = (double) item.getField(CommonOb.OrderItemFields.PRICE);
        final boolean isExit = (boolean) item.getField(CommonOb.MultipleFields.TAG);

        // A fixed query suffix is added to the image URL before Glide loads it with the shared
        // normal request options.
        GlideApp.with(mContext)
                .load(image + "?imageView2/1/w/200/h/200")
                .apply(ImageOptionUtils.getNormalOptions())
                .into(ivImage);
        tvTitle.setText(name);
        tvIntro.setText(des);
        // Quantity 3 shows as x3. The price is joined as a double, so 12.5 shows as ￥12.5 and 12
        // shows as ￥12.0.
        tvNumber.setText("x" + number);
        tvPrice.setText("￥" + price);

        // Setting the listener on each bind replaces the one left on a recycled view, so a tap
        // always uses the id and order id of the current item.
        layoutBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(ReturnDetailDelegate.newInstance(mContext,id, order));
            }

        });

    }


    /**
     * Binds a return list row with the same fields and visibility rules as show2, but it attaches
     * no click handling.
     */
    private void show1(MultipleViewHolder helper, MultipleItemEntity item) {

        AppCompatImageView ivImage = helper.getView(R.id.ivImage);
        AppCompatTextView tvTitle = helper.getView(R.id.tvTitle);
        AppCompatTextView tvPrice = helper.getView(R.id.tvPrice);
        AppCompatTextView tvIntro = helper.getView(R.id.tvIntro);
        AppCompatTextView tvNumber = helper.getView(R.id.tvNumber);

        AppCompatTextView tvReceiverInfo = helper.getView(R.id.tvReceiverInfo);
        AppCompatTextView tvBuyerInfo = helper.getView(R.id.tvBuyerInfo);
        final String imageUrl = (String) item.getField(CommonOb.MultipleFields.IMAGE_URL);
        final String name = (String) item.getField(CommonOb.MultipleFields.NAME);
        final String des = (String) item.getField(CommonOb.MultipleFields.TEXT);
        final String buyer = (String) item.getField(CommonOb.OrderItemFields.BUYER_NAME);
        final String mobile = (String) item.getField(CommonOb.OrderItemFields.RECEIVER_MOBILE);
        final String userName = (String) item.getField(CommonOb.OrderItemFields.RECEIVER_NAME);
        final int number = (int) item.getField(CommonOb.OrderItemFields.NUMBER);
        final int id = (int) item.getField(CommonOb.MultipleFields.ID);
        final int goodsNumber = (int) item.getField(CommonOb.MultipleFields.GOODS_ID);
        final int order = (int) item.getField(CommonOb.MultipleFields.ORDER_ID);
        final double price = (double) item.getField(CommonOb.OrderItemFields.PRICE);
        final boolean isExit = (boolean) item.getField(CommonOb.MultipleFields.TAG);
        final String buyerNameType = (String) item.getField(CommonOb.OrderItemFields.BUYER_NAME_TYPE);
        // Visibility is set in both branches because the holder may come back recycled from a row
        // whose lines were in the other state.
        if (TextUtils.isEmpty(userName)) {

            tvReceiverInfo.setVisibility(View.GONE);
        } else {

            tvReceiverInfo.setVisibility(View.VISIBLE);
            tvReceiverInfo.setText("收货人：" + userName + "(" + mobile + ")");
        }

        if (TextUtils.isEmpty(buyer)) {
            tvBuyerInfo.setVisibility(View.GONE);
        } else {
            tvBuyerInfo.setVisibility(View.VISIBLE);
            tvBuyerInfo.setText("下单人：(" + buyerNameType + ")" + buyer);
        }


        GlideApp.with(mContext)
                .load(imageUrl + "?imageView2/1/w/200/h/200")
                .apply(ImageOptionUtils.getNormalOptions())
                .into(ivImage);
        tvTitle.setText(name);
        tvIntro.setText(des);
        tvNumber.setText("x" + number);
        tvPrice.setText("￥" + price);


    }
}
