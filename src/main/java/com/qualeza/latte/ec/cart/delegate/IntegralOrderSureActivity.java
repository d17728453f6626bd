/*
 * Shows a confirm-order screen for redeeming one goods item with points (积分), then submits the
 * order. On bind, getGoodInfo fetches v1/order/confirm using the four routed ids, fills in the
 * address card and the first item, and stores pay_total_integral. Tapping the confirm button shows
 * a RedeemSurePop built with that total, and its OK button calls orderSubmit. addressId is shared
 * state: the confirm reply and the address events on the bus set it, a matching delete clears it,
 * and orderSubmit sends it as address_ids. After a successful submit the screen opens the
 * pay-success screen and finishes.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.cart.AddressListFields;
import com.qualeza.latte.ec.statistic.DataCoverUtil;
import com.qualeza.latte.ec.statistic.action.StatisticAction;
import com.qualeza.latte.ec.widget.RedeemSurePop;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;
import com.qualeza.latte.util.TimeUtils;
import com.joanzapata.iconify.widget.IconTextView;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@Route(path = "/order/detail/integral")
public class IntegralOrderSureActivity extends BaseActivity {
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.tvRight)
    AppCompatTextView mTvRight;
    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvNameAndPhone)
    AppCompatTextView mTvNameAndPhone;
    @BindView(R2.id.tvAddress)
    AppCompatTextView mTvAddress;
    @BindView(R2.id.iconArrowRight)
    IconTextView mIconArrowRight;
    @BindView(R2.id.tvSplit)
    AppCompatTextView mTvSplit;
    @BindView(R2.id.ivGoodThumb)
    AppCompatImageView mIvGoodThumb;
    @BindView(R2.id.tvGoodName)
    AppCompatTextView mTvGoodName;
    @BindView(R2.id.tvIntegral)
    AppCompatTextView mTvIntegral;
    @BindView(R2.id.tvSubtitle)
    AppCompatTextView mTvSubtitle;
    @BindView(R2.id.tvGoodNumber)
    AppCompatTextView mTvGoodNumber;
    @BindView(R2.id.tvSure)
    AppCompatButton mTvSure;
    @BindView(R2.id.tvTotalIntegral)
    AppCompatTextView mTvTotalIntegral;
    @BindView(R2.id.tvTotalTitle)
    AppCompatTextView mTvTotalTitle;
    @BindView(R2.id.layoutAddress)
    ConstraintLayout mLayoutAddress;
    @BindView(R2.id.tvNoAddress)
    AppCompatTextView mTvNoAddress;

    /**
     * The routed ids are filled from the Intent extras "id", "skuId", "num" and "type". They keep
     * their Java default of 0 when an extra is absent, and both the confirm request and the submit
     * request send them unchanged.
     */
    @Autowired(name = "id")
    public int goodsId;
    @Autowired
    public int skuId;
    @Autowired(name = "num")
    public int nums;
    @Autowired
    public int type;
    /**
     * 0 means no address is selected. The confirm reply, the address events and showAddress set
     * it, a delete event matching this id clears it, and orderSubmit sends it as address_ids.
     */
    private int addressId;

    /**
     * First set from the reply's top-level "need_integral", then overwritten by the first item's
     * own value, which is the one shown.
     */
    private int need_integral;


    private boolean hasIdCard;//是否有身份证


    RedeemSurePop mRedeemSurePop;

    private int cross_border = 0;//是否需要展示添加身份证配置项

    /**
     * A single reused entity. Each successful submit overwrites its ID field with the new order_id
     * before it is turned into statistic JSON.
     */
    private MultipleItemEntity statisticItem = MultipleItemEntity.builder().build();

    @Override
    public int setLayout() {
        return R.layout.activity_integral_order_sure;
    }


    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The fetch starts only after the views are bound, because the reply callback writes
        // straight into the bound views.
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("确认订单");
        getGoodInfo();
    }


    @OnClick(R2.id.iconBack)
    public void onBackClick() {
        finish();
    }

    /**
     * Stays 0 until a confirm reply arrives. The popup reads it only when the popup is
     * constructed, so a tap before the reply builds a popup showing 0.
     */
    private int pay_total_integral;

    @OnClick(R2.id.tvSure)
    public void onSureClick() {
        // The popup is reused while it exists. After a confirm reply it is null, so the next tap
        // builds a new popup with the current total. Example: the reply sets the total to 300, and
        // the next tap builds a popup showing 300.
        if (mRedeemSurePop != null) {
            mRedeemSurePop.showPopupWindow();
        } else {
            mRedeemSurePop = new RedeemSurePop(mContext, pay_total_integral, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRedeemSurePop.dismiss ();
                    orderSubmit();
                }
            });
            mRedeemSurePop.showPopupWindow();
        }


    }

    @OnClick(R2.id.layoutAddress)
    void onAddressClick() {
        // The address card and the no-address prompt open the same list. "flag" is true only when
        // cross_border is exactly 1, so a value of 0 or 2 passes false.
        ARouter.getInstance().build("/order/address/list").withBoolean("flag", cross_border == 1).navigation();
    }

    @OnClick(R2.id.tvNoAddress)
    void onNoAddressClick() {
        ARouter.getInstance().build("/order/address/list").withBoolean("flag", cross_border == 1).navigation();
    }

    /**
     * 获取商品信息
     */
    private void getGoodInfo() {
        // Sends a GET request for one goods item with order_type 4. The cart, coupon and group
        // fields are sent empty or 0. Unlike the other two requests, no loader is attached.
        Call call = RestClient.builder()
                .url("v1/order/confirm")
                .params("type", type)
                .params("goods_id", goodsId)
                .params("sku_id", skuId)
                .params("nums", nums)
                .params("cart_ids", "")
                .params("address_ids", "")
                .params("coupon_id", "")
                .params("free_id", "")
                .params("referrer_uid", "")
                .params("join_store", "")
                .params("order_type", 4)
                .params("group_type","")
                .params("group_id",0)
                .params("group_leader_record_id",0)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            final com.alibaba.fastjson.JSONObject DATA = JSON.parseObject(response).getJSONObject("data");

                            JSONArray items = DATA.getJSONArray("items");
                            // getIntValue gives 0 when the key is absent, which also makes the
                            // address-list flag false.
                            cross_border = DATA.getIntValue("cross_border");

                            JSONArray addrs = DATA.getJSONArray("addrs");//已保存的地址
                            if (addrs != null && addrs.size() > 0) {
                                int size = addrs.size();
                                boolean hasDefault = false;
                                // Shows the first address whose is_default is 1. Example: for
                                // [{is_default:0,id:5},{is_default:1,id:9}], id 9 is shown and
                                // addressId becomes 9.
                                for (int j = 0; j < size; j++) {
                                    com.alibaba.fastjson.JSONObject add = addrs.getJSONObject(j);
                                    if (add.getIntValue("is_default")==1){
                                        showAddress(add);
                                        hasDefault=true;
                                        break;
                                    }

                                }
                                // If no address is marked default, the first entry in the list is
                                // used.
                                if (!hasDefault){
                                    com.alibaba.fastjson.JSONObject add = addrs.getJSONObject(0);
                                    showAddress(add);
                                }
                            } else {
                                // A null or empty address list hides the card and resets addressId
                                // to 0, so a later submit sends 0.
                                mLayoutAddress.setVisibility(View.GONE);
                                addressId = 0;
                            }

                            need_integral = DATA.getIntValue("need_integral");
                            pay_total_integral = DATA.getIntValue("pay_total_integral");
                            // A popup built before this reply shows an old total: drop it, so the
                            // next tap builds one with this total.
                            if (mRedeemSurePop != null) {
                                mRedeemSurePop.dismiss();
                            }
                            mRedeemSurePop = null;

                            // A null items array gives a size of 0, so the loop is skipped and
                            // only the total below is updated.
                            int size = items == null ? 0 : items.size();
                            for (int r = 0; r < size; r++) {
                                com.alibaba.fastjson.JSONObject jsonObject = items.getJSONObject(r);
                                // These locals shadow the fields of the same name. The field nums
                                // keeps its routed value, and the submit request sends that field
                                // value.
                                int nums = jsonObject.getIntValue("nums");
                                String goods_title = jsonObject.getString("goods_title");
                                String properties_name = jsonObject.getString("properties_name");
                                String goods_thumb = jsonObject.getString("goods_thumb");
                                // Only the first item is shown, because the loop ends with a
                                // break. Its need_integral replaces the top-level value stored
                                // above.
                                need_integral = jsonObject.getIntValue("need_integral");

                                //--------------------赋值-------------------
                                GlideApp.with(mContext).load(goods_thumb).apply(ImageOptionUtils.getRoundOptions(AutoSizeUtils.pt2px(mContext, 5f))).into(mIvGoodThumb);
                                mTvGoodNumber.setText("X" + nums);
                                mTvGoodName.setText(goods_title);
                                mTvSubtitle.setText(properties_name);
                                mTvIntegral.setText(need_integral + "积分");

                                break;
                            }
                            // Runs even when the item list is empty, because the total comes from
                            // the top-level reply.
                            mTvTotalIntegral.setText(pay_total_integral + "积分");
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage("订单数据错误：" + e.getMessage());
                        }
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        // The request is stored in the inherited mCalls collection, as the other two requests are.
        mCalls.add(call);
    }


    //显示地址信息
    private void showAddress(com.alibaba.fastjson.JSONObject add) {
        // Fills the address card from one address object from the confirm reply, records its id as
        // the selection, and swaps the no-address prompt for the card.
        String full_address = add.getString("full_address");
        String name = add.getString("name");
        String phone = add.getString("phone");
        mTvAddress.setText(full_address);
        mTvNameAndPhone.setText(name + "  " + phone);

        addressId = add.getIntValue("id");
        String id_card = add.getString("id_card");
        // hasIdCard becomes true when id_card is non-empty. An empty id_card leaves the previous
        // value in place.
        if (!TextUtils.isEmpty(id_card)) {
            hasIdCard = true;
        }
        mTvAddress.setText(full_address);
        mTvNameAndPhone.setText(name + "  " + phone);

        addressId = add.getIntValue("id");

        mTvNoAddress.setVisibility(View.GONE);
        mLayoutAddress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        String code = event.getAction();
        // Both actions carry a MultipleItemEntity. The selection and the ID-card state are taken
        // directly from it, with no network call.
        if ("choose_address".equals(code) || "update_address".equals(code)) {
            MultipleItemEntity entity = (MultipleItemEntity) event.getData();
            addressId = (int) entity.getField(CommonOb.MultipleFields.ID);
            String name = entity.getField(AddressListFields.NAME);
            String phone = entity.getField(AddressListFields.PHONE);
            String id_card = entity.getField(AddressListFields.IDCARD);
            String full_address = (String) entity.getField(AddressListFields.FULL_ADDRESS);
            // Unlike in showAddress, an empty id_card resets the flag to false here.
            if (!TextUtils.isEmpty(id_card)) {
                hasIdCard = true;
            }else{
                hasIdCard = false;
            }
            mTvAddress.setText(full_address);
            mTvNameAndPhone.setText(name + "  " + phone);
            mLayoutAddress.setVisibility(View.VISIBLE);
            mTvNoAddress.setVisibility(View.GONE);
        } else if ("update_address_order".equals(code)) {
            // Re-fetches the details of the address currently held in addressId.
            getAddressInfo();
        } else if ("sign_in".equals(code)) {
            // After a sign-in, the confirm data is reloaded after a 500 ms delay rather than at
            // once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getGoodInfo();
                }
            }, 500);

        } else if ("member-address/del".equals(code)) {
            MultipleItemEntity entity = (MultipleItemEntity) event.getData();
            int id = (int) entity.getField(CommonOb.MultipleFields.ID);
            // Only deleting the selected address clears the card. Example: with addressId 9,
            // deleting id 9 resets it to 0 and shows the prompt, while deleting id 5 changes
            // nothing.
            if (id == addressId) {
                addressId = 0;
                mTvAddress.setText("");
                mTvNameAndPhone.setText("");

                mLayoutAddress.setVisibility(View.GONE);
                mTvNoAddress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches one address by addressId and shows its "full_address" field together with name and phone.
     */
    private void getAddressInfo() {
        // Sends the current addressId, so it fetches whatever address the last event or reply
        // selected. A loader is shown while the request runs.
        Call call = RestClient.builder()
                .url("v1/member-address/detail")
                .loader(mContext)
                .params("id", addressId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        com.alibaba.fastjson.JSONObject DATA = JSON.parseObject(response).getJSONObject("data");
                        String name = DATA.getString("name");
                        String full_address = DATA.getString("full_address");
                        String phone = DATA.getString("phone");
                        String id_card = DATA.getString("id_card");

                        mTvAddress.setText(full_address);
                        mTvNameAndPhone.setText(name + "  " + phone);

                        mLayoutAddress.setVisibility(View.VISIBLE);
                        mTvNoAddress.setVisibility(View.GONE);
                        // The ID-card flag follows the fetched address in both directions, the
                        // same way as in the choose_address path.
                        if (!TextUtils.isEmpty(id_card)) {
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

    private void orderSubmit() {
        // Posts a raw-body request carrying the routed ids, the selected addressId and order_type
        // 4. A loader is shown while it runs.
        Call call = RestClient.builder()
                .url("v1/order/submit")
                .loader(_mActivity)
                .params("type", type)
                .params("goods_id", goodsId)
                .params("sku_id", skuId)
                .params("nums", nums)
                .params("cart_ids", "")
                .params("buyer_message", "")
                .params("buy_insurance", "")
                .params("address_ids", addressId)
                .params("free_id", "")
                .params("bargain_id", "")
                .params("coupon_id", "")
                .params("referrer_uid", "")
                .params("join_store", "")
                .params("api_version", "1.0")
                .params("scene", "")
                .params("source", "")
                .params("order_type", 4)
                .params("group_type","")
                .params("group_id","")
                .params("group_leader_record_id","")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        com.alibaba.fastjson.JSONObject DATA = JSON.parseObject(response).getJSONObject("data");
                        int order_id = DATA.getIntValue("order_id");
                        String group_sn = DATA.getString("group_sn");
                        // Records a submit-order statistic for the "order_confirm" page, with the
                        // order id in the JSON, the current time and the configured user id cast
                        // to Integer.
                        addCollection("order_confirm",StatisticAction.ACTION_SUBMIT_ORDER,DataCoverUtil.coverToJson_byId(statisticItem.setField
                                (CommonOb.CommonFields.ID, order_id)),TimeUtils.getNowMills(),(Integer)Latte.getConfiguration(ConfigKeys.USERID));
                        // Tells listeners on the bus that the cart count changed.
                        EventBus.getDefault().post(new MessageEvent<>("cart_num", "刷新购物车"));
                        // Opens the pay-success screen for the new order and then closes this
                        // screen, so Back does not return to the confirmed order.
                        startActivity(PaySuccessDelegate.newInstance(mContext, order_id, true));
                        finish();
                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);

    }
}
