/*
 * Drives an order confirmation screen. It reads launch parameters from a nested "bundle" extra
 * built by the newInstance overloads, loads the order preview from v1/order/confirm and the coupon
 * count from v1/order/goods-coupon, and shows them as adapter rows plus an address block and a
 * total. The fields addressId, couponId, favourPrice, buy_insurance and totalPrice are shared
 * state: address events, coupon choice and insurance toggles each change them. The displayed total
 * is adjusted locally, except when getFreightFee rebuilds it from the server's actual_fee.
 * Submitting reads the remark row, requires an address (and an ID card for cross-border orders),
 * then calls v1/free/create when freeId is nonzero or v1/order/submit otherwise.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.ContentStatus;
import com.qualeza.latte.ec.cart.AddressListFields;
import com.qualeza.latte.ec.cart.OrderSureDataConverter;
import com.qualeza.latte.ec.cart.adapter.OrderSureAdapter;
import com.qualeza.latte.ec.statistic.DataCoverUtil;
import com.qualeza.latte.ec.statistic.action.StatisticAction;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.TimeUtils;
import com.qualeza.latte.util.log.LatteLogger;
import com.qualeza.latte.wechat.LatteWeChat;
import com.qualeza.latte.wechat.callbacks.IWeChatSignInCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 订单确认页面
 */
public class OrderSureDelegate extends BaseActivity implements OrderSureAdapter.OnInsuranceListener {
    /**
     * The views below are injected by ButterKnife from delegate_order_sure; the null initializers
     * mean none of them can be used before binding has run.
     */
    @BindView(R2.id.layout_toolbar)
    View mLayoutToolbar = null;
    @BindView(R2.id.tv_title)
    AppCompatTextView mTvTitle = null;
    @BindView(R2.id.tv_no_address)
    TextView mTvNoAddress = null;
    @BindView(R2.id.tv_people_info)
    AppCompatTextView mTvPeopleInfo = null;
    @BindView(R2.id.tv_address)
    AppCompatTextView mTvAddress = null;
    @BindView(R2.id.layout_address)
    View mLayoutAddress = null;
    /**
     * Bottom bar with total and submit button; onBindView shows it for normal orders and hides it
     * for exchange orders.
     */
    @BindView(R2.id.layout_bottom)
    LinearLayoutCompat mLayoutBottom = null;
    /**
     * Exchange button, shown in place of the bottom bar only when isExchange is true.
     */
    @BindView(R2.id.tv_exchange)
    AppCompatTextView mTvExchange = null;
    @BindView(R2.id.layout_good_info)
    LinearLayoutCompat mLayoutGoodInfo = null;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView = null;
    @BindView(R2.id.tv_total_price)
    AppCompatTextView mTvTotalPrice = null;
    @BindView(R2.id.tv_submit)
    AppCompatTextView mTvSubmit = null;
    @BindView(R2.id.tv_defalt)
    AppCompatTextView mTvDefalt;

    /**
     * Running total shown in mTvTotalPrice. getGoodInfo seeds it from actual_fee, coupon choice
     * subtracts favourPrice, insurance toggles add or subtract, and getFreightFee rebuilds it from
     * the server.
     */
    private double totalPrice = 0;
    /**
     * Coupon amount currently subtracted from totalPrice; 0 means no coupon applied, and the
     * coupon_choose branch uses it to swap one coupon's amount for another's.
     */
    private double favourPrice = 0;
    /**
     * onBindView overwrites this from the launch bundle, using 0 when the key is missing; 2
     * remains only if reading the bundle throws before this key.
     */
    private int type = 2;
    private String cartIds = "";//多件商品加入购物车时
    /**
     * 0 means no address is chosen; onSubmitClick refuses to submit until this is positive, and
     * requests send it as an empty string while it is 0.
     */
    private int addressId = 0;//地址id
    private String goodsId = "";
    /**
     * Group fields come only from the group newInstance overload; the other launch paths leave
     * them at 0 and they are still sent to confirm and submit.
     */
    private int group_leader_record_id;
    private int groupId;


