/*
 * Shows a popup where the user picks a product's specification (SKU) and quantity, then buys, adds
 * to cart or closes. Each constructor binds the views, reads the user level from the first stored
 * UserProfile, sets button visibility and labels from the goods type, and calls showInfo. showInfo
 * builds one list row per product property, preselecting values from a comma-separated
 * "attrId:valueId" string. It then matches that string against skuData to fill in the image, price
 * and stock. Tapping a value rewrites the string, matches it again and posts an EventBus event,
 * while onClick checks the quantity before it hands the count and skuId to the listener.
 */
package com.qualeza.latte.ec.good;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.bean.SkuDataBean;
import com.qualeza.latte.ec.bean.StandardListBean;
import com.qualeza.latte.ec.config.util.PayUtil;
import com.qualeza.latte.ec.config.util.ShopAuthorUtil;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.detail.StandardAdapter;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;
import com.hjq.toast.ToastUtils;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

/**
 * 类描述：规格选择弹窗
 */

public class GoodStandardPop extends BasePopupWindow implements View.OnClickListener {

    IconTextView iconTextView;//关闭按钮

    AppCompatImageView ivImageView;//规格对应的图片

    AppCompatTextView tvPrice;//规格对应的价格

    AppCompatTextView tvSelectedStandard;//已选规格

    AppCompatTextView tvSelectedNumber;//选择规格的库存

    AppCompatTextView tvSub;//数量"-"

    AppCompatEditText tvNumber;//数量

    AppCompatTextView tvAdd;//数量"+"

    AppCompatTextView tvNumberTitle;//数量标题

    LinearLayoutCompat layoutNumber;//规格数量

    RecyclerView recyclerView;

    private AppCompatTextView mTvAddCart;//黑色按钮
    private AppCompatTextView mTvBuy;//红色按钮

    //需要的数据
    private JSONObject mGoodInfo;//商品相关信息
    /**
     * Comma-separated "parentAttributeId:attributeId" pairs, one per property in property order,
     * e.g. "0:0,1:4". It is compared as a whole string with each SKU's properties value, so the
     * order of the pairs matters.
     */
    private String mCurrentPropertid;//选中的属性id
    private int mCurrentCount;//商品数量
    private double display_price;//当前商品的价格

    /**
     * Kept as text because, for the points goods types, it holds need_integral, which onClick
     * parses as an integer for the points check; it becomes "" when no SKU matches.
     */
    private String mCurrentPrice;//当前SKU的价格
    private int isConvertCoupon = 0;
    private GoodTypes mGoodsTypes;//商品的类型
    private OnStandardClickListener mListener;

    /**
     * Id of the SKU that matches mCurrentPropertid, or 0 once a value tap finds no match; it is
     * passed unchanged to the listener callbacks.
     */
    private int skuId;


    private Context _mActivity;

    /**
     * Leaves integral at its default of 0, so with the GOOD_TYPE_INTEGRAL_ENOUGH type any buy with
     * a positive price fails the points check.
     */
    public GoodStandardPop(Context context, GoodTypes goodsTypes, JSONObject goodInfo, String currentPropertid, int currentCount, double display_price) {
        super(context);
        _mActivity = context;
        mGoodsTypes = goodsTypes;
        mGoodInfo = goodInfo;
        mCurrentPropertid = currentPropertid;
        mCurrentCount = currentCount;
        this.display_price = display_price;
        iconTextView = findViewById(R.id.iconClose);
        ivImageView = findViewById(R.id.ivImage);
        tvPrice = findViewById(R.id.tvPrice);
        tvSelectedStandard = findViewById(R.id.tvSelectedStandard);
        tvSelectedNumber = findViewById(R.id.tvSelectedNumber);
        tvSub = findViewById(R.id.tvSub);
        tvNumber = findViewById(R.id.tvNumber);
        tvAdd = findViewById(R.id.tvAdd);
        tvNumberTitle = findViewById(R.id.tvNumberTitle);
        layoutNumber = findViewById(R.id.layoutNumber);
        mTvAddCart = findViewById(R.id.tvAddCart);
        mTvBuy = findViewById(R.id.tvBuy);
        recyclerView = findViewById(R.id.recyclerView);
        mTvAddCart.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);
        iconTextView.setOnClickListener(this);
        tvSub.setOnClickListener(this);
        tvAdd.setOnClickListener(this);

