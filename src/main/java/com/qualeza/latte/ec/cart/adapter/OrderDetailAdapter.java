/*
 * Binds the order detail list by dispatching each row on its view type to a small show method. The
 * goods and fee binders are static and take the context, so OrderSureAdapter reuses them and both
 * screens draw those rows identically. One shared set of Glide options serves every thumbnail.
 */
package com.qualeza.latte.ec.cart.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.ec.cart.OrderSureFields;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Rows of an order's detail, as OrderDetailDataConverter makes them: 8 a spacer, 6 a section
 * title, 75 a divider (LEFT/RIGHT margins and NAME height in pt), 1 a goods line (TAG the order
 * type: 4 shows points instead of a price), 7 the order number with a copy button, 2 a label and
 * its value.
 */
public class OrderDetailAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * Built once and shared by every thumbnail on both order screens: full disk caching, centre
     * crop, and no fade, so recycled rows don't flash.
     */
    private static final RequestOptions OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .dontAnimate();

    /**
     * Private; instances are made through create.
     */
    private OrderDetailAdapter(List<MultipleItemEntity> data) {
        super(data);
        // Type 8 has a layout but no case in convert, so a spacer shows its layout with nothing
        // bound.
        addItemType(8, R.layout.item_cart_spacer);
        addItemType(6, R.layout.item_cart_section_title);
        addItemType(75, R.layout.item_cart_line);
        addItemType(1, R.layout.item_cart_order_good);
        addItemType(7, R.layout.item_cart_order_sn);
        addItemType(2, R.layout.item_cart_order_fee);
    }

    public static OrderDetailAdapter create(List<MultipleItemEntity> data) {
        return new OrderDetailAdapter(data);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        switch (holder.getItemViewType()) {
            case 6:
                holder.setText(R.id.tvTitle, (String) item.getField(CommonOb.MultipleFields.TITLE));
                break;
            case 75:
                showLine(holder, item);
                break;
            case 1:
                showGood(mContext, holder, item);
                break;
            case 7:
                showOrderNumber(holder, item);
                break;
            case 2:
                showFee(holder, item);
                break;
            default:
                break;
        }
    }

    /**
     * Each bind sets all three values, so a recycled divider never keeps the margins or height of
     * the row it showed before.
     */
    private void showLine(MultipleViewHolder holder, MultipleItemEntity item) {
        final View line = holder.getView(R.id.line);
        final Object left = item.getField(CommonOb.MultipleFields.LEFT);
        final Object right = item.getField(CommonOb.MultipleFields.RIGHT);
        final Object height = item.getField(CommonOb.MultipleFields.NAME);
        // The cast requires the line's parent in item_cart_line to be a FrameLayout.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) line.getLayoutParams();
        params.leftMargin = left instanceof Integer ? AutoSizeUtils.pt2px(mContext, (Integer) left) : 0;
        params.rightMargin = right instanceof Integer ? AutoSizeUtils.pt2px(mContext, (Integer) right) : 0;
        // A missing or non-Integer field gives margins of 0 and a height of 1 px; Math.max keeps a
        // height of 0 pt at 1 px so the divider stays visible.
        params.height = height instanceof Integer ? Math.max(1, AutoSizeUtils.pt2px(mContext, (Integer) height)) : 1;
        line.setLayoutParams(params);
    }

    /** A goods line, also of the order confirm screen (OrderSureAdapter). */
    static void showGood(Context context, MultipleViewHolder holder, MultipleItemEntity item) {
        final AppCompatImageView ivThumb = holder.getView(R.id.ivThumb);
        final String thumb = item.getField(CommonOb.MultipleFields.IMAGE_URL);
        // In goods rows, TAG holds the order type as an Integer, while fee rows use TAG as a
        // String note.
        final Object type = item.getField(CommonOb.MultipleFields.TAG);
        final Object price = item.getField(OrderSureFields.PRICE);
        final Object integral = item.getField(CommonOb.GoodFields.INTEGRAL);
        final Object number = item.getField(OrderSureFields.NUMBER);
        holder.setText(R.id.tvTitle, (String) item.getField(CommonOb.MultipleFields.TITLE));
        holder.setText(R.id.tvSpec, (String) item.getField(CommonOb.MultipleFields.TEXT));
        // Order type 4 shows points, for example INTEGRAL 300 gives "300积分"; any other type shows
        // the price, for example 12.5 gives "￥12.5".
        if (type instanceof Integer && (Integer) type == 4) {
            holder.setText(R.id.tvPrice, integral + "积分");
        } else {
            holder.setText(R.id.tvPrice, "￥" + price);
        }
        holder.setText(R.id.tvNumber, "x" + number);
        // The fixed query suffix is appended to every thumbnail URL, so IMAGE_URL has to be a
        // plain URL without a query of its own.
        GlideApp.with(context)
                .load(thumb + "?imageView2/1/w/200/h/200")
                .apply(OPTIONS)
                .into(ivThumb);
    }

    /** A label, its value and an optional note, also of the order confirm screen. */
    static void showFee(MultipleViewHolder holder, MultipleItemEntity item) {
        final String tag = item.getField(CommonOb.MultipleFields.TAG);
        holder.setText(R.id.tvTitle, (String) item.getField(CommonOb.MultipleFields.TITLE));
        holder.setText(R.id.tvText, (String) item.getField(CommonOb.MultipleFields.TEXT));
        // A null or empty note clears tvTag, so a recycled row doesn't keep another row's note.
        holder.setText(R.id.tvTag, TextUtils.isEmpty(tag) ? "" : tag);
    }

    private void showOrderNumber(MultipleViewHolder holder, MultipleItemEntity item) {
        // Captured as final so the click listener copies the number of the row bound at that
        // moment.
        final String orderSn = item.getField(CommonOb.MultipleFields.TEXT);
        holder.setText(R.id.tvTitle, (String) item.getField(CommonOb.MultipleFields.TITLE));
        holder.setText(R.id.tvText, orderSn);
        holder.getView(R.id.tvCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("订单编号", orderSn));
                ToastUtils.show("订单编号复制成功");
            }
        });
    }

    /**
     * Returns the project's holder type so the generic parameter of BaseMultiItemQuickAdapter
     * matches.
     */
    @Override
    protected MultipleViewHolder createBaseViewHolder(View view) {
        return MultipleViewHolder.create(view);
    }
}
