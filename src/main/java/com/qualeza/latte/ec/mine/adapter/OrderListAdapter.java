/*
 * Binds an order list built from multi-type entities into three row layouts: a header per order,
 * one row per purchased good, and a footer with the total, a payment label and action buttons.
 * convert dispatches on the view type registered in init, so whatever builds the list must tag
 * each entity with 11, 12 or 5. Footer buttons either start a screen through the host delegate or
 * open a confirmation or cancel-reason dialog whose result goes back to the delegate along with
 * the row's adapter position. The delegate is held weakly and has to be set through setDelegate
 * before a footer button is clicked.
 */
package com.qualeza.latte.ec.mine.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.cart.CancelOrderDataConvert;
import com.qualeza.latte.ec.cart.OrderSureFields;
import com.qualeza.latte.ec.cart.adapter.CancelOrderAdapter;
import com.qualeza.latte.ec.cart.delegate.FlowDetailDelegate;
import com.qualeza.latte.ec.cart.delegate.OrderSuccessDelegate;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;
import com.qualeza.latte.ec.mine.delegate.MineCommentDelegate;
import com.qualeza.latte.ec.mine.delegate.OrderListDelegate;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.ui.widget.BottomDialog;
import com.qualeza.latte.util.ImageOptionUtils;
import com.hjq.toast.ToastUtils;
import com.joanzapata.iconify.widget.IconTextView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Rows are plain MultipleItemEntity maps, so each binder reads fields by key and casts them to the
 * type that row kind stores under that key.
 */
