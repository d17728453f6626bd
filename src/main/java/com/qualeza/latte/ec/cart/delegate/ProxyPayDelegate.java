/*
 * Shows a request for someone else to pay an order and lets the user share it. The ARouter path
 * "/pay/proxy" opens this screen with four String extras: order id, amount, user name, and goods
 * picture. onBindView fills the title, warning, tip, and amount texts, then fetches the order's
 * goods through a GET request. The reply is turned into list items for PayProxyAdapter. The share
 * button builds a web share from the page URL plus the order id, together with the user name,
 * amount, and picture.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.diabin.latte.ec.R;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.config.util.ShareUtil;
import com.qualeza.latte.ec.detail.PayProxyAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@Route(path = "/pay/proxy")
public class ProxyPayDelegate extends BaseActivity {

    /**
     * Read from Latte's configuration when the instance is created, so API_HOST must be configured
     * before this activity is created. The order id is appended after "order_id=".
     */
    public String mUrl = Latte.getConfiguration(ConfigKeys.API_HOST) + "h5/index.html#/payForAnotherFriend?order_id=";

    private static final String ONLY_IMGURL = "http://onlyimg_defualt";

    /**
     * Substituted into both the warning and tip format strings as their single argument.
     */
    private static final String DEFUALT_ACTION = "微信";

    /**
     * These keys are read with getStringExtra, so callers must put String values. A value of
     * another type under the same key reads back as null.
     */
    public static final String KEY_PROXY_ORDER = "pay_id";
    public static final String KEY_PROXY_MONEY = "pay_money";
    public static final String KEY_PROXY_USERNAME = "username";
    public static final String KEY_PROXY_PIC = "key_proxy_pic";

    String pay_id;
    String username;
    String pay_money;

    String goodPic;

    private PayProxyAdapter mAdapter;


    @BindView(R.id.layoutToolbar)
    RelativeLayout layoutTaoolbar;
    @BindView(R.id.iconBack)
    IconTextView iconBack;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.proxy_title_waring)
    AppCompatTextView proxyTitleWaring;
    @BindView(R.id.proxy_title_tip)
    AppCompatTextView proxyTitleTip;
    @BindView(R.id.proxy_title_money)
    AppCompatTextView proxyTitleMoney;
    @BindView(R.id.proxy_share_img)
    AppCompatImageView proxyShareImg;
    @BindView(R.id.commit_share)
    AppCompatTextView proxyCommit;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;

    @Override
    public int setLayout() {
        return R.layout.delegate_proxy_layout;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        pay_id = getIntent().getStringExtra(KEY_PROXY_ORDER);
        pay_money = getIntent().getStringExtra(KEY_PROXY_MONEY);
        username = getIntent().getStringExtra(KEY_PROXY_USERNAME);
        goodPic = getIntent().getStringExtra(KEY_PROXY_PIC);
        setStatusBarHeight(layoutTaoolbar);
        tvTitle.setText("发起代付请求");
        // Fills the proxy_waring_title resource's format placeholder with DEFUALT_ACTION. The tip
        // line below uses the same argument.
        proxyTitleWaring.setText(String.format(getResources().getString(R.string.proxy_waring_title), DEFUALT_ACTION));
        proxyTitleTip.setText(String.format(getResources().getString(R.string.proxy_waring_tip), DEFUALT_ACTION));
        // Shows the amount text exactly as passed in the extra, with no formatting.
        proxyTitleMoney.setText(pay_money);
        getData();
    }

    private void getData() {
        Call call = RestClient
                .builder()
                .url("v1/order/pay-order")
                .loader(mContext)
                .params("id", pay_id)
                .params("api_version", "1.0")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        List<MultipleItemEntity> datas = new ArrayList<>();
                        JSONObject extendData = JSON.parseObject(response).getJSONObject("data");
                        JSONObject detail = extendData.getJSONObject("detail");
                        // The goods list comes from data.detail.orderExtend, and each element
                        // becomes one list row.
                        JSONArray jsonArray = detail.getJSONArray("orderExtend");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            StringBuffer sp = new StringBuffer();
                            JSONObject js = jsonArray.getJSONObject(i);
                            // The row's price text joins shop_price, four spaces, "X" and the
                            // quantity. For example, "12.50" and 3 give "12.50    X3". getIntValue
                            // yields 0 when "nums" is missing.
                            sp.append(js.getString("shop_price")).append("    X").append(js.getIntValue("nums"));
                            MultipleItemEntity entity = MultipleItemEntity.builder()
                                    .setField(CommonOb.MultipleFields.TAG, js.getString("goods_thumb"))
                                    .setField(CommonOb.MultipleFields.TITLE, js.getString("goods_name"))
                                    .setField(CommonOb.MultipleFields.PRICE, sp.toString())
                                    .build();
                            datas.add(entity);
                        }
                        // The layout manager and adapter are created only after the reply arrives,
                        // so the list stays empty until the request succeeds.
                        LinearLayoutManager manager = new LinearLayoutManager(mContext);
                        mRecyclerview.setLayoutManager(manager);
                        mAdapter = new PayProxyAdapter(R.layout.item_pay_proxy_layout, datas);
                        mRecyclerview.setAdapter(mAdapter);
                    }
                }).error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }


    @OnClick({R.id.iconBack})
    public void onViewClicked() {
        finish();
    }


    @OnClick(R.id.commit_share)
    public void commit_share() {
        // Fills the ec_pay_share format with the user name and amount. The subtitle format takes
        // the app name from AppUtils.
        String shareTitle = String.format(getString(R.string.ec_pay_share), username, pay_money);
        String sbuttile = String.format(getString(R.string.ec_pay_share_subtitlle), AppUtils.getAppName());
        // Shares the page URL, for example mUrl followed by "105" when pay_id is "105", with the
        // two texts and the goods picture from the extra.
        ShareUtil.shareWeb(mUrl + pay_id, shareTitle, sbuttile, goodPic);
    }

}