    /**
     * Built in onBindView. Rows come from OrderSureDataConverter; this class looks for type 3 rows
     * with ID "yhj" (coupon), type 2 with ID "yf" (freight) and type 9 (remark).
     */
    private OrderSureAdapter mAdapter = null;
    /**
     * Raw goods-coupon response body, handed unchanged to the coupon chooser; null until that
     * request succeeds.
     */
    private String mcoupon = null;
    private int skuId = 0;
    /**
     * Empty means no coupon is applied; onExchangeClick will not submit while it is empty.
     */
    private String couponId = "";//优惠券id
    private int nums = 0;
    /**
     * onSubmitClick routes to freeCreate instead of orderSubmit when this is nonzero.
     */
    private int freeId = 0;//0为正常下单,非0走限免下单
    private int join_store = 0;
    private int referrer_uid = 0;
    private int bargain_id = 0;
    private String remark = "";
    /**
     * Set by onChecked and cleared by onUnChecked; sent with both submit calls, and getFreightFee
     * adds insurance_fee back into the total while it is true.
     */
    private boolean buy_insurance = false;
    /**
     * Taken from the confirm response. While it is 1, the address list opens with flag true, and
     * submission stops at showCrossBorderDialog if hasIdCard is false.
     */
    private int cross_border = 0;//是否有跨境商品 0没有  1有
    /**
     * coupon_total from goods-coupon, used to restore the coupon row's "N available" text when a
     * coupon is cleared.
     */
    private int numCoupon = 0;

    /**
     * Empty entity whose ID field receives the new order id on submit success before it is
     * converted to JSON for the statistics record.
     */
    private MultipleItemEntity statisticItem = MultipleItemEntity.builder().build();
    /**
     * When true it also hides the bottom bar, sends is_coupon_convert=1 and makes getFreightFee
     * skip all updates.
     */
    private boolean isExchange;//是否是兑换
    //该订单实际支付的费用（实际支付=订单总费用-优惠价格）
    private double actual_fee = 0;
    private boolean hasIdCard;//收货地址里是否有身份证  true为有

    /**
     * Forwarded only to v1/order/submit; both default to "" when not supplied.
     */
    private String scene = "";
    private String source = "";

    /**
     * group_type reads as "" and order_type as 0 when the launching overload does not set them.
     */
    private String group_type;
    private int order_type;