public class OrderListAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * A weak reference does not keep the list screen reachable, so every click re-reads get() at
     * click time instead of caching the screen at bind time.
     */
    private WeakReference<OrderListDelegate> mDelegate = null;

    /**
     * Only the create factories call this; init runs before any row is bound, so every layout is
     * registered by the first bind.
     */
    private OrderListAdapter(List<MultipleItemEntity> data) {
        super(data);
        init();
    }

    /**
     * The same three numbers are matched in convert, so adding a row kind means registering its
     * layout here and adding a case there.
     */
    private void init() {
        addItemType(11, R.layout.item_order_list_header);
        addItemType(12, R.layout.item_order_detail_good);
        addItemType(5, R.layout.item_order_footer);
    }


    public static OrderListAdapter create(List<MultipleItemEntity> data) {
        return new OrderListAdapter(data);
    }

    /**
     * Calls converter.convert() once and uses the returned list as the adapter data; the converter
     * plays no further part.
     */
    public static OrderListAdapter create(DataConverter converter) {
        return new OrderListAdapter(converter.convert());
    }

    /**
     * Replaces any earlier reference with a new weak one to the given screen.
     */
    public void setDelegate(OrderListDelegate delegate) {
        mDelegate = new WeakReference<>(delegate);
    }

    /**
     * The holder's view type equals the item type of its entity, so it selects the binder; any
     * other type leaves the row untouched.
     */
    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        int type = holder.getItemViewType();
        switch (type) {
            case 11:
                showTextTextText(holder, item);
                break;
            case 12:
                showGood(holder, item);
                break;
            case 5:
                showFooterSuccess(holder, item);
                break;
            default:
                break;
        }
    }

    /**
     * Fills one order's footer: the total, a label prefix, an optional payer avatar and which of
     * nine action buttons show, then sets a fresh click listener on each button.
     */
    private void showFooterSuccess(MultipleViewHolder holder, MultipleItemEntity item) {
        AppCompatTextView tvPrice = holder.getView(R.id.tvPrice);
        AppCompatImageView ivAvatar = holder.getView(R.id.ivAvatar);
        AppCompatTextView tvTitle = holder.getView(R.id.tvFooterTitle);
        AppCompatTextView tvCancel = holder.getView(R.id.tvCancel);
        AppCompatTextView tvPay = holder.getView(R.id.tvPay);
        AppCompatTextView tvShowFlow = holder.getView(R.id.tvShowFlow);
        AppCompatTextView tvSureGet = holder.getView(R.id.tvSureGet);
        AppCompatTextView tvComment = holder.getView(R.id.tvComment);
        AppCompatTextView tvShowComment = holder.getView(R.id.tvShowComment);
        AppCompatTextView tvBuy = holder.getView(R.id.tvBuy);
        AppCompatTextView tvDelete = holder.getView(R.id.tvDelete);
        AppCompatTextView tvBuyAgain = holder.getView(R.id.tvBuyAgain);
        // Generic keys are reused with footer-specific types: the total sits under TITLE as a
        // double, the goods type under TEXT and the sale type under TYPE as ints; a stored value
        // of another type fails when it is cast or unboxed.
        double price = item.getField(CommonOb.MultipleFields.TITLE);
        final int id = item.getField(CommonOb.MultipleFields.ID);
        int goods_type = item.getField(CommonOb.MultipleFields.TEXT);
        int status = item.getField(CommonOb.MultipleFields.STATUS);
        final int goods_sale_type = item.getField(CommonOb.MultipleFields.TYPE);
        // Goods type 4 shows the INTEGRAL field truncated to an int with the points suffix in
        // place of money; e.g. INTEGRAL 300 shows 300积分, while any other type with price 12.5
        // shows ￥12.5.
        if (goods_type == 4)
            tvPrice.setText(String.valueOf(((int) item.getField(CommonOb.GoodFields.INTEGRAL)) + "积分"));
        else
            tvPrice.setText("￥" + price);
        String left = item.getField(CommonOb.MultipleFields.LEFT);
        String right = item.getField(CommonOb.MultipleFields.RIGHT);
        String url = item.getField(CommonOb.MultipleFields.IMAGE_URL);
        String code = item.getField(CommonOb.MultipleFields.TAG);
        // A value above zero here switches the footer to showing the payer avatar and a third
        // label further down.
        int friend_user_id = item.getField(CommonOb.MultipleFields.ORDER_ID);
        // Statuses 0, 1, 7 and any unlisted status change this label to 应付：, while 2 to 5 keep it;
        // a positive friend_user_id then overrides both.
        String origin = "实付：";
        // Every branch sets all nine buttons, so a recycled holder never keeps the visibility left
        // by the order it showed before.
        switch (status) {
            case 0:
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvShowFlow.setVisibility(View.GONE);
                tvSureGet.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);
                tvShowComment.setVisibility(View.GONE);
                tvBuy.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                tvBuyAgain.setVisibility(View.GONE);
                origin = "应付：";
                break;
            case 1:
                // Unpaid orders show pay, and show cancel for every goods type except 16 and 4.
                if (goods_type != 16 && goods_type != 4) {
                    tvCancel.setVisibility(View.VISIBLE);
                } else {
                    tvCancel.setVisibility(View.GONE);
                }
                tvPay.setVisibility(View.VISIBLE);
                tvShowFlow.setVisibility(View.GONE);
                tvSureGet.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);
                tvShowComment.setVisibility(View.GONE);
                tvBuy.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                tvBuyAgain.setVisibility(View.GONE);
                origin = "应付：";
                break;
            case 2:
                // Status 2 also withholds cancel from goods type 3, on top of types 16 and 4.
                if (goods_type != 16 && goods_type != 4 && goods_type != 3) {
                    tvCancel.setVisibility(View.VISIBLE);
                } else {
                    tvCancel.setVisibility(View.GONE);
                }
                tvPay.setVisibility(View.GONE);
                tvShowFlow.setVisibility(View.GONE);
                tvSureGet.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);
                tvShowComment.setVisibility(View.GONE);
                tvBuy.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                tvBuyAgain.setVisibility(View.GONE);
                break;
            // Status 3 is the only branch that shows the logistics and confirm-receipt buttons.
            case 3:
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvShowFlow.setVisibility(View.VISIBLE);
                tvSureGet.setVisibility(View.VISIBLE);
                tvComment.setVisibility(View.GONE);
                tvShowComment.setVisibility(View.GONE);
                tvBuy.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                tvBuyAgain.setVisibility(View.GONE);
                break;
            case 4:
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvShowFlow.setVisibility(View.GONE);
                tvSureGet.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);
                tvShowComment.setVisibility(View.GONE);
                // Status 4 shows buy for goods types other than 16 and 4, whereas status 5 shows
                // it for every goods type.
                if (goods_type != 16 && goods_type != 4) {
                    tvBuy.setVisibility(View.VISIBLE);
                } else {
                    tvBuy.setVisibility(View.GONE);
                }
                tvDelete.setVisibility(View.GONE);
                tvBuyAgain.setVisibility(View.GONE);
                break;
            case 5:
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvShowFlow.setVisibility(View.GONE);
                tvSureGet.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);
                tvShowComment.setVisibility(View.GONE);
                tvBuy.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.GONE);
                tvBuyAgain.setVisibility(View.GONE);
                break;
            case 7:
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvShowFlow.setVisibility(View.GONE);
                tvSureGet.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);
                tvShowComment.setVisibility(View.GONE);
                tvBuy.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                // Status 7 offers buy-again under the same goods-type exclusion as status 4 and
                // uses the 应付： label.
                if (goods_type != 16 && goods_type != 4) {
                    tvBuyAgain.setVisibility(View.VISIBLE);
                } else {
                    tvBuyAgain.setVisibility(View.GONE);
                }
                origin = "应付：";
                break;
            default:
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvShowFlow.setVisibility(View.GONE);
                tvSureGet.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);
                tvShowComment.setVisibility(View.GONE);
                tvBuy.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                tvBuyAgain.setVisibility(View.GONE);
                origin = "应付：";
                break;
        }
        // The avatar is requested through a fixed query suffix appended to the URL and cropped by
        // the circle options; otherwise it is hidden so a recycled row drops the previous payer's
        // image.
        if (friend_user_id > 0) {
            GlideApp.with(mContext)
                    .load(url + "?imageView2/1/w/200/h/200")
                    .apply(ImageOptionUtils.getCircleAvatarOptions())
                    .into(ivAvatar);
            ivAvatar.setVisibility(View.VISIBLE);
            origin = "代付：";
        } else {
            ivAvatar.setVisibility(View.GONE);
        }
        // Set after both the status switch and the avatar check, so the payer label wins whenever
        // friend_user_id is positive.
        tvTitle.setText(origin);
    /*
        选项1 查看物流
     */
        tvShowFlow.setOnClickListener(view -> {
            // Skipped if the screen has been released; left, right and code come from this bind
            // and are passed to the logistics screen.
            if (mDelegate.get() != null) {
                mDelegate.get().startActivity(FlowDetailDelegate.newInstance(mContext, left, right, code));
            }
        });
    /*
        选项2 确认收货
     */
        tvSureGet.setOnClickListener(view -> showSureGetDialog(id, holder.getAdapterPosition()));
    /*
        选项3 去评论
     */
        tvComment.setOnClickListener(v -> {
            if (mDelegate.get() != null) {
                // The comment screen receives the fixed argument 11, not anything taken from this
                // order.
                mDelegate.get().startActivity(MineCommentDelegate.newInstance(mContext, 11));
            }
        });
    /*
        选项4 查看评价
     */
        tvShowComment.setOnClickListener(v -> {
            // GOODS_ID is read from the entity at click time, and the extra true argument
            // distinguishes this detail request from the plain one used by the buy buttons.
            final int finalGood_id = item.getField(CommonOb.MultipleFields.GOODS_ID);
            if (mDelegate.get() != null) {
                mDelegate.get().startActivity(GoodDetailDelegate.newInstance(v.getContext(), finalGood_id, true));
            }
        });
    /*
        选项5 再次购买
     */
        tvBuy.setOnClickListener(v -> {
            final int finalGood_id = item.getField(CommonOb.MultipleFields.GOODS_ID);
            if (mDelegate.get() != null) {
                mDelegate.get().startActivity(GoodDetailDelegate.newInstance(v.getContext(), finalGood_id));
            }
        });
    /*
        选项6 删除订单
     */
        tvDelete.setOnClickListener(v -> showDeleteDialog(id, holder.getAdapterPosition()));
    /*
        选项7 再次购买
     */
        tvBuyAgain.setOnClickListener(v -> {
            final int finalGood_id = item.getField(CommonOb.MultipleFields.GOODS_ID);
            if (mDelegate.get() != null) {
                mDelegate.get().startActivity(GoodDetailDelegate.newInstance(v.getContext(), finalGood_id));
            }
        });
    /*
        选项8 付款
     */
        tvPay.setOnClickListener(v -> {
            // Sale type 1 stops payment with a toast; otherwise the pay screen gets the order id,
            // the constant 27 and a two-element array of the row's current position and the
            // delegate's getType() value.
            if (goods_sale_type == 1) {
                ToastUtils.show("该商品已下架");
            } else {
                if (mDelegate.get() != null) {
                    mDelegate.get().startActivity(OrderSuccessDelegate.newInstance(
                            mContext, id, 27,
                            new int[]{holder.getAdapterPosition(), mDelegate.get().getType()}));
                }
            }
        });
    /*
        选项9 取消
     */
        tvCancel.setOnClickListener(v -> showCancelDialog(id, holder.getAdapterPosition()));
    }

    /**
     * Confirm-receipt dialog; the position arrives from getAdapterPosition() at click time, so
     * rows inserted or removed above still give the current index. Back and outside touches are
     * disabled, so only the two buttons close it and only the positive one calls sureGet.
     */
    private void showSureGetDialog(int id, int position) {
        new AlertDialog.Builder(mContext)
                .setTitle("")
                .setMessage("是否确认收货？")
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    if (mDelegate.get() != null) {
                        mDelegate.get().sureGet(id, position);
                    }
                })
                .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Opens a bottom sheet listing cancel reasons parsed from the delegate's getReason() text;
     * confirming hands the chosen reason's ID, the order id and the position to getOrderCancel.
     */
    private void showCancelDialog(int id, int position) {
        BottomDialog cancelDialog = BottomDialog.create(mDelegate.get().getChildFragmentManager());
        cancelDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View view) {
                IconTextView iconTextView = view.findViewById(R.id.iconClose);
                RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
                AppCompatButton btnSure = view.findViewById(R.id.btnSure);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                CancelOrderDataConvert converter = new CancelOrderDataConvert();
                // The literal {} is used when the screen is gone or has no reason text, so the
                // converter always receives some JSON.
                converter.setJsonData(mDelegate.get() != null && mDelegate.get().getReason() != null ? mDelegate.get().getReason() : "{}");
                CancelOrderAdapter adapter = CancelOrderAdapter.create(converter);
                //关闭变更动画，避免勾选时条目闪烁
                SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
                animator.setSupportsChangeAnimations(false);
                recyclerView.setAdapter(adapter);
                iconTextView.setOnClickListener(v -> cancelDialog.dismiss());
                // Scans in list order and acts on the first entity whose TAG is true, so only the
                // earliest checked reason is sent; with none checked it toasts a prompt and the
                // sheet stays open.
                btnSure.setOnClickListener(v -> {
                    List<MultipleItemEntity> itemEntities = adapter.getData();
                    int size = itemEntities.size();
                    for (int i = 0; i < size; i++) {
                        MultipleItemEntity itemEntity = itemEntities.get(i);
                        // For reason rows TAG holds a Boolean selection flag, unlike the header
                        // where it holds an int and the good row where it holds a String.
                        boolean isSelect = itemEntity.getField(CommonOb.MultipleFields.TAG);
                        if (isSelect) {
                            if (mDelegate.get() != null) {
                                // The sheet closes only when the delegate is present; without it
                                // the loop still returns on the first selection and the sheet
                                // remains shown.
                                mDelegate.get().getOrderCancel(id, itemEntity.getField(CommonOb.MultipleFields.ID), position);
                                cancelDialog.dismiss();
                            }
                            return;
                        }
                    }
                    ToastUtils.show("请选择取消原因");
                });
            }
        })
                .setLayoutRes(R.layout.dialog_cancel_order)
                .setDimAmount(0.7f)
                .setCancelOutside(true)
                .setTag("note")
                .show();
    }

    /**
     * Header row: shows the order number from TEXT, the status text from NAME in a fixed red, and
     * a badge chosen by the TAG order type.
     */
    private void showTextTextText(MultipleViewHolder holder, MultipleItemEntity item) {
        AppCompatTextView orderNo = holder.getView(R.id.tvTitle);
        AppCompatTextView status = holder.getView(R.id.tvInfo);
        AppCompatImageView ivTag = holder.getView(R.id.ivTag);
        String no = item.getField(CommonOb.MultipleFields.TEXT);
        int order_status = item.getField(CommonOb.MultipleFields.STATUS);
        int order_type = item.getField(CommonOb.MultipleFields.TAG);
        String info = item.getField(CommonOb.MultipleFields.NAME);
        // Order types 3, 4 and 6 each set their own badge image and make it visible; any other
        // type hides the badge so a recycled header loses its old one.
        if (order_type == 3) {
            ivTag.setVisibility(View.VISIBLE);
            ivTag.setBackgroundResource(R.mipmap.ec_icon_order_list_tuan);
        } else if (order_type == 4) {
            ivTag.setVisibility(View.VISIBLE);
            ivTag.setBackgroundResource(R.mipmap.ec_icon_order_list_integral);
        } else if (order_type == 6) {
            ivTag.setBackgroundResource(R.mipmap.ec_icon_order_list_coupon);
            ivTag.setVisibility(View.VISIBLE);
        } else {
            ivTag.setVisibility(View.GONE);
        }
        orderNo.setText("订单编号：" + no);
        status.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114));
        status.setText(info);
    }


    /**
     * Good row: title, intro text, quantity, receiver line, image and a price shown either as
     * money or as points.
     */
    private void showGood(MultipleViewHolder holder, MultipleItemEntity item) {
        AppCompatTextView tvTitle = holder.getView(R.id.tvTitle);
        AppCompatTextView tvNum = holder.getView(R.id.tvNumber);
        AppCompatTextView tvReceiveInfo = holder.getView(R.id.tvReceiverInfo);
        AppCompatTextView tvInfo = holder.getView(R.id.tvIntro);
        AppCompatTextView tvPrice = holder.getView(R.id.tvPrice);
        AppCompatImageView image = holder.getView(R.id.ivImage);
        String title = item.getField(CommonOb.MultipleFields.TITLE);
        String subtitle = item.getField(CommonOb.MultipleFields.TEXT);
        int number = item.getField(OrderSureFields.NUMBER);
        double price = item.getField(OrderSureFields.PRICE);
        String url = item.getField(CommonOb.MultipleFields.IMAGE_URL);
        String receiver = item.getField(CommonOb.MultipleFields.NAME);
        // In this row kind TAG holds the receiver's phone number as a String.
        String tel = item.getField(CommonOb.MultipleFields.TAG);
        final int order_status = item.getField(CommonOb.MultipleFields.STATUS);

        String lightInfo = subtitle;
        tvInfo.setText(lightInfo);
        // Wraps the phone in parentheses after the name; e.g. receiver A and tel 123 give
        // 收货人：A(123).
        tvReceiveInfo.setText("收货人：" + receiver + "(" + tel + ")");

        tvNum.setText("x" + number);
        tvTitle.setText(title);
        GlideApp.with(mContext)
                .load(url + "?imageView2/1/w/160/h/160")
                .apply(ImageOptionUtils.getNormalOptions())
                .into(image);
        // Here the points form is picked by order STATUS 4 rather than by a goods type, reading
        // INTEGRAL as an int; any other status shows the double price after ￥.
        if (order_status == 4) {
            tvPrice.setText(((int) item.getField(CommonOb.GoodFields.INTEGRAL)) + "积分");
        } else {
            tvPrice.setText("￥" + price);
        }
    }


    /**
     * Delete confirmation; only the positive button calls the delegate's delete, with the id and
     * the position taken when the delete button was clicked.
     */
    public void showDeleteDialog(int id, int postion) {
        new AlertDialog.Builder(mContext)
                .setTitle("")
                .setMessage("是否确认删除订单？")
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    if (mDelegate.get() != null) {
                        mDelegate.get().delete(id, postion);
                    }
                })
                .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                .setCancelable(false)
                .create()
                .show();

    }


}
