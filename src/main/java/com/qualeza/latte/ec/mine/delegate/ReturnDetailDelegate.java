/*
 * Shows the detail of one after-sales request in an activity. The request id arrives in a nested
 * bundle, v1/sales/detail is fetched, and the success callback fills the text fields and decides
 * which rows, labels and progress steps to show. The request type picks the page title and the
 * list of step labels, and the status picks which step the AuditView highlights. The raw response
 * is kept for the progress screen, and the send-back screen gets the request id. Sign_in or
 * send_back events mark the page for a reload that runs in onResume.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.TimeUtils;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.sign.SignInActivity;
import com.qualeza.latte.ec.widget.AuditView;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.util.log.LatteLogger;
import com.qualeza.latte.wechat.LatteWeChat;
import com.qualeza.latte.wechat.callbacks.IWeChatSignInCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import retrofit2.Call;

/**
 * 售后详情
 */
public class ReturnDetailDelegate extends BaseActivity {
    @BindView(R2.id.layout_toolbar)
    View mLayoutToolbar = null;//头部状态栏布局
    @BindView(R2.id.tv_1)
    AppCompatTextView mTv1;//标题描述
    @BindView(R2.id.tv_title)
    AppCompatTextView mTvTitle = null;//订单标题

    @BindView(R2.id.audit_view)
    AuditView mAuditView = null;
    @BindView(R2.id.layout_address)
    LinearLayoutCompat mLayoutAddress;
    @BindView(R2.id.layout_user)
    LinearLayoutCompat mLayoutUser;
    @BindView(R2.id.layout_phone)
    LinearLayoutCompat mLayoutPhone;
    @BindView(R2.id.layout_bottom)
    LinearLayoutCompat mLayoutBottom;
    @BindView(R2.id.tv_apply_time)
    AppCompatTextView mTvApplyTime;
    @BindView(R2.id.tv_NO)
    AppCompatTextView mTvNO;
    @BindView(R2.id.tv_price)
    AppCompatTextView mTvPrice;

    @BindView(R2.id.tv_contact_name)
    AppCompatTextView mTvContactName;
    @BindView(R2.id.tv_get_address)
    AppCompatTextView mTvGetAddress;
    @BindView(R2.id.tv_post_code)
    AppCompatTextView mTvPostCode;

    @BindView(R2.id.tv_description)
    AppCompatTextView mTvDescription;
    @BindView(R2.id.tv_remark)
    AppCompatTextView mTvRemark;

    @BindView(R2.id.tv_send)
    AppCompatTextView mTvSend;
    @BindView(R2.id.layout_money)
    LinearLayoutCompat mLayoutMoney;
    @BindView(R2.id.layout_arbitration)
    LinearLayoutCompat mLayoutArbitration;


    @BindView(R2.id.tv_arbitration)
    AppCompatTextView mTvArbitration;
    @BindView(R2.id.tv_split)
    AppCompatTextView mTvSplit;
    @BindView(R2.id.tv_money_title)
    AppCompatTextView mTvMoneyTitle;
    @BindView(R2.id.layout_progress)
    LinearLayoutCompat mLayoutProgress;
    @BindView(R2.id.tv_order_sn)
    AppCompatTextView mTvOrderSn;
    @BindView(R2.id.tv_service)
    AppCompatTextView mTvService;

    private ArrayList<String> mStatus = new ArrayList<>();
    /**
     * Last raw detail response, handed whole to the audit progress screen.
     */
    private String mResponse = "";
    /**
     * After-sales request id sent to the detail endpoint and passed to the send-back screen.
     */
    private int id;
    private int type = -1;//订单类型
    private int orderId;
    /**
     * Set by a sign_in or send_back event and consumed once in onResume to fetch the detail again.
     */
    private boolean isRefresh;


    /**
     * The ids are wrapped in a Bundle under the "bundle" extra, which onBindView reads back with
     * getBundleExtra.
     */
    public static Intent newInstance(Context context, int id, int orderId) {
        Intent intent = new Intent(context, ReturnDetailDelegate.class);
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("orderId", orderId);
        intent.putExtra("bundle", args);
        return intent;
    }

    @OnClick(R2.id.img_left)
    public void onBackClick() {
        finish();
    }

    @OnClick(R2.id.layout_progress)
    public void onProgressClick() {
        // Passes the last raw detail response, as stored by getDetail, to the audit progress
        // screen.
        startActivity(AuditProgressDelegate.newInstance(mContext, mResponse));
    }