        // level stays 0 when the profile table is empty or loading throws; it must be set before
        // showInfo, because showPrice picks the displayed price from it.
        try {
            List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
            if (list.size() > 0) {
                level = list.get(0).getType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showButtons();
        showInfo();
    }

    /**
     * Same set-up as the other constructor, plus the user's current points balance, which onClick
     * compares against price × quantity for points goods.
     */
    public GoodStandardPop(Context context, GoodTypes goodsTypes, JSONObject goodInfo, String currentPropertid, int currentCount, double display_price, int integral) {
        super(context);
        _mActivity = context;
        mGoodsTypes = goodsTypes;
        this.integral = integral;
        mGoodInfo = goodInfo;
        mCurrentPropertid = currentPropertid;
        mCurrentCount = currentCount;
        this.display_price = display_price;
        iconTextView = findViewById(R.id.iconClose);
        ivImageView = findViewById(R.id.ivImage);
        tvPrice = findViewById(R.id.tvPrice);
        tvSelectedStandard = findViewById(R.id.tvSelectedStandard);
        tvSelectedNumber = findViewById(R.id.tvSelectedNumber);
        tvSub = findViewById(R.id.tvSub);
        tvNumber = findViewById(R.id.tvNumber);
        tvAdd = findViewById(R.id.tvAdd);
        tvNumberTitle = findViewById(R.id.tvNumberTitle);
        layoutNumber = findViewById(R.id.layoutNumber);
        mTvAddCart = findViewById(R.id.tvAddCart);
        mTvBuy = findViewById(R.id.tvBuy);
        recyclerView = findViewById(R.id.recyclerView);
        mTvAddCart.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);
        iconTextView.setOnClickListener(this);
        tvSub.setOnClickListener(this);
        tvAdd.setOnClickListener(this);

        try {
            List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
            if (list.size() > 0) {
                level = list.get(0).getType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showButtons();
        showInfo();
    }

    public OnStandardClickListener getmListener() {
        return mListener;
    }

    public void setmListener(OnStandardClickListener mListener) {
        this.mListener = mListener;
    }

    public double getDisplay_price() {
        return display_price;
    }

    public void setDisplay_price(double display_price) {
        this.display_price = display_price;
    }

    public JSONObject getmGoodInfo() {
        return mGoodInfo;
    }

    public void setmGoodInfo(JSONObject mGoodInfo) {
        this.mGoodInfo = mGoodInfo;
    }

    public String getmCurrentPropertid() {
        return mCurrentPropertid;
    }

    /**
     * Changes only the stored selection; the list and price shown in the popup are not rebuilt.
     */
    public void setmCurrentPropertid(String mCurrentPropertid) {
        this.mCurrentPropertid = mCurrentPropertid;
    }

    public int getmCurrentCount() {
        return mCurrentCount;
    }

    /**
     * Does not update tvNumber, and onClick reads the quantity from tvNumber, so this value only
     * counts if set before construction.
     */
    public void setmCurrentCount(int mCurrentCount) {
        this.mCurrentCount = mCurrentCount;
    }

    /**
     * Runs once from the constructor: it fills the property list, shows the SKU that matches the
     * current selection, and installs the tap handler that keeps mCurrentPropertid and skuId in
     * step with later taps.
     */
    private void showInfo() {
        tvNumber.setText(String.valueOf(mCurrentCount));
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(manager);
        List<MultipleItemEntity> listItemEntity = new ArrayList<>();

        //所有规格列表
        JSONArray properties = mGoodInfo.getJSONArray("properties");

        //属性个数
        int propertyCount = properties == null ? 0 : properties.size();

        //如果含有多种属性（属性个数大于0的情况下）
        String[] value_arr = !TextUtils.isEmpty(mCurrentPropertid) ? mCurrentPropertid.split(",") : null;//  "0:0,1:4"格式的数据  得到 0: 0/1:4

        //遍历每一个属性选项
        for (int i = 0; i < propertyCount; i++) {

            //当前属性的对象
            JSONObject currentPropertyObject = properties.getJSONObject(i);

            //初始化属性，显示第一规格下的商品
            if (value_arr == null) {
                // Only reached when no selection was passed in and at least one property exists:
                // it falls back to the first SKU's properties, or "0:0" when skuData is empty, and
                // on later passes value_arr is no longer null.
                JSONArray skuData = mGoodInfo.getJSONArray("skuData");

                if (skuData.size() > 0) {
                    //得到商品具体规格
                    skuData.getJSONObject(0).getString("properties_name");
                    mCurrentPropertid = skuData.getJSONObject(0).getString("properties");
                } else {
                    mCurrentPropertid = "0:0";
                }

                value_arr = mCurrentPropertid.split(",");//  "0:0,1:4"格式的数据  得到 0: 0/1:4
            }


            //属性id
            int attr_id = currentPropertyObject.getIntValue("attr_id");

            //属性名字
            String attr_name = currentPropertyObject.getString("attr_name");

            //当前属性下的值
            JSONArray values = currentPropertyObject.getJSONArray("values");

            List<StandardListBean> textEntityList = new ArrayList<>();
            //当前属性下值得个数
            int valueCount = values == null ? 0 : values.size();
            // Row index of the highlighted value; it stays 0 (the first value) when no
            // attribute_id matches the selection.
            int selected = 0;
            try {
                // Pairs are matched to properties by position: with "0:0,1:4" and i = 1,
                // defaultData is ["1","4"] and the value whose attribute_id is 4 is selected. If
                // value_arr has fewer entries than there are properties, the exception is caught
                // below and that property gets no row.
                String[] defaultData = value_arr[i].split(":");
                //遍历值，看看属性中中第几个与skud的数据匹配
                for (int j = 0; j < valueCount; j++) {
                    //当前值的对象
                    JSONObject valueObject = values.getJSONObject(j);
                    //属性id
                    int attribute_id = valueObject.getIntValue("attribute_id");

                    //属性值
                    String attribute_value = valueObject.getString("attribute_value");

                    StandardListBean bean = new StandardListBean();
                    bean.setAttribute_id(attribute_id);
                    bean.setAttribute_value(attribute_value);
                    textEntityList.add(bean);


                    //判断是否为默认选择
                    if (defaultData != null && defaultData.length > 1) {
                        if (String.valueOf(attribute_id).equals(defaultData[1])) {
                            selected = j;
                        }
                    }
                }

                // STATUS carries the preselected index and SPAN_SIZE is fixed at 12;
                // StandardAdapter reads these fields to draw one property row.
                listItemEntity.add(MultipleItemEntity.builder()
                        .setField(CommonOb.MultipleFields.TITLE, attr_name)
                        .setField(CommonOb.MultipleFields.ID, attr_id)
                        .setField(CommonOb.MultipleFields.TEXT, textEntityList)
                        .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                        .setField(CommonOb.MultipleFields.STATUS, selected)
                        .build());
            } catch (Exception e) {

            }

        }


        StandardAdapter adapter = new StandardAdapter(R.layout.item_good_detail_standard, listItemEntity);
        recyclerView.setAdapter(adapter);

        // Round-trips the raw skuData array through a JSON string so fastjson can bind it to typed
        // SkuDataBean objects; the tap handler below reuses this list.
        List<SkuDataBean> skuDataBeans = JSONObject.parseArray(JSONObject.toJSONString(mGoodInfo.getJSONArray("skuData")), SkuDataBean.class);
        //根据sudata默认值初始化一遍界面
        String iconString[] = {""};
        int count1 = skuDataBeans.size();
        // Stops at the first SKU whose properties equal the selection exactly; with no match, the
        // price, stock and image keep their layout defaults and skuId stays 0.
        for (int i = 0; i < count1; i++) {
            SkuDataBean skuDataBean = skuDataBeans.get(i);
            String properties_name = "";
            if (skuDataBean.getProperties().equals(mCurrentPropertid)) {
                this.skuId = skuDataBean.getId();
                iconString[0] = skuDataBean.getSku_img();
                GlideApp.with(_mActivity).load(iconString[0]).apply(ImageOptionUtils.getNormalOptions()).into(ivImageView);
                properties_name = "已选：" + skuDataBean.getProperties_name();

                // Points goods show need_integral with a points suffix; all other types show the
                // level-based price, formatted to two decimals, after a currency sign.
                mCurrentPrice = showPrice(display_price, skuDataBean, skuDataBean.getNeed_integral());

                if (mGoodsTypes == GoodTypes.GOOD_TYPE_INTEGRAL_ENOUGH_NOT || mGoodsTypes == GoodTypes.GOOD_TYPE_INTEGRAL_ENOUGH) {
                    tvPrice.setText(mCurrentPrice + "积分");
                } else {
                    tvPrice.setText("￥" + mCurrentPrice);
                }
                tvSelectedStandard.setText(properties_name);
                tvSelectedNumber.setText("库存：" + skuDataBean.getStock());
                tvSub.setBackgroundResource(R.drawable.shopping_cart_sub_bg);
                break;
            }
        }

        // Each tap replaces one property's pair in the selection and then looks for a SKU with
        // that exact combination.
        adapter.setOnStandardClickListener(new StandardAdapter.OnStandardClickListener() {
            @Override
            public void onStandardClick(StandardListBean bean) {
                MultipleItemEntity entity = MultipleItemEntity.builder().build();
                //属性id
                int attr_id = bean.getAttribute_id();
                // The parent attribute id decides which pair is replaced: with "0:0,1:4" and a tap
                // on value 5 under property 1, the buffer becomes "0:0,1:5,", and the trailing
                // comma is then trimmed.
                int parentAttributeId = bean.getParentAttributeId();
                String[] value_arr = mCurrentPropertid.split(",");
                StringBuffer stringBuffer = new StringBuffer();
                for (String str : value_arr) {
                    String[] status = str.split(":");
                    if (String.valueOf(parentAttributeId).equals(status[0])) {
                        stringBuffer.append(parentAttributeId + ":" + attr_id + ",");
                    } else {
                        stringBuffer.append(str + ",");
                    }

                }
                if (stringBuffer.length() > 0) {
                    mCurrentPropertid = stringBuffer.substring(0, stringBuffer.length() - 1);
                }
                String properties_name = "已选：";
                // Each non-matching SKU visited clears the price, stock, skuId and shows the
                // not-available message in red; a later match overwrites all of that and breaks,
                // so the cleared state remains only when no SKU matches.
                for (SkuDataBean skuDataBean : skuDataBeans) {
                    if (mCurrentPropertid.equals(skuDataBean.getProperties())) {
                        tvSelectedStandard.setTextColor(ContextCompat.getColor(_mActivity, R.color.ec_text_999999));
                        skuId = skuDataBean.getId();
                        properties_name = skuDataBean.getProperties_name();
                        entity.setField(CommonOb.MultipleFields.ID, skuId);
                        entity.setField(CommonOb.MultipleFields.TEXT, properties_name);
                        entity.setField(CommonOb.MultipleFields.ORDER_ID, mCurrentPropertid);
                        entity.setField(CommonOb.MultipleFields.TAG, skuDataBean.getDiffFee());
                        properties_name = "已选：" + properties_name;
                        String s1 = showPrice(display_price, skuDataBean, skuDataBean.getNeed_integral());
                        mCurrentPrice = s1;

                        if (mGoodsTypes == GoodTypes.GOOD_TYPE_INTEGRAL_ENOUGH_NOT || mGoodsTypes == GoodTypes.GOOD_TYPE_INTEGRAL_ENOUGH) {
                            tvPrice.setText(mCurrentPrice + "积分");
                        } else {
                            tvPrice.setText("￥" + mCurrentPrice);
                        }

                        tvSelectedStandard.setText(properties_name);
                        tvSelectedNumber.setText("库存：" + skuDataBean.getStock());
                        iconString[0] = skuDataBean.getSku_img();
                        GlideApp.with(_mActivity).load(iconString[0]).apply(ImageOptionUtils.getNormalOptions()).into(ivImageView);
                        break;
                    } else {
                        skuId = 0;
                        mCurrentPrice = "";
                        tvPrice.setText("");
                        tvSelectedNumber.setText("");
                        properties_name = "抱歉，没有该规格商品";
                        tvSelectedStandard.setText(properties_name);
                        tvSelectedStandard.setTextColor(ContextCompat.getColor(_mActivity, R.color.ec_text_red_c20114));
                    }
                }
                // Posted after every tap; when nothing matched, the entity carries no fields, so
                // subscribers must allow for missing ID/TEXT/TAG values.
                EventBus.getDefault().post(new MessageEvent<>("good_detail_standard_change", entity));
            }
        });
    }

    private int integral;
    private int level;

    /**
     * 功能：设置按钮的样式,以不同的显示内容
     */
    private void showButtons() {
        // Types not listed keep the visibility and text from the layout; the store and member
        // cases change only the labels and leave visibility as the layout sets it.
        switch (mGoodsTypes) {
            case GOOD_TYPE_INTEGRAL_ENOUGH_NOT:
            case GOOD_TYPE_NORMAL_PREVIEW://普通试用商品  隐藏购物车和购买
            case GOOD_TYPE_TAKE_OFF://商品下架
            case GOOD_TYPE_PT_PREVIEW://拼团试用
            case GOOD_TYPE_NORMAL_OUT_OF_STOCK_REQUEST://普通商品目前缺货，未申请补货
            case GOOD_TYPE_NORMAL_OUT_OF_STOCK_REPLENISH_REQUEST://普通商品目前缺货，申请补货
                mTvAddCart.setVisibility(View.GONE);//隐藏购物车
                mTvBuy.setVisibility(View.GONE);//隐藏购买按钮
                break;
            case GOOD_TYPE_NORMAL_STORE://普通商品，当前为门店订单
            case GOOD_TYPE_NORMAL_MEMBER://普通商品，当前为客户订单
                mTvBuy.setText("立即购买");
                mTvAddCart.setText("加入购物车");
                break;
            case GOOD_TYPE_COUPON://普通商品，兑换券购买  显示立即兑换按钮
            case GOOD_TYPE_INTEGRAL_ENOUGH://积分商城，积分够的话显示按钮
                mTvAddCart.setVisibility(View.GONE);//隐藏购物车
                mTvBuy.setVisibility(View.VISIBLE);//显示购买按钮
                mTvBuy.setText("立即兑换");//积分按钮为立即兑换
                break;
            case GOOD_TYPE_PT_STORE://当前为门店订单
            case GOOD_TYPE_PT_MEMBER://当前为客户订单

            case GOOD_TYPE_FREE://免费赠送商品

            case GOOD_STANDARD_RESELECT://标准商品，重新选择规格

                mTvAddCart.setVisibility(View.GONE);//隐藏购物车
                mTvBuy.setVisibility(View.VISIBLE);//显示确定按钮
                mTvBuy.setText("确定");
                break;
            default:

                break;
        }
    }

    /**
     * 功能：判断高亮显示的价格
     * 传入：真实金额
     * 传出：会员店铺都为展示价  试用都为真实价
     * 如果是店铺或者试用的类型  显示展示金额
     *
     * @param ib_orderinfo_info
     * @param skuDataBean
     */
    private String showPrice(double ib_orderinfo_info, SkuDataBean skuDataBean, String need_integral) {
        // ShopAuthorUtil picks one of the four SKU prices based on level; this happens for every
        // type, even though the points types then ignore it.
        double shop_price = skuDataBean.getShop_price();//展示金额
        double member_price = skuDataBean.getMember_price();//会员价
        double store_price = skuDataBean.getStore_price();//门店价
        double partner_price = skuDataBean.getPartner_price();//合伙人价
        double price = ShopAuthorUtil.getHightlightPrice(level, member_price, shop_price, store_price, partner_price);
        String hightlight_price = "";
        switch (mGoodsTypes) {
            case GOOD_TYPE_NORMAL_PREVIEW:
            case GOOD_TYPE_TAKE_OFF:
            case GOOD_TYPE_NORMAL_OUT_OF_STOCK_REQUEST:
            case GOOD_TYPE_NORMAL_OUT_OF_STOCK_REPLENISH_REQUEST:
            case GOOD_TYPE_NORMAL_STORE:
            case GOOD_TYPE_NORMAL_MEMBER:
            case GOOD_TYPE_COUPON:
            case GOOD_TYPE_FREE:
            case GOOD_STANDARD_RESELECT:
                // Normal, coupon, free and reselect types all use the level-based price, formatted
                // to two decimal places.
                hightlight_price = PayUtil.formatToNumber(price, 2);
                break;
            case GOOD_TYPE_PT_PREVIEW:
            case GOOD_TYPE_PT_STORE:
            case GOOD_TYPE_PT_MEMBER:
                hightlight_price = PayUtil.formatToNumber(price, 2);
                break;
            case GOOD_TYPE_INTEGRAL_ENOUGH_NOT:
            case GOOD_TYPE_INTEGRAL_ENOUGH:
                // Returned as-is, without formatting, so onClick can parse it as a whole number of
                // points.
                hightlight_price = need_integral;
                break;

            default:
                hightlight_price = "";
                break;
        }

        return hightlight_price;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; any click other than close, minus or plus is treated as one
        // of the two action buttons.
        int i = v.getId();
        if (i == R.id.iconClose) {
            dismiss();
            if (mListener != null) {
                mListener.onClose();
            }
        } else if (i == R.id.tvSub) {
            // An empty field counts as 1, so pressing minus on it shows the can't-reduce toast and
            // writes 1 back.
            String number = tvNumber.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                number = "1";
            }
            try {
                // The quantity never goes below 1: 3 becomes 2 with the normal background, 2
                // becomes 1 with the final-state background.
                if (Integer.parseInt(number) > 1) {//此处注意判断是否可以完全为0，根据业务逻辑考虑
                    int value = Integer.parseInt(number) - 1;
                    tvNumber.setText(String.valueOf(value));
                    tvSub.setBackgroundResource(value == 1 ? R.drawable.shopping_cart_sub_final_bg : R.drawable.shopping_cart_sub_bg);
                } else {
                    ToastUtils.show("该商品已经不能再减少了");
                    tvNumber.setText(String.valueOf(1));
                    tvSub.setBackgroundResource(R.drawable.shopping_cart_sub_final_bg);
                }
            } catch (NumberFormatException e) {
                ToastUtils.show("填写的数量不符合规范或者数量过大");
            }
        } else if (i == R.id.tvAdd) {
            //加的话直接加
            try {
                // An empty field counts as 0, so plus gives 1; text that is not a number, or
                // beyond int range, ends in the format toast and the field is left unchanged.
                String number = tvNumber.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    number = "0";
                }
                int value = Integer.parseInt(number) + 1;
                tvNumber.setText(String.valueOf(value));
                // Restores the normal minus background once the count goes above 1.
                if (value > 1) {
                    tvSub.setBackgroundResource(value == 1 ? R.drawable.shopping_cart_sub_final_bg : R.drawable.shopping_cart_sub_bg);
                }
            } catch (NumberFormatException e) {
                ToastUtils.show("填写的数量不符合规范或者数量过大");
            }

        } else {

            // Reached only for tvBuy and tvAddCart; the quantity is re-read from the edit field
            // because the user may have typed it directly.
            String number1 = tvNumber.getText().toString().trim();
            if (TextUtils.isEmpty(number1)) {
                ToastUtils.show("数量不能为空");
            } else {
                int num;
                try {
                    num = Integer.valueOf(number1);
                } catch (NumberFormatException e) {
                    ToastUtils.show("填写的数量不符合规范或者数量过大");
                    return;
                }
                if (num > 0) {
                    if (i == R.id.tvBuy) {
                        // Points check: with mCurrentPrice "200", num 3 and integral 500, 600 >
                        // 500 shows the insufficient-points toast and the popup stays open. If
                        // mCurrentPrice is not an integer, such as "" after an unmatched tap, the
                        // exception is printed and the purchase goes ahead.
                        if (mGoodsTypes == GoodTypes.GOOD_TYPE_INTEGRAL_ENOUGH) {
                            try {
                                int i1 = Integer.valueOf(mCurrentPrice);
                                if (i1 * num > integral) {
                                    ToastUtils.show("当前积分：" + integral + ",积分不足，购买数量过多");
                                    return;
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        // The popup is dismissed before the listener is told, and skuId may be 0
                        // if the last tap matched no SKU.
                        dismiss();
                        if (mListener != null) {
                            mListener.onRedButton(num, skuId);
                        }
                    } else if (i == R.id.tvAddCart) {
                        dismiss();
                        if (mListener != null) {
                            mListener.onBlackButton(num, skuId);
                        }

                    }
                } else {
                    ToastUtils.show("数量不能为0");
                }
            }
        }
    }

    @Override
    public View onCreateContentView() {
        // The ids looked up in the constructors all come from this layout.
        return createPopupById(R.layout.dialog_cart_reselect_standard);
    }

    /**
     * onRedButton fires from tvBuy, onBlackButton from tvAddCart, both with a quantity of at least
     * 1; onClose fires after the close icon dismisses the popup.
     */
    public interface OnStandardClickListener {
        void onRedButton(int num, int skuId);

        void onBlackButton(int num, int skuId);

        void onClose();
    }
}
