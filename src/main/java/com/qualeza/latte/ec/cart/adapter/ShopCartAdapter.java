/*
 * Shows shopping-cart rows in a RecyclerView and keeps a running price for the selected rows.
 * convert binds each row of type 6 and attaches its handlers. The select toggle changes
 * mSelectPrice and posts an all-selected event. The minus and plus buttons and the count dialog
 * send the new count to the server through cartSub, cartAdd or cartSetNumber. Only in the success
 * callback do they update the entity, the row views, mTotalPrice and mSelectPrice, and notify the
 * ICartItemListener. onDetachedFromRecyclerView cancels the requests stored in mCalls and drops
 * the delegate and listener references.
 */
package com.qualeza.latte.ec.cart.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.diabin.latte.ec.R;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.cart.ICartItemListener;
import com.qualeza.latte.ec.cart.delegate.ShopCartDelegate;
import com.qualeza.latte.ec.config.util.PayUtil;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleRecyclerAdapter;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.hjq.toast.ToastUtils;
import com.joanzapata.iconify.widget.IconTextView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public final class ShopCartAdapter extends MultipleRecyclerAdapter {


    /**
     * Number of decimal places for every HALF_UP rounding in this class, so money values end at
     * cents, e.g. 7.005 becomes 7.01.
     */
    private static final int EXTRAC_FLOT_NUMBER=2;
    /**
     * Collects every request made by cartAdd, cartSub and cartSetNumber so that
     * onDetachedFromRecyclerView can cancel them; nothing is removed when a request finishes.
     */
    private ArrayList<Call> mCalls=new ArrayList<>();
    /**
     * Receives onItemSelected with the selected total after a toggle and onItemClick with the row
     * subtotal after a count change; every such call is skipped while this is null.
     */
    private ICartItemListener mCartItemListener=null;
    /**
     * Moved by price times the count change on every successful count change while a listener is
     * set, whether or not the row is selected; resetSelectPrice(false) sets it to zero.
     */
    private double mTotalPrice=0.0;
    /**
     * Sum of price×count over selected rows. Checkbox toggles recompute it with 2-place HALF_UP
     * rounding. Count changes move it by the unit price times the change, unrounded.
     */
    private double mSelectPrice=0.0;

    /**
     * Returns whatever the weak reference still holds, which can be null once the delegate has
     * been collected.
     */
    public ShopCartDelegate getDelegate() {
        return mDelegate.get();
    }

    /**
     * Wraps the delegate in a WeakReference, so the adapter does not keep the delegate alive by
     * itself.
     */
    public void setDelegate(ShopCartDelegate delegate) {
        mDelegate=new WeakReference<>(delegate);
    }

    /**
     * Set by setDelegate and cleared to null by onDetachedFromRecyclerView; the spec-select click
     * reads it through get().
     */
    private WeakReference<ShopCartDelegate> mDelegate=null;

    private LayoutInflater mInflater=null;
    /**
     * Shared Glide options for every thumbnail: cache all image variants on disk, center-crop into
     * the view, and show the image without a fade.
     */
    private static final RequestOptions OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .dontAnimate();

    public void setCartItemListener(ICartItemListener itemListener) {
        this.mCartItemListener = itemListener;
    }

    /**
     * 构造方法
     */
    public ShopCartAdapter(List<MultipleItemEntity> data) {
        // Registers item type 6 with the cart row layout; convert binds only that type and passes
        // any other type to the base class alone.
        super(data);
        addItemType(6, R.layout.item_shop_cart);
    }



    /**
     * Adds price times count over every row, selected or not, rounding the running sum to two
     * places at each step. Prices go through Double.toString so BigDecimal works on the decimal
     * text instead of the binary double. Example: rows 2.5×3 and 1.333×1 give 7.5, then 8.833,
     * which rounds to 8.83 before PayUtil.formatToNumber. An empty list returns "0.0".
     */
    public String getTotalPrice() {
        double totalPrice=0.0;

        for (int i=0;i<mData.size();i++){
            MultipleItemEntity entity=mData.get(i);
            final int count = (int) entity.getField(CommonOb.ShopCartItemFields.COUNT);

            final double price = (double) entity.getField(CommonOb.ShopCartItemFields.PRICE);

            //商品合计金额=商品数量x商品价格
            BigDecimal b1 = new BigDecimal(Double.toString(price));
            BigDecimal b2 = new BigDecimal(Integer.toString(count));
            BigDecimal totalPriceGood = b1.multiply(b2);//乘法
            BigDecimal b = new BigDecimal(Double.toString(totalPrice));

            //将计算得出来的数值四舍五入取两位小数；
            BigDecimal add = b.add(totalPriceGood).setScale(EXTRAC_FLOT_NUMBER, RoundingMode.HALF_UP);
            //8.0470000000000 去掉后面的0 8.047
            add = add.stripTrailingZeros();
            double aDouble = Double.valueOf(PayUtil.formatToNumber(add.doubleValue(), EXTRAC_FLOT_NUMBER));
            totalPrice=aDouble;
        }
        // String.valueOf on a double gives forms such as "8.83" or "7.5", with no padding to two
        // decimals.
        return String.valueOf(totalPrice);
    }

    /**
     * Text of the selected total as a double, e.g. 8.5 gives "8.5".
     */
    public String getSelectPrice() {
        return String.valueOf(mSelectPrice);
    }

    /**
     * Backs the select-all control: true sets the selected total to the total over all rows, and
     * false sets both running totals to zero. It does not change any row's IS_SELECTED field.
     */
    public void resetSelectPrice(boolean isSelect) {
       if (isSelect){
           mSelectPrice=Double.valueOf(getTotalPrice());
       }else {
           mSelectPrice=0.0;
           mTotalPrice=0.0;
       }
    }

    @Override
    protected void convert(final MultipleViewHolder viewHolder, final MultipleItemEntity entity) {
        // The base class binds first, then this method fills only the cart row type.
        super.convert(viewHolder, entity);

        final int itemType=viewHolder.getItemViewType();
        switch (itemType){
            case 6:
                //获取相应页面的控件
                final int id = (int) entity.getField(CommonOb.MultipleFields.ID);

                // The values below are read once per bind; the click handlers that need the
                // current state read the entity again instead of using these locals.
                final int goodsId = (int) entity.getField(CommonOb.ShopCartItemFields.GOODS_ID);
                final String thumb = entity.getField(CommonOb.MultipleFields.IMAGE_URL);
                final String goodsName = (String) entity.getField(CommonOb.ShopCartItemFields.TITLE);
                final String goodsDesc = (String) entity.getField(CommonOb.ShopCartItemFields.DESC);
                final int count = (int) entity.getField(CommonOb.ShopCartItemFields.COUNT);
                // The SKU_ID value serves as the upper bound that the minus, plus and dialog
                // checks compare the new count against.
                final int stock = (int) entity.getField(CommonOb.ShopCartItemFields.SKU_ID);

                final int singleMax = (int) entity.getField(CommonOb.ShopCartItemFields.SINGLE_MAX);
                final int singleMin = (int) entity.getField(CommonOb.ShopCartItemFields.SINGLE_MIN);

                final double price = (double) entity.getField(CommonOb.ShopCartItemFields.PRICE);
                final AppCompatImageView thumbImg = viewHolder.getView(R.id.image_item_shop_cart);
                final AppCompatTextView title = viewHolder.getView(R.id.tv_item_shop_cart_title);
                final AppCompatTextView desc = viewHolder.getView(R.id.tv_item_shop_cart_desc);
                final AppCompatTextView tvPrice = viewHolder.getView(R.id.tv_item_shop_cart_price);
                final AppCompatTextView tvSubCount = viewHolder.getView(R.id.icon_item_minus);
                final AppCompatTextView tvAddCount = viewHolder.getView(R.id.icon_item_plus);
                final AppCompatTextView tvCount = viewHolder.getView(R.id.tv_item_shop_cart_count);
                final AppCompatTextView tvStandardSelect = viewHolder.getView(R.id.tvReselect);
                final IconTextView iconIsSelected = viewHolder.getView(R.id.icon_item_shop_cart);
                final LinearLayoutCompat layoutIcon = viewHolder.getView(R.id.layoutIcon);

                //设置背景色
                if (count == 1) {
                    // 读取赋值最小资源文件id
                    tvSubCount.setBackgroundResource(R.drawable.shopping_cart_sub_final_bg);
                } else {
                    // A count of 1 gets the final minus background and any other count the normal
                    // one; each later count change repeats this choice.
                    tvSubCount.setBackgroundResource(R.drawable.shopping_cart_sub_bg);
                }
                //根据标记更换颜色
                boolean tag = (boolean) entity.getField(CommonOb.MultipleFields.TAG);
                // A true TAG greys the title and shows the reselect-spec button; false gives the
                // dark title and hides the button.
                int color = tag?ContextCompat.getColor(mContext, R.color.ec_text_999999):ContextCompat.getColor(mContext, R.color.ec_text_050505);
                title.setTextColor(color);

                tvStandardSelect.setVisibility(tag?View.VISIBLE:View.GONE);

                title.setText(goodsName);
                desc.setText(goodsDesc);
                // The price is shown through Double's string form, so 12.5 is shown as ￥12.5, not
                // ￥12.50.
                tvPrice.setText("￥"+String.valueOf(price));
                tvCount.setText(String.valueOf(count));

                // A fixed query asking for 350 by 350 is added to the image URL before Glide loads
                // it with OPTIONS.
                GlideApp
                        .with(mContext)
                        .load(thumb+ "?imageView2/1/w/" +350+ "/h/" +350)
                        .apply(OPTIONS)
                        .into(thumbImg);
                // The bind shows a selected row in the app's main color and an unselected row in
                // Color.GRAY, while the toggle below uses ec_gray_cdcdcd when deselecting.
                boolean isSelected =(boolean)entity.getField(CommonOb.ShopCartItemFields.IS_SELECTED);
                if (isSelected){
                    iconIsSelected .setTextColor(ContextCompat.getColor(Latte.getApplicationContext(),R.color.app_main));
                }else{
                    iconIsSelected.setTextColor(Color.GRAY);
                }

                // The toggle flips IS_SELECTED in the entity and moves mSelectPrice by this row's
                // price times count. The sum is rounded to two places with BigDecimal, e.g. 10.0
                // minus 3.35×2 gives 3.30, stored as 3.3.
                layoutIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current value is read from the entity because it can have changed
                        // since bind, for example by an earlier tap.
                        final boolean isSelected =(boolean)entity.getField(CommonOb.ShopCartItemFields.IS_SELECTED);
                        if (isSelected){
                            //设置文本颜色
                            iconIsSelected.setTextColor(ContextCompat.getColor(mContext, R.color.ec_gray_cdcdcd));
                            //更改数据状态
                            entity.setField(CommonOb.ShopCartItemFields.IS_SELECTED,false);


                            final int count = (int) entity.getField(CommonOb.ShopCartItemFields.COUNT);

                            final double price = (double) entity.getField(CommonOb.ShopCartItemFields.PRICE);

                            //商品合计金额=商品数量x商品价格
                            BigDecimal b1 = new BigDecimal(Double.toString(price));
                            BigDecimal b2 = new BigDecimal(Integer.toString(count));
                            BigDecimal totalPriceGood = b1.multiply(b2);//乘法
                            // Subtracting from the current selected total keeps the totals of the
                            // other selected rows.
                            BigDecimal b = new BigDecimal(Double.toString(mSelectPrice));

                            //将计算得出来的数值四舍五入取两位小数；
                            BigDecimal add = b.subtract(totalPriceGood).setScale(EXTRAC_FLOT_NUMBER, RoundingMode.HALF_UP);
                            //8.0470000000000 去掉后面的0 8.047
                            add = add.stripTrailingZeros();
                            double aDouble = Double.valueOf(PayUtil.formatToNumber(add.doubleValue(), EXTRAC_FLOT_NUMBER));
                            mSelectPrice=aDouble;
                        }else {
                            //设置文本颜色
                            iconIsSelected . setTextColor(ContextCompat.getColor(Latte.getApplicationContext(),R.color.app_main));
                            //更改数据状态
                            entity.setField(CommonOb.ShopCartItemFields.IS_SELECTED,true);

                            final int count = (int) entity.getField(CommonOb.ShopCartItemFields.COUNT);

                            final double price = (double) entity.getField(CommonOb.ShopCartItemFields.PRICE);

                            //商品合计金额=商品数量x商品价格
                            BigDecimal b1 = new BigDecimal(Double.toString(price));
                            BigDecimal b2 = new BigDecimal(Integer.toString(count));
                            BigDecimal totalPriceGood = b1.multiply(b2);//乘法
                            BigDecimal b = new BigDecimal(Double.toString(mSelectPrice));

                            //将计算得出来的数值四舍五入取两位小数；
                            BigDecimal add = b.add(totalPriceGood).setScale(EXTRAC_FLOT_NUMBER, RoundingMode.HALF_UP);
                            //8.0470000000000 去掉后面的0 8.047
                            add = add.stripTrailingZeros();
                            double aDouble = Double.valueOf(PayUtil.formatToNumber(add.doubleValue(), EXTRAC_FLOT_NUMBER));
                            mSelectPrice=aDouble;

                        }
                        //更新选中的价格
                        if (mCartItemListener!=null){
                            // The listener gets the new selected total as text after either
                            // branch.
                            mCartItemListener.onItemSelected(getSelectPrice());
                        }

                        //刷新全选状态
                        boolean isAllSelected=true;
                        boolean isLastSelected=true;
                        for (int i=0;i<mData.size();i++){
                            MultipleItemEntity entity= mData.get(i);
                            boolean itemSelected =  (boolean)entity.getField(CommonOb.ShopCartItemFields.IS_SELECTED);
                            if (itemSelected!=isLastSelected){
                                //更新全选按钮的状态
                                isAllSelected=false;
                            }
                            isLastSelected=itemSelected;

                        }
                        // The event is posted after every toggle, so the select-all control
                        // follows each change.
                        EventBus.getDefault().post(new MessageEvent<>("shop_cart_all_change",isAllSelected));
                    }
                });
                // The minus button takes the count from the shown text, not from the entity, and
                // asks the server for one less. The row changes only after the request succeeds.
                tvSubCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 获取当前商品数量
                        String newNum = tvCount.getText().toString();
                        // 减一返回刷新数据
                        int newCount = (Integer.parseInt(newNum) - 1);

                        // The lowered count is checked against the SKU_ID bound. When the shown
                        // count is 1, the request goes out with 0, but the success callback below
                        // leaves the row as it is.
                        if (newCount<=stock){
                            //计算
                            cartSub(id, newCount, new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    final int count = (int) entity.getField(CommonOb.ShopCartItemFields.COUNT);

                                    String countNum = tvCount.getText().toString();

                                    // The text is read again when the response arrives and lowered
                                    // only while above 1, so the count shown never drops below 1.
                                    if (Integer.parseInt(countNum) > 1) {
                                        // 减一返回刷新数据
                                        int countNum2 = (Integer.parseInt(countNum) - 1);
                                        entity.setField(CommonOb.ShopCartItemFields.COUNT, countNum2);
                                        tvCount.setText(String.valueOf(countNum2));
                                        if (countNum2 == 1) {
                                            // 读取赋值最小资源文件id
                                            tvSubCount.setBackgroundResource(R.drawable.shopping_cart_sub_final_bg);
                                        } else {
                                            tvSubCount.setBackgroundResource(R.drawable.shopping_cart_sub_bg);
                                        }

                                        //总价格变化
                                        if (mCartItemListener!=null){
                                            // The totals move only while a listener is set. Both
                                            // change by one unit price, unrounded.
                                            mTotalPrice-=price;

                                            //商品合计金额=商品数量x商品价格
                                            BigDecimal b1 = new BigDecimal(Double.toString(price));
                                            BigDecimal b2 = new BigDecimal(Integer.toString(countNum2));
                                            BigDecimal totalPriceGood = b1.multiply(b2);//乘法
                                            //将计算得出来的数值四舍五入取两位小数；
                                            BigDecimal add = totalPriceGood.setScale(EXTRAC_FLOT_NUMBER, RoundingMode.HALF_UP);
                                            //8.0470000000000 去掉后面的0 8.047
                                            add = add.stripTrailingZeros();
                                            // Row subtotal at the new count, rounded to two
                                            // places, e.g. 2.335×3 = 7.005 becomes 7.01; it is
                                            // sent to onItemClick.
                                            double avg = Double.valueOf(PayUtil.formatToNumber(add.doubleValue(), EXTRAC_FLOT_NUMBER));

                                            final boolean isSelected = (boolean) entity.getField(CommonOb.ShopCartItemFields.IS_SELECTED);

                                            // The selected total and the listener change only for
                                            // a selected row; an unselected row still changes
                                            // mTotalPrice above.
                                            if (isSelected){
                                                mSelectPrice-=price;
                                                mCartItemListener.onItemClick(avg);
                                            }

                                        }
                                    }
                                }
                            });
                        }else {
                            ToastUtils.show("购买数量不能超过库存");
                        }
                    }
                });
                // The plus button mirrors minus: it asks the server for the shown count plus one
                // and updates the row only on success.
                tvAddCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 获取当前商品数量
                        String newNum = tvCount.getText().toString();
                        // 加一返回刷新数据
                        int newCount = (Integer.parseInt(newNum) + 1);
                        // Example: with a SKU_ID bound of 5 and "5" shown, 6 fails the check, so
                        // no request is made and a toast is shown.
                        if (newCount<=stock){
                            cartAdd(id, newCount, new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    final int count = (int) entity.getField(CommonOb.ShopCartItemFields.COUNT);
                                    String countNum = tvCount.getText().toString();

                                    // 加一返回刷新数据
                                    int countNum2 = (Integer.parseInt(countNum) + 1);
                                    entity.setField(CommonOb.ShopCartItemFields.COUNT, countNum2);
                                    tvCount.setText(String.valueOf(countNum2));
                                    // A result of 1 is possible only when the shown text was "0".
                                    if (countNum2 == 1) {
                                        // 读取赋值最小资源文件id
                                        tvSubCount.setBackgroundResource(R.drawable.shopping_cart_sub_final_bg);
                                    } else {
                                        tvSubCount.setBackgroundResource(R.drawable.shopping_cart_sub_bg);
                                    }

                                    if (mCartItemListener!=null){

                                        // As with minus, one unit price is added to each total,
                                        // unrounded, and only while a listener is set.
                                        mTotalPrice+=price;
                                        //商品合计金额=商品数量x商品价格
                                        BigDecimal b1 = new BigDecimal(Double.toString(price));
                                        BigDecimal b2 = new BigDecimal(Integer.toString(countNum2));
                                        BigDecimal totalPriceGood = b1.multiply(b2);//乘法
                                        //将计算得出来的数值四舍五入取两位小数；
                                        BigDecimal add = totalPriceGood.setScale(EXTRAC_FLOT_NUMBER, RoundingMode.HALF_UP);
                                        //8.0470000000000 去掉后面的0 8.047
                                        add = add.stripTrailingZeros();
                                        double avg = Double.valueOf(PayUtil.formatToNumber(add.doubleValue(), EXTRAC_FLOT_NUMBER));

                                        final boolean isSelected = (boolean) entity.getField(CommonOb.ShopCartItemFields.IS_SELECTED);
                                        if (isSelected){
                                            mSelectPrice+=price;
                                            mCartItemListener.onItemClick(avg);

                                        }

                                    }
                                }
                            });

                        }else {
                            ToastUtils.show("购买数量不能超过库存");
                        }
                    }
                });

                //选择规格
                tvStandardSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The weak reference can be empty if the delegate was collected, and then
                        // the click does nothing.
                        if (null!= mDelegate.get()){
                            // The adapter position is read at click time, so it stays correct
                            // after rows above it were inserted or removed.
                            mDelegate.get().showStandard(entity,viewHolder.getAdapterPosition());
                        }


                    }
                });
                //点击数量进行修改
                tvCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //使用弹出框进行修改
                        final int[] cardCount={(int)entity.getField(CommonOb.ShopCartItemFields.COUNT)};

                        // Each tap on the count inflates a new dialog layout; its own minus, plus
                        // and edit field change only cardCount[0] until the count is confirmed.
                        View contentView= LayoutInflater.from(mContext)
                                .inflate(R.layout.dialog_good_num, null);

                        AppCompatTextView tvSub = contentView.findViewById(R.id.icon_item_minus);
                        AppCompatTextView tvAdd = contentView.findViewById(R.id.icon_item_plus);
                        final AppCompatEditText edtCount = contentView.findViewById(R.id.tv_item_shop_cart_count);

                        //填充UI并在屏幕上显示光标和软键盘
                        edtCount.setText(String.valueOf(cardCount[0]));
                        // Places the cursor after the last digit so that typing adds to the
                        // number.
                        edtCount.setSelection(String.valueOf(cardCount[0]).length());
                        tvSub.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog's minus stops at 1 and shows a toast instead of going
                                // lower.
                                if (cardCount[0] <= 1) {
                                    ToastUtils.show("该商品不能再减少了");
                                    cardCount[0] =1;
                                }else {
                                    cardCount[0]--;
                                }
                                // setText fires afterTextChanged, which parses the same value back
                                // into cardCount[0].
                                edtCount.setText(String.valueOf(cardCount[0]));
                                edtCount.setSelection(String.valueOf(cardCount[0]).length());
                            }
                        });

                        tvAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog's plus has no upper limit; the SKU_ID bound is
                                // checked only on confirm.
                                cardCount[0]++;
                                edtCount.setText(String.valueOf(cardCount[0]));
                                edtCount.setSelection(String.valueOf(cardCount[0]).length());
                            }
                        });
                        edtCount.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String  cont=s.toString();
                                // Empty text counts as 1 even though the field stays empty, so
                                // confirming then sends 1.
                                if (TextUtils.isEmpty(cont)) {
                                    cardCount[0] = 1;
                                }else {
                                    if (cont.startsWith("0")){
                                        // Drops leading zeros when the text starts with '0'.
                                        // Example: "007" becomes "7", and "000" becomes "0".
                                        cont=cont.replaceFirst("^0+(?=.)", "");
                                    }
                                    // Digits beyond int range count as the largest int, which
                                    // confirm then rejects as above the bound.
                                    int typedCount;
                                    try {
                                        // Any text that fails to parse also lands on
                                        // Integer.MAX_VALUE, not only too many digits.
                                        typedCount=Integer.valueOf(cont);
                                    } catch (NumberFormatException e) {
                                        typedCount=Integer.MAX_VALUE;
                                    }
                                    // 存储输入框商品数量
                                    if (typedCount >= 1) {
                                        // A parsed value of 1 or more is kept as it is; "0" left
                                        // after zero stripping is stored as 0, which confirm
                                        // rejects.
                                        cardCount[0] = typedCount;
                                    } else {
                                        cardCount[0] = 0;
                                    }
                                }
                            }
                        });
                        final AlertDialog dialog=new AlertDialog.Builder(mContext)
                                .setTitle("修改购买数量")
                                .setView(contentView)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 判断数量0
                                        if (cardCount[0]>0 ) {
                                            if (cardCount[0]<=stock){
                                                // The new count is sent as it is; the entity, views
                                                // and totals change only in the success callback.
                                                cartSetNumber(id, cardCount[0], new ISuccess() {
                                                    @Override
                                                    public void onSuccess(String response) {
                                                        // This dismisses through the dialog passed to the
                                                        // button's click handler.
                                                        dialog.dismiss();

                                                        // The old count is read before it is overwritten,
                                                        // because the totals move by the difference.
                                                        // Example: price 4.5 going from 2 to 5 adds 13.5.
                                                        final int oldCount = (int) entity.getField(CommonOb.ShopCartItemFields.COUNT);
                                                        // 赋值
                                                        entity.setField(CommonOb.ShopCartItemFields.COUNT,cardCount[0]);
                                                        tvCount.setText(String.valueOf(cardCount[0]));

                                                        if (cardCount[0] == 1) {
                                                            // 读取赋值最小资源文件id
                                                            tvSubCount.setBackgroundResource(R.drawable.shopping_cart_sub_final_bg);
                                                        } else {
                                                            tvSubCount.setBackgroundResource(R.drawable.shopping_cart_sub_bg);
                                                        }


                                                        if (mCartItemListener!=null){
                                                            // Unlike the buttons, this can move the totals by
                                                            // several unit prices at once, and it is still
                                                            // unrounded.
                                                            mTotalPrice+=price*(cardCount[0]-oldCount);
                                                            //商品合计金额=商品数量x商品价格
                                                            BigDecimal b1 = new BigDecimal(Double.toString(price));
                                                            BigDecimal b2 = new BigDecimal(Integer.toString(cardCount[0]));
                                                            BigDecimal totalPriceGood = b1.multiply(b2);//乘法
                                                            //将计算得出来的数值四舍五入取两位小数；
                                                            BigDecimal add = totalPriceGood.setScale(EXTRAC_FLOT_NUMBER, RoundingMode.HALF_UP);
                                                            //8.0470000000000 去掉后面的0 8.047
                                                            add = add.stripTrailingZeros();
                                                            double avg = Double.valueOf(PayUtil.formatToNumber(add.doubleValue(), EXTRAC_FLOT_NUMBER));

                                                            final boolean isSelected = (boolean) entity.getField(CommonOb.ShopCartItemFields.IS_SELECTED);
                                                            if (isSelected){
                                                                mSelectPrice+=price*(cardCount[0]-oldCount);
                                                                mCartItemListener.onItemClick(avg);
                                                            }
                                                        }


                                                    }
                                                });
                                            }else {
                                                ToastUtils.show("购买数量不能超过库存");
                                            }
                                        }else {
                                            ToastUtils.show( "数量不能为0");
                                        }
                                    }
                                })
                                .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .create();
                        // The keyboard is requested in onShow because the edit field is in a shown
                        // window only from then on; SHOW_IMPLICIT makes the request a soft one.
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                //显示软件盘
                                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(edtCount,InputMethodManager.SHOW_IMPLICIT);
                            }
                        });

                        dialog.show();




                    }
                });

                break;
        }
    }

    /**
     * Sends the full target count, not a delta, to the same set-num endpoint used by cartSub and
     * cartSetNumber. The row changes only in the success callback, and failures go to GlobleError.
     */
    private void cartAdd(int cartId,int number,ISuccess success){
        //商品数量增加一，在服务器进行相应的购买数量的增加
        final Call call= RestClient.builder()
                .loader(mContext)
                .url("v1/cart/set-num")
                .params("cart_id", cartId)
                .params("num", number)
                .success(success)
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        // Kept so that onDetachedFromRecyclerView can cancel the request.
        mCalls.add(call);
    }


    /**
     * Used by the count dialog. It sends the confirmed count to the same set-num endpoint and
     * stores the Call in mCalls.
     */
    private void cartSetNumber(int id, int count, ISuccess success) {
        //在服务器设置相应的购买数量
        final Call call= RestClient.builder()
                .loader(mContext)
                .url("v1/cart/set-num")
                .params("cart_id", id)
                .params("num", count)
                .success(success)
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);

    }

    /**
     * Used by the minus button. Like cartAdd, it sends the full new count as num.
     */
    private void cartSub(int id,int count, ISuccess success) {
        //商品数量减少一，在服务器进行相应的购买数量的减少
        final Call call= RestClient.builder()
                .loader(mContext)
                .url("v1/cart/set-num")
                .params("cart_id", id)
                .params("num", count)
                .success(success)
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cancels each stored request not yet cancelled, so their success callbacks, which write
        // to row views and totals, are not left pending after the list is detached.
        for (Call call:
                mCalls) {
            if (!call.isCanceled()){
                call.cancel();
            }
        }
        // Dropping both references keeps a detached adapter from reaching the delegate or the
        // listener; later calls to getDelegate would then have no reference to read.
        if (mDelegate!=null){
            mDelegate=null;

        }
        if (mCartItemListener!=null){
            mCartItemListener=null;

        }
    }


}