    @OnClick(R2.id.layout_service)
    public void onLayoutService() {

        // When the local database dao holds any rows, the WeChat mini program is opened at its
        // index page and a failure shows a message. With no rows, the sign-in screen opens
        // instead.
        if (DatabaseManager.getInstance().getDao().loadAll().size() > 0) {
            // 拉起微信小程序
            LatteWeChat.getInstance()
                    .onSignSuccess(new IWeChatSignInCallback() {
                        @Override
                        public void onSignInSuccess(String userInfo) {
                            LatteLogger.d("wxmini", userInfo);
                        }

                        @Override
                        public void onSignFail(String msg) {
                            LatteLogger.d("wxmini", msg);
                            showMessage("跳转客服失败");
                        }
                    })
                    .openMiniProgramePay("/pages/index/index");


        } else {
            startActivity(SignInActivity.newInstance(mContext));
        }


    }

    @OnClick(R2.id.tv_send)
    public void onSendClick() {
        // The send-back screen receives the after-sales id, not orderId.
        startActivity(SendBackDelegate.newInstance(mContext, id));
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_return_detail;
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        id = bundle.getInt("id");
        orderId = bundle.getInt("orderId");
        DatabaseManager.getInstance().getDao().loadAll();


        // Six default step labels, shown until the response replaces them with the list for the
        // request type.
        mAuditView.setTexts(new String[]{"待审核", "已审核", "寄回中", "已寄回", "退款中", "已完成"});
        getDetail();

    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event.getAction().equals("sign_in")||"send_back".equals(event.getAction())) {
            isRefresh = true;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after a qualifying event, so a plain return to this screen does not
        // refetch.
        if (isRefresh) {
            isRefresh = false;
            getDetail();
        }
    }