    /**
     * Cart checkout entry. Every overload packs its values into a Bundle stored under the extra
     * key "bundle", the only extra onBindView reads; keys an overload does not set read back as
     * their defaults.
     */
    public static Intent newInstance(Context context, int type, String cart_ids, String good_ids) {
        Intent intent = new Intent(context, OrderSureDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("cart_ids", cart_ids);
        bundle.putString("good_ids", good_ids);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * Direct-purchase entry carrying bargain_id plus scene and source for submission.
     */
    public static Intent newInstance(Context context, int type, String good_ids, int bargain_id, int sku_id, int nums,String scene,String source) {
        Intent intent = new Intent(context, OrderSureDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("good_ids", good_ids);
        bundle.putInt("bargain_id", bargain_id);
        bundle.putInt("sku_id", sku_id);
        bundle.putInt("nums", nums);
        bundle.putString("scene", scene);
        bundle.putString("source", source);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * Same as the previous overload plus the group fields; note the key "groupId" is camel case,
     * matching the read in onBindView.
     */
    public static Intent newInstance(Context context, int type, String good_ids, int bargain_id, int sku_id, int nums,
                                     String scene,String source,String group_type,int groupId,int order_type,int group_leader_record_id) {
        Intent intent = new Intent(context, OrderSureDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("good_ids", good_ids);
        bundle.putInt("bargain_id", bargain_id);
        bundle.putInt("sku_id", sku_id);
        bundle.putInt("nums", nums);
        bundle.putString("group_type", group_type);
        bundle.putInt("groupId",groupId);
        bundle.putInt("order_type", order_type);
        bundle.putInt("group_leader_record_id",group_leader_record_id);

        bundle.putString("scene", scene);
        bundle.putString("source", source);
        intent.putExtra("bundle", bundle);
        return intent;
    }


    /**
     * Exchange entry; isExchange true switches the screen to the exchange button and makes a
     * coupon mandatory.
     */
    public static Intent newInstance(Context context, int type, String good_ids, int sku_id, int nums,boolean isExchange) {
        Intent intent = new Intent(context, OrderSureDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("good_ids", good_ids);
        bundle.putBoolean("isExchange", isExchange);
        bundle.putInt("sku_id", sku_id);
        bundle.putInt("nums", nums);
        intent.putExtra("bundle", bundle);
        return intent;
    }


    /**
     * Entry with free_id; a nonzero free_id later routes submission to freeCreate.
     */
    public static Intent newInstance(Context context, int type, int free_id, String good_ids, int sku_id, int nums) {
        Intent intent = new Intent(context, OrderSureDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("good_ids", good_ids);
        bundle.putInt("sku_id", sku_id);
        bundle.putInt("free_id", free_id);
        bundle.putInt("nums", nums);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * Entry with join_store and referrer_uid; a 0 for either is sent to the server as an empty
     * string.
     */
    public static Intent newInstance(Context context, int type, String good_ids, int sku_id, int nums, int join_store, int referrer_uid) {
        Intent intent = new Intent(context, OrderSureDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("good_ids", good_ids);
        bundle.putInt("sku_id", sku_id);
        bundle.putInt("nums", nums);
        bundle.putInt("join_store", join_store);
        bundle.putInt("referrer_uid", referrer_uid);
        intent.putExtra("bundle", bundle);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //选择地址
    @OnClick(2131428785)
    void onAddressClick() {
        // Opens the address list route with flag true for cross-border orders; the result is not
        // read here, and this screen reacts to address changes only through the events handled in
        // onMessageEvent.
        ARouter.getInstance().build("/order/address/list").withBoolean("flag",cross_border==1).navigation();

    }

    //立即兑换
    @OnClick(R2.id.tv_exchange)
    void onExchangeClick() {
        // Exchange orders need a chosen coupon; this path goes straight to orderSubmit without the
        // remark read and address check done in onSubmitClick.
        if (!TextUtils.isEmpty(couponId)) {
            orderSubmit();
        }else{
            showMessage("请选择优惠券");
        }

    }
    //当没有地址的时候
    @OnClick(R2.id.tv_no_address)
    void onNoAddressClick() {
        // Same navigation as onAddressClick, for the placeholder shown when no address is set.
        ARouter.getInstance().build("/order/address/list").withBoolean("flag",cross_border==1).navigation();
    }


    //返回
    @OnClick(R2.id.iv_back)
    void onBackClick() {
        finish();
    }

    //提交
    @OnClick(R2.id.tv_submit)
    void onSubmitClick() {

        // Nothing happens before onBindView has created the adapter. Order: read the remark, then
        // check the address, then the ID card, then pick the submit endpoint.
        if (mAdapter != null) {
            int position = 0;
            // Walks the rows to find the remark row (type 9), counting the adapter position to
            // fetch its edit text. If that view is not available (scrolled away), the row's TEXT
            // holds what was typed.
            for (MultipleItemEntity entity : mAdapter.getData()) {//获取备注信息
                int itemType = entity.getItemType();
                // Only the first remark row is read; the loop stops there.
                if (itemType == 9) {//备注条目
                    AppCompatEditText editText = (AppCompatEditText) mAdapter.getViewByPosition(mRecyclerView, position, R.id.edtRemark);
                    if (editText != null) {
                        remark = editText.getText().toString();
                    } else {
                        remark = entity.getField(CommonOb.MultipleFields.TEXT);
                    }
                    break;
                }
                position++;
            }

            // A positive addressId is the precondition for both submit paths.
            if (addressId > 0) {
                // A cross-border order whose address has no ID card is not submitted; the dialog
                // offers to edit the address instead.
                if(cross_border==1 && !hasIdCard){//跨境商品提示
                    showCrossBorderDialog();
                }else {
                    // Example: launched through the free_id overload with free_id 5, this calls
                    // freeCreate; with free_id 0 it calls orderSubmit.
                    if (freeId != 0) {
                        freeCreate();
                    } else {
                        orderSubmit();
                    }
                }
            } else {
                showMessage("请选择收货地址");
            }
        }
    }

    /**
     * 跨境商品需要填写身份证的提示
     */
    private void showCrossBorderDialog() {
        // Neither button submits. Confirm opens AddressAddDelegate in UPDATE mode for the current
        // addressId with flag true; cancel only dismisses.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("温馨提示")
                .setMessage("当前订单存在跨境商品，需要填写收货人真实姓名和身份证")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //跳转到修改地址界面
                        startActivity(AddressAddDelegate.newInstance(mContext, ContentStatus.UPDATE,addressId,true));
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    private void orderSubmit(){
        // Posts a raw body with a loader on this activity. Missing ids go out as empty strings,
        // and referrer_uid and join_store go out as "" when 0.
        final Call call = RestClient.builder()
                .url("v1/order/submit")
                .loader(_mActivity)
                .params("type", type)
                .params("goods_id", TextUtils.isEmpty(goodsId) ? "" : goodsId)
                .params("sku_id", skuId)
                .params("nums", nums)
                .params("cart_ids", TextUtils.isEmpty(cartIds) ? "" : cartIds)
                .params("buyer_message", remark)
                .params("buy_insurance", buy_insurance)
                .params("address_ids", addressId)
                .params("free_id", freeId)
                .params("bargain_id", bargain_id)
                .params("coupon_id", TextUtils.isEmpty(couponId) ? "" : couponId)
                .params("referrer_uid", referrer_uid == 0 ? "" : referrer_uid)
                .params("join_store", join_store == 0 ? "" : join_store)
                .params("api_version", "1.0")
                .params("scene",scene)
                .params("source",source)
                .params("order_type",order_type)
                .params("group_type", group_type)
                .params("group_id", groupId)
                .params("group_leader_record_id", group_leader_record_id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Expects data.order_id and data.group_sn; fastjson's getIntValue gives 0
                        // when order_id is absent.
                        JSONObject data = JSON.parseObject(response).getJSONObject("data");
                        int order_id = data.getIntValue("order_id");
                        String group_sn = data.getString("group_sn");
                        //统计 埋点
                        addCollection("order_confirm",
                                StatisticAction.ACTION_SUBMIT_ORDER, DataCoverUtil.coverToJson_byId(statisticItem.setField(CommonOb.CommonFields.ID, order_id))
                                , TimeUtils.getNowMills(), (Integer) Latte.getConfiguration(ConfigKeys.USERID));
                        // Tells cart_num subscribers that the cart changed, since the ordered
                        // items may have come from it.
                        EventBus.getDefault().post(new MessageEvent<String>("cart_num", "刷新购物车"));

                        // Exchange orders go to PaySuccessDelegate; others go to
                        // OrderSuccessDelegate with the group fields and the returned group_sn.
                        if (isExchange) {//兑换界面 跳转
                            startActivity(PaySuccessDelegate.newInstance(mContext, order_id, isExchange));
                        } else {
                            startActivity(OrderSuccessDelegate.newInstance(mContext, order_id, isExchange,order_type,group_sn,group_type));

                        }
                        // Closes this screen so Back does not return to an already submitted
                        // confirmation.
                        finish();
                    }
                })
                .error(new GlobleError())
                .raw()
                .build().postRaw();
        // Every request here is kept in the inherited mCalls list.
        mCalls.add(call);

    }

    @Override
    public int setLayout() {
        return R.layout.delegate_order_sure;
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {
        // Order matters: the bundle is read and the adapter attached before getGoodInfo, whose
        // callbacks write into mAdapter and read the launch fields.
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("确认订单");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // If the bundle is missing or a read throws, the exception is only printed, and this field
        // and every one after it keep their defaults.
        try {
            type = bundle.getInt("type", 0);
            cartIds = bundle.getString("cart_ids", "");
            goodsId = bundle.getString("good_ids", "");
            skuId = bundle.getInt("sku_id", 0);
            freeId = bundle.getInt("free_id", 0);
            nums = bundle.getInt("nums", 0);
            join_store = bundle.getInt("join_store", 0);
            referrer_uid = bundle.getInt("referrer_uid", 0);
            bargain_id = bundle.getInt("bargain_id", 0);
            isExchange = bundle.getBoolean("isExchange",false);
            source = bundle.getString("source", "");
            scene = bundle.getString("scene", "");
            group_type = bundle.getString("group_type", "");
            // These three reads have no explicit default, so a missing key gives 0.
            groupId = bundle.getInt("groupId");
            order_type = bundle.getInt("order_type");
            group_leader_record_id = bundle.getInt("group_leader_record_id");


        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = OrderSureAdapter.create(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnInsuranceListener(this);
        // Only the type 3 row with ID "yhj" reacts: it opens the coupon chooser with the raw
        // coupon response and the current couponId. The "fpxx" branch does nothing.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int viewType = adapter.getItemViewType(position);
                MultipleItemEntity multipleItemEntity = (MultipleItemEntity) adapter.getItem(position);
                if (viewType == 3) {//优惠券/发票条目
                     String id = multipleItemEntity.getField(CommonOb.MultipleFields.ID);
                    if("yhj".equals(id)){
                        startActivity(ChooseFavourableConditionDelege.newInstance(OrderSureDelegate.this.mContext,mcoupon,couponId));
                    }else if("fpxx".equals(id)) {
                        //发票信息
                    }
                }
            }
        });
        getGoodInfo();
        // The bottom bar and exchange button are shown one at a time, chosen by isExchange.
        if (isExchange) {
            mLayoutBottom.setVisibility(View.GONE);
            mTvExchange.setVisibility(View.VISIBLE);
        } else {
            mLayoutBottom.setVisibility(View.VISIBLE);
            mTvExchange.setVisibility(View.GONE);
        }

    }


    /**
     * 获取商品信息
     */
    private void getGoodInfo() {
        // GET with the same parameter set as getFreightFee; addressId is 0 on first load, so
        // address_ids is sent empty.
        final Call call = RestClient.builder()
                .url("v1/order/confirm")
                .params("type", type)
                .params("goods_id", TextUtils.isEmpty(goodsId) ? "" : goodsId)
                .params("sku_id", skuId)
                .params("nums", nums)
                .params("cart_ids", TextUtils.isEmpty(cartIds) ? "" : cartIds)
                .params("address_ids", addressId == 0 ? "" : addressId)
                .params("coupon_id", TextUtils.isEmpty(couponId) ? "" : couponId)
                .params("free_id", freeId == 0 ? "" : freeId)
                .params("referrer_uid", referrer_uid == 0 ? "" : referrer_uid)
                .params("join_store", join_store == 0 ? "" : join_store)
                .params("order_type", order_type)
                .params("group_type", group_type)
                .params("group_id", groupId)
                .params("group_leader_record_id", group_leader_record_id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The coupon request is started before this response is parsed, so it goes
                        // out even if parsing below fails.
                        getGoodsCoupon(nums);
                        try {
                            JSONObject data = JSON.parseObject(response).getJSONObject("data");
                            cross_border = data.getIntValue("cross_border");//是否有跨境商品 0没有  1有
                            JSONArray addressArray = data.getJSONArray("addrs");
                            boolean isHasDefalt = false;
                            // Shows the first address with is_default 1, else the first address.
                            // Example: [A is_default 0, B is_default 1] shows B; [A 0, C 0] shows
                            // A.
                            if (addressArray != null && addressArray.size() > 0) {
                                for (int i = 0, length = addressArray.size(); i < length; i++) {
                                    JSONObject addressData = addressArray.getJSONObject(i);
                                    if (addressData.getIntValue("is_default") == 1) {
                                        showAddress(addressData);
                                        isHasDefalt = true;
                                        break;
                                    }
                                }
                                if (!isHasDefalt) {
                                    JSONObject addressData = addressArray.getJSONObject(0);
                                    showAddress(addressData);
                                }
                            } else {
                                // With no addresses the block is hidden and addressId reset, so
                                // submission will ask for an address.
                                mLayoutAddress.setVisibility(View.GONE);
                                addressId = 0;
                            }

                            actual_fee = data.getDoubleValue("actual_fee");
                            // The total starts from the server's actual_fee.
                            totalPrice = actual_fee;
                            String total_str = "￥" + totalPrice;
                            SpannableString spanStr = new SpannableString(total_str);
                            // Enlarges the whole-number part: from just after ￥ to just before the
                            // dot. Example: "￥128.5" enlarges "128". A double's string form
                            // contains a dot for ordinary values.
                            spanStr.setSpan(new RelativeSizeSpan(1.5f), total_str.indexOf("￥")+1, total_str.indexOf("."), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            mTvTotalPrice.setText(spanStr);
                            // The converter builds the rows from the same response; addData
                            // appends, so a reload must first clear the adapter, as the sign_in
                            // branch does.
                            OrderSureDataConverter dataConverter = new OrderSureDataConverter();
                            dataConverter.setJsonData(response);
                            dataConverter.setIsExchange(isExchange ? 1 : 0);
                            mAdapter.addData(dataConverter.convert());
                        } catch (Exception e) {
                            // Any parse failure is reported with the exception message; rows added
                            // before the failure stay.
                            e.printStackTrace();
                            showMessage("订单数据错误：" + e.getMessage());
                        }


                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    private void showAddress(JSONObject addressData){
        // Fills the address views and addressId from one address object; it does not change the
        // visibility of the address block.
        String fullAddress = addressData.getString("full_address");
        String name = addressData.getString("name");
        String phone = addressData.getString("phone");
        mTvAddress.setText(fullAddress);
        mTvPeopleInfo.setText(name + "  " + phone);
        addressId = addressData.getIntValue("id");

        // The flag follows this address, so an earlier address's ID card is not carried over.
        hasIdCard = !TextUtils.isEmpty(addressData.getString("id_card"));

        mTvAddress.setText(fullAddress);
        mTvPeopleInfo.setText(name + "  " + phone);
        addressId = addressData.getIntValue("id");
    }

    /**
     * 根据商品数量，获取商品优惠券信息
     */
    private void getGoodsCoupon(int num) {

        // GET with the goods count passed as num; exchange orders send is_coupon_convert=1.
        final Call call = RestClient.builder()
                .url("v1/order/goods-coupon")
                .params("goods_id", goodsId)
                .params("goods_num", num)
                .params("cart_ids", cartIds)
                .params("sku_id", skuId)
                .params("api_version", "1.0")
                .params("is_coupon_convert",isExchange?1:0)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The raw body is stored before parsing, so the chooser receives it
                            // even when the parsing below fails.
                            mcoupon = response;
                            JSONObject data = JSON.parseObject(response).getJSONObject("data");
                            numCoupon = data.getIntValue("coupon_total");
                            List<MultipleItemEntity> itemEntities = mAdapter.getData();
                            // A null data list is treated as empty, leaving no row to update.
                            int length = itemEntities == null ? 0 : itemEntities.size();
                            for (int i = 0; i < length; i++) {
                                MultipleItemEntity itemEntity = itemEntities.get(i);
                                int viewType = itemEntity.getItemType();
                                if (3 == viewType) {
                                    String id = itemEntity.getField(CommonOb.MultipleFields.ID);
                                    if ("yhj".equals(id)) {//优惠卷
                                        // Example: coupon_total 3 sets the text "3张可用"; 0 sets the
                                        // no-coupon text. Only the first "yhj" row is updated.
                                        if (numCoupon == 0) {
                                            itemEntity.setField(CommonOb.MultipleFields.TEXT, "暂无可用优惠券");
                                        } else {
                                            itemEntity.setField(CommonOb.MultipleFields.TEXT, numCoupon + "张可用");
                                        }
                                        // Writing the row back through setData makes the adapter
                                        // redraw it with the new text.
                                        mAdapter.setData(i, itemEntity);
                                        break;
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            showMessage("优惠卷信息错误："+e.getMessage());
                        }

                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }


    /**
     * 处理地址、优惠券、登录等事件
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        // Dispatches on the event's action string; actions not matched here are ignored.
        String action = event.getAction();
        if ("choose_address".equals(action) ||
                "update_address".equals(action) ||
                "update_address_order".equals(action)) {
            // Address events carry a MultipleItemEntity whose ID field is read as an int and whose
            // name, phone, ID card and full address fields feed the views.
            MultipleItemEntity entity = (MultipleItemEntity) event.getData();
            addressId = entity.getField(CommonOb.MultipleFields.ID);
            String name = entity.getField(AddressListFields.NAME);
            String phone = entity.getField(AddressListFields.PHONE);
            String id_card = entity.getField(AddressListFields.IDCARD);
            String fullAddress = entity.getField(AddressListFields.FULL_ADDRESS);
            // hasIdCard follows the newly chosen address, replacing any earlier value.
            if (!TextUtils.isEmpty(id_card)){
                hasIdCard = true;
            }else{
                hasIdCard = false;
            }
            mTvAddress.setText(fullAddress);
            mTvPeopleInfo.setText(name + "  " + phone);
            mLayoutAddress.setVisibility(View.VISIBLE);
            mTvNoAddress.setVisibility(View.GONE);
            // Re-queries confirm with the new address_ids to refresh the freight row and the
            // total.
            getFreightFee();
        } else if ("coupon_choose".equals(action)) {
            // Coupon events carry a Bundle with "price" and "id"; a price of 0 or below means the
            // coupon was cleared.
            Bundle data = (Bundle) event.getData();
            List<MultipleItemEntity> itemEntities = mAdapter.getData();
            int length = itemEntities.size();
            for (int i = 0; i < length; i++) {
                MultipleItemEntity itemEntity = itemEntities.get(i);
                int viewType = itemEntity.getItemType();
                if (viewType == 3) {
                    String id = itemEntity.getField(CommonOb.MultipleFields.ID);
                    if ("yhj".equals(id)) {//优惠卷
                        double price = data.getDouble("price", 0);

                        if (price <= 0) {
                            if (numCoupon == 0) {
                                itemEntity.setField(CommonOb.MultipleFields.TEXT, "暂无可用优惠券");
                            } else {
                                itemEntity.setField(CommonOb.MultipleFields.TEXT, numCoupon + "张可用");
                            }
                            couponId = "";
                        } else {
                            itemEntity.setField(CommonOb.MultipleFields.TEXT, "￥" + price);
                            couponId = data.getString("id", "");
                        }
                        mAdapter.setData(i, itemEntity);
                        // Swaps the old coupon amount for the new one. Example: total 100, choose
                        // 10 gives total 90, favour 10; switch to 15 gives 90+10-15 = 85; clear
                        // gives 85+15-0 = 100, favour 0.
                        if (favourPrice <= 0) {
                            favourPrice = price;
                            totalPrice -= favourPrice;
                        } else {
                            totalPrice = totalPrice + favourPrice - price;
                            favourPrice = price;
                        }
                        // Only the display is clamped: total 5 with a 10 coupon stores -5 but
                        // shows ￥0.0.
                        String total_str = "￥" + (totalPrice < 0 ? 0.0 : totalPrice);
                        SpannableString spanStr = new SpannableString(total_str);
                        spanStr.setSpan(new RelativeSizeSpan(1.5f), total_str.indexOf("￥")+1, total_str.indexOf("."), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        mTvTotalPrice.setText(spanStr);
                        break;
                    }
                }
            }
        } else if ("sign_in".equals(action)) {
            // After 500 ms on a Handler bound to the current thread, clears the rows and reloads,
            // because getGoodInfo appends rows.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //登录成功后刷新数据
                    if (null != mAdapter) {
                        mAdapter.setNewData(new ArrayList<MultipleItemEntity>());
                        getGoodInfo();
                    }
                }
            }, 500);
        } else if ("member-address/del".equals(action)) {//删除地址成功时
            MultipleItemEntity entity = (MultipleItemEntity) event.getData();
            int id = entity.getField(CommonOb.MultipleFields.ID);
            // Only deleting the current address matters: the block is cleared, addressId reset so
            // submit asks again, and confirm re-queried with no address.
            if (id == addressId) {
                mTvAddress.setText("");
                mTvPeopleInfo.setText("");
                mLayoutAddress.setVisibility(View.GONE);
                mTvNoAddress.setVisibility(View.VISIBLE);
                addressId = 0;
                getFreightFee();
            }
        } else if ("update_address_order".equals(action)) {
            getAddressInfo();
        }
    }

    /**
     * 创建限免订单并跳转小程序支付
     */
    private void freeCreate() {
        // Sends address_id and the remark under both buyer_message and remark; the request is a
        // GET.
        final Call call = RestClient.builder()
                .url("v1/free/create")
                .loader(_mActivity)
                .params("type", type)
                .params("sku_id", skuId)
                .params("nums", nums)
                .params("address_id", addressId)
                .params("free_id", freeId)
                .params("buyer_message", remark)
                .params("remark", remark)
                .params("buy_insurance", buy_insurance)
                .params("referrer_uid", referrer_uid == 0 ? "" : referrer_uid)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The callback is registered before the pay page opens, so the payment
                        // result reaches it.
                        JSONObject data = JSON.parseObject(response).getJSONObject("data");
                        int orderId = data.getIntValue("order_id");
                        LatteWeChat.getInstance().onSignSuccess(new IWeChatSignInCallback() {
                            @Override
                            public void onSignInSuccess(String userInfo) {
                                // On success it posts cart_num and pay_success with the returned
                                // user info and closes this screen.
                                LatteLogger.d("wxmini", userInfo);
                                EventBus.getDefault().post(new MessageEvent<String>("cart_num", "刷新购物车"));
                                EventBus.getDefault().post(new MessageEvent<String>("pay_success", userInfo));
                                OrderSureDelegate.this.finish();
                            }

                            @Override
                            public void onSignFail(String message) {
                                // On failure the message is shown and the screen stays open, so
                                // the user can try again.
                                LatteLogger.d("wxmini", message);
                                showMessage("支付失败:" + message);
                            }
                        }).openMiniProgramePay("pages/pay/pay?order_id=" + orderId+"&isApp=1");
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }


    /**
     * 勾选保险时加上保险费用
     */
    @Override
    public void onChecked(double insurance) {
        // b2 must be taken before totalPrice changes, or the insurance would be counted twice in
        // the shown sum. BigDecimal from Double.toString keeps the shown sum exact: total 0.1 with
        // insurance 0.2 shows "￥0.3", while the stored double is 0.30000000000000004.
        buy_insurance = true;
        BigDecimal b1 = new BigDecimal(Double.toString(insurance));
        BigDecimal b2 = new BigDecimal(Double.toString(totalPrice));
        totalPrice = totalPrice + insurance;
        String total_str = "￥" + b2.add(b1).toString();
        SpannableString spanStr = new SpannableString(total_str);
        spanStr.setSpan(new RelativeSizeSpan(1.5f), total_str.indexOf("￥")+1, total_str.indexOf("."), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvTotalPrice.setText(spanStr);
    }

    /**
     * 取消保险时减去保险费用
     */
    @Override
    public void onUnChecked(double insurance) {
        //减
        buy_insurance = false;
        BigDecimal b1 = new BigDecimal(Double.toString(insurance));
        BigDecimal b2 = new BigDecimal(Double.toString(totalPrice));
        totalPrice = totalPrice - insurance;
        String total_str = "￥" + b2.subtract(b1).toString();
        SpannableString spanStr = new SpannableString(total_str);
        spanStr.setSpan(new RelativeSizeSpan(1.5f), total_str.indexOf("￥")+1, total_str.indexOf("."), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvTotalPrice.setText(spanStr);
    }

    /**
     * 获取地址信息
     */
    private void getAddressInfo() {
        // Reloads the current address by addressId and shows its "address" field with name and
        // phone; addressId and the total are left unchanged.
        final Call call = RestClient.builder()
                .url("v1/member-address/detail")
                .loader(mContext)
                .params("id", addressId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject data = JSON.parseObject(response).getJSONObject("data");
                        String name = data.getString("name");
                        data.getString("full_address");
                        String phone = data.getString("phone");
                        String id_card = data.getString("id_card");
                        String address = data.getString("address");
                        mTvAddress.setText(address);
                        mTvPeopleInfo.setText(name + "  " + phone);
                        mLayoutAddress.setVisibility(View.VISIBLE);
                        mTvNoAddress.setVisibility(View.GONE);
                        // hasIdCard follows the reloaded address.
                        if (!TextUtils.isEmpty(id_card)){
                            hasIdCard = true;
                        }else{
                            hasIdCard = false;
                        }
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }


    /**
     * 获取运费
     */
    private void getFreightFee() {

        // Same parameters as getGoodInfo, but only the freight row and total are updated; rows are
        // not rebuilt.
        final Call call = RestClient.builder()
                .url("v1/order/confirm")
                .params("type", type)
                .params("goods_id", TextUtils.isEmpty(goodsId) ? "" : goodsId)
                .params("sku_id", skuId)
                .params("nums", nums)
                .params("cart_ids", TextUtils.isEmpty(cartIds) ? "" : cartIds)
                .params("address_ids", addressId == 0 ? "" : addressId)
                .params("coupon_id", TextUtils.isEmpty(couponId) ? "" : couponId)
                .params("free_id", freeId == 0 ? "" : freeId)
                .params("referrer_uid", referrer_uid == 0 ? "" : referrer_uid)
                .params("join_store", join_store == 0 ? "" : join_store)
                .params("order_type",order_type)
                .params("group_type", group_type)
                .params("group_id", groupId)
                .params("group_leader_record_id", group_leader_record_id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject data = JSON.parseObject(response).getJSONObject("data");
                            double freightFee = data.getDoubleValue("freight_fee");
                            // Exchange orders leave the rows and total as they are.
                            if (isExchange) {
                                return;
                            }
                            List<MultipleItemEntity> itemEntities = mAdapter.getData();
                            int length = itemEntities.size();
                            for (int i = 0; i < length; i++) {
                                MultipleItemEntity itemEntity = itemEntities.get(i);
                                int itemType = itemEntity.getItemType();
                                // The total is recomputed only when a type 2 row with ID "yf"
                                // exists; without one, the total stays as it was.
                                if (2 == itemType) {
                                    String id = itemEntity.getField(CommonOb.MultipleFields.ID);
                                    if ("yf".equals(id)) {//运费
                                        itemEntity.setField(CommonOb.MultipleFields.TEXT, "￥" + freightFee);
                                        mAdapter.setData(i, itemEntity);
                                        actual_fee = data.getDoubleValue("actual_fee");
                                        // Rebuilds the total from the server's actual_fee minus
                                        // the coupon that is applied locally. Example: actual_fee
                                        // 105 with a 10 coupon shows 95. Ticked insurance is
                                        // added back, as onChecked does.
                                        totalPrice = actual_fee - favourPrice + (buy_insurance ? data.getDoubleValue("insurance_fee") : 0);
                                        String total_str = "￥" + totalPrice;
                                        SpannableString spanStr = new SpannableString(total_str);
                                        // Same enlargement of the whole-number part as in
                                        // getGoodInfo.
                                        spanStr.setSpan(new RelativeSizeSpan(1.5f), total_str.indexOf("￥")+1, total_str.indexOf("."), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                        mTvTotalPrice.setText(spanStr);
                                        break;
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            showMessage("订单数据错误："+e.getMessage());
                        }
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

}
