/*
 * Binds each goods row with its image, title, description, price, sold quantity, a per-item limit,
 * a selection icon and an editable requested count. The count lives in the item's COUNT field, and
 * the minus and plus buttons keep it between 1 and the limit read from the TAG field. Tapping the
 * count opens a dialog whose buttons and text field share one counter; confirming checks that
 * counter against the same bounds, stores it, and rebinds the row. The selection icon flips the
 * item's STATUS flag.
 */
package com.qualeza.latte.ec.main.adapter;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;
import com.hjq.toast.ToastUtils;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

/**
 * Items are MultipleItemEntity objects whose NAME, TAG and COUNT fields hold integers and whose
 * STATUS field holds a boolean.
 */
public class ReturnGoodAdapter extends BaseQuickAdapter<MultipleItemEntity, BaseViewHolder> {

    public ReturnGoodAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItemEntity item) {

        final AppCompatImageView ivGoods = helper.getView(R.id.image_item_shop_cart);
        final AppCompatTextView tvTitle = helper.getView(R.id.tv_item_shop_cart_title);
        final AppCompatTextView tvDesc = helper.getView(R.id.tv_item_shop_cart_desc);
        final AppCompatTextView tvSaleNumber = helper.getView(R.id.tvSaleNumber);
        final AppCompatTextView tvCanApplyNumber = helper.getView(R.id.tvCanApplyNumber);
        final AppCompatTextView tvPrice = helper.getView(R.id.tv_item_shop_cart_price);
        final AppCompatTextView tvCartNumber = helper.getView(R.id.tv_item_shop_cart_count);
        final IconTextView iconSelected = helper.getView(R.id.icon_item_shop_cart);
        final LinearLayoutCompat layoutIcon = helper.getView(R.id.layoutIcon);
        final AppCompatTextView iconMinus = helper.getView(R.id.icon_item_minus);
        final AppCompatTextView iconPlus = helper.getView(R.id.icon_item_plus);

        String imageUrl = item.getField(CommonOb.MultipleFields.IMAGE_URL);
        String title = item.getField(CommonOb.MultipleFields.TITLE);
        String desc = item.getField(CommonOb.MultipleFields.TEXT);
        int saleNumber = item.getField(CommonOb.MultipleFields.NAME);
        // The limit on the requested count, used by the plus and minus buttons and by the dialog's
        // confirm button.
        int canApplyCount = item.getField(CommonOb.MultipleFields.TAG);
        int count = item.getField(CommonOb.ShopCartItemFields.COUNT);
        double price = item.getField(CommonOb.MultipleFields.PRICE);
        // Adds a thumbnail query string to the image URL before loading.
        GlideApp.with(mContext)
                .load(imageUrl + "?imageView2/1/w/160/h/160")
                .apply(ImageOptionUtils.getNormalOptions())
                .into(ivGoods);
        tvTitle.setText(title);
        tvDesc.setText(desc);
        // Uses the double's default text form, so 12.5 shows as 12.5 and 12 shows as 12.0.
        tvPrice.setText("￥" + price);
        tvSaleNumber.setText("x" + saleNumber);
        tvCanApplyNumber.setText("(可售后" + canApplyCount + ")");
        tvCartNumber.setText(String.valueOf(count));
        // A count of 1 gets the final-step background, which marks that minus can go no lower.
        int iconMinusFlag = (count == 1) ? R.drawable.shopping_cart_sub_final_bg : R.drawable.shopping_cart_sub_bg;
        iconMinus.setBackgroundResource(iconMinusFlag);

        boolean isSelected = item.getField(CommonOb.MultipleFields.STATUS);
        if (isSelected) {
            iconSelected.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.app_main));
        } else {
            iconSelected.setTextColor(Color.GRAY);
        }
        // Keeps the view reference for the click listener below.
        final IconTextView iconIsSelected = iconSelected;
        layoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads STATUS again at click time, because earlier taps may have flipped it since
                // the row was bound.
                boolean isSelected = item.getField(CommonOb.MultipleFields.STATUS);
                if (isSelected) {
                    // Deselecting uses a light grey resource, while binding an unselected row uses
                    // Color.GRAY, so the two can look different.
                    iconIsSelected.setTextColor(ContextCompat.getColor(mContext,R.color.ec_gray_cdcdcd));
                    item.setField(CommonOb.MultipleFields.STATUS,false);
                }else {
                    iconIsSelected.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.app_main));
                    item.setField(CommonOb.MultipleFields.STATUS,true);
                }
            }
        });

        iconMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts from the number on screen, not from the COUNT field.
                int number = Integer.parseInt(tvCartNumber.getText().toString()) - 1;
                // For example, with a limit of 5: 3 shown gives 2, which is stored; 1 shown gives
                // 0, which is ignored without a toast; 7 shown gives 6, which raises the toast.
                if (number <= canApplyCount && number >= 1) {
                    item.setField(CommonOb.ShopCartItemFields.COUNT, number);
                    tvCartNumber.setText(String.valueOf(number));
                    int iconFlag = (number == 1) ? R.drawable.shopping_cart_sub_final_bg
                            : R.drawable.shopping_cart_sub_bg;
                    iconMinus.setBackgroundResource(iconFlag);
                } else {
                    if (number>= 1){
                        ToastUtils.show("申请数量超过可售后的数量");
                    }
                }
            }
        });

        iconPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int number = Integer.parseInt(tvCartNumber.getText().toString()) + 1;
                // For example, with a limit of 3, 2 shown gives 3, which is stored, and 3 shown
                // gives 4, which raises the toast.
                if (number <= canApplyCount) {
                    //数量增加+1
                    item.setField(CommonOb.ShopCartItemFields.COUNT, number);
                    tvCartNumber.setText(String.valueOf(number));
                    // The result can only be 1 when 0 was shown.
                    int iconFlag = (number == 1) ? R.drawable.shopping_cart_sub_final_bg
                            : R.drawable.shopping_cart_sub_bg;
                    iconMinus.setBackgroundResource(iconFlag);
                }else {
                    ToastUtils.show("申请数量超过可售后的数量");
                }
            }
        });

        tvCartNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int goodsCountTemp = item.getField(CommonOb.ShopCartItemFields.COUNT);
                // The dialog counter starts at the current count shown in the field, so the first
                // button tap steps from it. For example, with 2 shown and a limit of 5, minus
                // gives 1.
                final int[] cardCount = {goodsCountTemp};
                // The edit field starts with the number on screen, which can differ from the
                // stored COUNT used to start the counter.
                String oldCount = tvCartNumber.getText().toString();
                View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_good_num, null);
                AppCompatTextView tvMinus = rootView.findViewById(R.id.icon_item_minus);
                AppCompatTextView tvPlus = rootView.findViewById(R.id.icon_item_plus);
                final AppCompatEditText editText = rootView.findViewById(R.id.tv_item_shop_cart_count);
                editText.setText(oldCount);
                // Puts the cursor after the last digit.
                editText.setSelection(oldCount.length());

                tvMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The counter never drops below 1 through this button; a tap at 1 or below
                        // resets it to 1 and shows the toast.
                        if (cardCount[0] <= 1) {
                            ToastUtils.show("该商品不能再减少了");
                            cardCount[0] = 1;
                        } else {
                            cardCount[0] -= 1;
                        }
                        editText.setText(String.valueOf(cardCount[0]));
                        editText.setSelection(String.valueOf(cardCount[0]).length());

                    }
                });
                tvPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // There is no upper bound here; the limit is checked only when the dialog
                        // is confirmed.
                        cardCount[0] += 1;
                        editText.setText(String.valueOf(cardCount[0]));
                        editText.setSelection(String.valueOf(cardCount[0]).length());
                    }
                });


                // Keeps the counter in step with what is typed. The button handlers' setText calls
                // also trigger this watcher, which writes back the same number.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String strText = editable.toString();
                        if (!TextUtils.isEmpty(strText)) {
                            // Strips leading zeros, keeping at least one digit. For example, "007"
                            // becomes "7", and "020" becomes "20".
                            if (strText.startsWith("0")) {
                                strText = strText.replaceFirst("^0+(?=.)", "");
                            }
                            // After the zeros are stripped, "0" or "000" parse to 0. That sets the
                            // counter to 0, which the confirm button rejects.
                            int count = Integer.valueOf(strText);
                            if (count >= 1) {
                                cardCount[0] = Integer.valueOf(strText);
                            } else {
                                cardCount[0] = 0;

                            }
                        } else {
                            // An empty field counts as 1.
                            cardCount[0] = 1;
                        }
                    }
                });
                final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setTitle("修改售后数量")
                        .setView(rootView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // For example, with a limit of 5: a counter of 0 shows the zero
                                // toast, 6 shows the limit toast, and 4 is stored. The dialog
                                // closes in all three cases.
                                if (cardCount[0] > 0) {
                                    if (cardCount[0] <= canApplyCount) {
                                        item.setField(CommonOb.ShopCartItemFields.COUNT, cardCount[0]);
                                        // Rebinding the row through convert refreshes the number
                                        // and the minus background from the new COUNT.
                                        ReturnGoodAdapter.this.notifyItemChanged(helper.getLayoutPosition());
                                    }else {
                                        ToastUtils.show("售后数量不能超过可售后数量");
                                    }
                                } else {
                                    ToastUtils.show("数量不能为0");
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

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Asks for the soft keyboard as soon as the dialog appears, so the user
                        // can type the number right away.
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard opened in onShow, however the dialog is closed.
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                });

                alertDialog.show();
            }
        });
    }
}