    private void getDetail() {

        //请求地址
        Call call = RestClient.builder()
                .url("v1/sales/detail")
                .params("id", id)
                .params("api_version", "1.0")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Stored before parsing, so the progress screen still gets the
                            // response if reading a later field fails.
                            mResponse = response;
                            JSONObject data = JSON.parseObject(response).getJSONObject("data");
                            data.getJSONArray("record");

                            JSONObject detail = data.getJSONObject("detail");
                            JSONObject salesEntity = detail.getJSONObject("sales");
                            JSONObject order = salesEntity.getJSONObject("order");
                            String orderSn = order.getString("order_sn");
                            String appealReason = salesEntity.getString("description");
                            String returnSn = salesEntity.getString("return_sn");
                            // start_time is in seconds; multiplying by 1000 gives the milliseconds
                            // that TimeUtils expects, e.g. 1500 becomes 1500000.
                            String startTime = TimeUtils.millis2String(salesEntity.getLongValue("start_time") * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
                            double price = salesEntity.getDoubleValue("money");
                            String remark = salesEntity.getString("remark");
                            String address = salesEntity.getString("receiver_address");
                            String contactName = salesEntity.getString("receiver_name");
                            String postCode = salesEntity.getString("receiver_mobile");

                            mTvApplyTime.setText(startTime);
                            mTvNO.setText(returnSn);
                            // The double is printed with Java's default formatting, e.g. 12.5
                            // shows as ￥12.5 and 12 as ￥12.0.
                            mTvPrice.setText("￥" + price);
                            mTvContactName.setText(contactName);
                            mTvGetAddress.setText(address);
                            mTvPostCode.setText(postCode);

                            mTvDescription.setText(appealReason);
                            mTvRemark.setText(remark);
                            mTvOrderSn.setText(orderSn);

                            // Each contact row is hidden when its value is null or empty, and the
                            // status branch below may hide them again.
                            if(TextUtils.isEmpty(address)){
                                mLayoutAddress.setVisibility(View.GONE);
                            } else {
                                mLayoutAddress.setVisibility(View.VISIBLE);
                            }
                            if(TextUtils.isEmpty(contactName)){
                                mLayoutUser.setVisibility(View.GONE);
                            } else {
                                mLayoutUser.setVisibility(View.VISIBLE);
                            }

                            if(TextUtils.isEmpty(postCode)){
                                mLayoutPhone.setVisibility(View.GONE);
                            } else {
                                mLayoutPhone.setVisibility(View.VISIBLE);
                            }

                            //订单类型
                            String title = "退款详情";
                            // Read into a local that shadows the field of the same name; only this
                            // local drives the title, step labels and send-back check below.
                            int type = salesEntity.getIntValue("type");
                            // 0 refund, 1 return, 2 exchange with the money row hidden, 4 cancel,
                            // 5 compensation with the progress bar, split and progress row hidden
                            // and the money label changed, and 3 reissue with the address hidden.
                            // Any other value keeps the refund title.
                            if (type == 0) {
                                title = "退款详情";

                            } else if (type == 1) {
                                title = "退货详情";
                            } else if (type == 2) {
                                title = "换货详情";
                                mLayoutMoney.setVisibility(View.GONE);
                            } else if (type == 4) {
                                title = "取消详情";
                            } else if (type == 5) {
                                mTvMoneyTitle.setText("补偿金额：");
                                mAuditView.setVisibility(View.GONE);
                                mTvSplit.setVisibility(View.GONE);
                                title = "补偿详情";
                                mLayoutProgress.setVisibility(View.GONE);
                                mLayoutProgress.setMinimumHeight(AutoSizeUtils.pt2px(mContext,49));
                            } else if (type == 3) {
                                mTvMoneyTitle.setText("补偿金额：");
                                title = "补发详情";
                                mLayoutAddress.setVisibility(View.GONE);
                            }
                            mTv1.setText(title);
                            mTvTitle.setText(title);

                            // Step labels per type; types 4 and 5 and any unknown value share the
                            // four-step refund list.
                            String[] titles = new String[]{};
                            if (type == 0) {
                                titles = new String[]{"待审核", "已审核", "退款中", "已完成"};
                            } else if (type == 1) {
                                titles = new String[]{"待审核", "已审核", "寄回中", "已寄回", "退款中", "已完成"};
                            } else if (type == 2) {
                                titles = new String[]{"待审核", "已审核", "寄回中", "已寄回", "已完成"};
                            } else if (type == 3) {
                                titles = new String[]{"待审核", "已审核", "待补发", "已完成"};
                            } else {
                                titles = new String[]{"待审核", "已审核", "退款中", "已完成"};
                            }
                            List<String> notifyStr = new ArrayList<>();
                            // Copied into a list so that indexOf can map a status to a step
                            // position; the copy is taken before status 3 or 4 swaps titles.
                            notifyStr.addAll(Arrays.asList(titles));

                            //订单状态
                            int currentStatus = 0;
                            int status = salesEntity.getIntValue("status");
                            // Example for type 1 and status 11: the six labels put 已寄回 at index 3,
                            // so step 3 is highlighted. A label missing from the chosen list gives
                            // -1, e.g. status 15 (待补发) with type 0. Status 0 and any unlisted
                            // status keep index 0.
                            if (status == 0) {

                            } else if (status == 1) {
                                currentStatus = notifyStr.indexOf("待审核");
                                // Status 1 also hides the address, contact and phone rows,
                                // whatever their values.
                                mLayoutAddress.setVisibility(View.GONE);
                                mLayoutUser.setVisibility(View.GONE);
                                mLayoutPhone.setVisibility(View.GONE);
                            } else if (status == 3) {
                                // Rejected and cancelled requests replace the steps with a blank
                                // first label and the final state, highlighted at index 1.
                                titles = new String[]{"   ", "已拒绝"};
                                currentStatus = 1;
                            } else if (status == 4) {
                                titles = new String[]{"   ", "已取消"};
                                currentStatus = 1;
                            } else if (status == 10) {
                                currentStatus = notifyStr.indexOf("已审核");
                            } else if (status == 11) {
                                currentStatus = notifyStr.indexOf("已寄回");
                            } else if (status == 12) {
                                currentStatus = notifyStr.indexOf("已完成");
                            } else if (status == 13) {
                                currentStatus = notifyStr.indexOf("寄回中");
                            } else if (status == 15) {
                                currentStatus = notifyStr.indexOf("待补发");
                            } else if (status == 20) {
                                currentStatus = notifyStr.indexOf("退款中");
                            }

                            mAuditView.setTexts(titles);
                            mAuditView.setCurrentIndex(currentStatus);


                            // The send-back action appears only for types other than refund and
                            // only at status 10; no other line makes mTvSend visible.
                            if (type != 0 && status == 10) {
                                mTvSend.setVisibility(View.VISIBLE);
                                mLayoutBottom.setVisibility(View.VISIBLE);
                            } else {
                                mLayoutBottom.setVisibility(View.GONE);
                            }

                            // appeal_status 1 or 3 shows the arbitration row: 1 with a fixed
                            // in-progress text in ec_text_999999, and 3 with the server's
                            // appeal_type in ec_text_333333. The values 0, 2 and any other hide
                            // the row.
                            int appealStatus = salesEntity.getIntValue("appeal_status");
                            boolean isShowArbitration = false;
                            if (appealStatus == 0) {

                            } else if (appealStatus == 1) {//正在仲裁
                                isShowArbitration = true;
                            } else if (appealStatus == 2) {

                            } else if (appealStatus == 3) {
                                isShowArbitration = true;
                            }
                            String appealType = salesEntity.getString("appeal_type");
                            if (isShowArbitration) {
                                mLayoutArbitration.setVisibility(View.VISIBLE);
                                mTvArbitration.setText(appealType);
                                if (appealStatus == 1) {
                                    mTvArbitration.setText("正在仲裁");
                                    mTvArbitration.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_999999));
                                } else if (appealStatus == 3) {
                                    mTvArbitration.setText(appealType);
                                    mTvArbitration.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_333333));
                                }
                            } else {
                                mLayoutArbitration.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }).error(new GlobleError())
                .build()
                .get();
        // Kept in the inherited mCalls list together with the activity's other requests.
        mCalls.add(call);
    }
}
