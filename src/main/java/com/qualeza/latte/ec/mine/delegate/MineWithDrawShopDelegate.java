/*
 * A withdrawal screen that lets a member move their available balance out to Alipay or to a bank
 * card. On start it loads the balance and the list of enabled payout methods, and the result of
 * the payout-method request picks the default mode and which input fields are shown. Tapping the
 * confirm button checks the fields for the current mode and the amount against the balance and a
 * fixed cap. It then shows a confirm dialog and a six-digit password dialog, and a complete
 * password posts the withdrawal request. EventBus messages can refresh the card data, switch the
 * method, or mark a re-login so onResume reloads.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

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
import com.qualeza.latte.RxBusAction;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.bean.TimeChooseBean;
import com.qualeza.latte.ec.mine.convert.BankListDataConvert;
import com.qualeza.latte.ec.widget.PwdInputView;
import com.qualeza.latte.ec.widget.TimeChooseWindow;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.IError;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.log.LatteLogger;
import com.hjq.toast.ToastUtils;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * <pre>
 *     desc   : 提现页
 * </pre>
 */
@Route(path = "/pages/Earnings/withdraw/withdraw_shop")
public class MineWithDrawShopDelegate extends BaseActivity  implements TextWatcher {

    /**
     * Builds a bare intent with no "money" extra, so the injected money field keeps its default
     * until getMemberInfo fills it from the server.
     */
    public static Intent newInstance(Context goalContext){
        return new Intent(goalContext,MineWithDrawShopDelegate.class);
    }

    /**
     * Type codes compared against the current mode and sent as the "type" parameter; PAY_BANK
     * drives the bank-card fields and PAY_ALI the Alipay fields.
     */
    public static final String PAY_BANK = "7";
    public static final String PAY_WX = "8";
    public static final String PAY_ALI = "9";
    /**
     * Starts in Alipay mode; getPayMethod, the two method rows and "way_choose" events can change
     * it.
     */
    private String type = PAY_ALI;
    private String id_2 = "";//查询详情的id
    private String cardName = "银行卡";//选择的银行卡名
    private String cardNumber = "";//选择的银行卡号
    private String token = "";
    private String realName = "";//真实姓名
    private String bankName = "";//支付宝电话 或 开户行
    /**
     * Set only once onSureClick's checks pass; the confirm dialog and the password dialog show it,
     * and withDraw sends it.
     */
    private double amount;//提现金额
    @Autowired
    double money;//可提现金额
    private TimeChooseWindow mWindow;
    private List<TimeChooseBean> mBeans = new ArrayList<>();
    /**
     * Text naming the target account, built in onSureClick, getBankList or a "way_choose" event
     * and shown in the confirmation dialog.
     */
    private String result = "";//提现的结果,用来在confirm中显示
    /**
     * Upper limit for a single withdrawal; onSureClick rejects any larger amount before it
     * compares against the balance.
     */
    private double maxLimitMoney = 96000;

    @OnClick(R2.id.icon_back)
    void onBackClick(){
        finish();
    }

    @OnClick(R2.id.tv_right)
    void onRightClick(){
        startActivity(WithdrawListDelegate.newInstance(mContext));
    }

    @OnClick(R2.id.layout_bank)
    void onBankClick(View v){
        // The click does nothing while mWindow is null.
        if (mWindow != null)
            mWindow.showPopupWindow(v);
    }

    /**
     * The row bound as layout_wx switches the screen to bank-card mode (PAY_BANK), not to PAY_WX.
     */
    @OnClick(R2.id.layout_wx)
    void onWxClick(){
        type = PAY_BANK;
        showAccount();
    }

    @OnClick(R2.id.layout_alipay)
    void onAliPayClick(){
        type = PAY_ALI;
        showAccount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the balance and payout methods only after a "sign_in" event has set isRefresh,
        // and clears the flag so the next resume doesn't reload again.
        if(isRefresh){
            isRefresh = false;

            getMemberInfo();
            getPayMethod();
        }
    }

    /**
     * Shows the Alipay account block or the bank info block and moves the selected state and check
     * icon to match; a type other than PAY_ALI or PAY_BANK leaves the views as they are.
     */
    private void showAccount() {
        if (PAY_ALI.equals(type)){
            mLayoutAccount.setVisibility(View.VISIBLE);
            mLayoutWx.setSelected(false);
            mIvWxSelect.setVisibility(View.GONE);
            mLayoutAlipay.setSelected(true);
            mIvAlipaySelect.setVisibility(View.VISIBLE);
            mLayoutInfo.setVisibility(View.GONE);
        }else if (PAY_BANK.equals(type)){
            mLayoutWx.setSelected(true);
            mIvWxSelect.setVisibility(View.VISIBLE);
            mLayoutInfo.setVisibility(View.VISIBLE);
            mLayoutAlipay.setSelected(false);
            mLayoutAccount.setVisibility(View.GONE);
            mIvAlipaySelect.setVisibility(View.GONE);
        }
    }

    @OnClick(R2.id.sure)
    void onSureClick(){
        // Validation runs in a fixed order: first the fields for the current mode, returning at
        // the first empty one, then the amount.
        String moneyNum = mEdtMoney.getText().toString().trim();

        if (PAY_ALI.equals(type)){//支付宝

            realName = mEddtAccountName.getText().toString();
            bankName = mEdtAccount.getText().toString();

            // In Alipay mode result is built before the fields are checked; in bank mode it is
            // built only after all three fields pass.
            result = "支付宝："+bankName;

            if (TextUtils.isEmpty(bankName)) {
                showMessage("请输入提现账号");
                return;
            }
            if (TextUtils.isEmpty(realName)) {
                showMessage("请输入账户姓名");
                return;
            }
        }else if(PAY_BANK.equals(type)){
            realName = mEdtRealName.getText().toString();
            cardNumber = mEddtBankNumber.getText().toString();
            bankName = mEdtBankName.getText().toString();

            if (TextUtils.isEmpty(realName)) {
                showMessage("请输入您的真实姓名");
                return;
            }
            if (TextUtils.isEmpty(bankName)) {
                showMessage("请输入您的开户行");
                return;
            }
            if (TextUtils.isEmpty(cardNumber)) {
                showMessage("请输入您的卡号");
                return;
            }
            result = "银行卡："+cardNumber;
        }

        // For example, with money 300, an input of 100000 fails the 96000 cap, 500 fails the
        // balance check, and 200 becomes amount and opens the confirm dialog. An empty input only
        // shows a prompt.
        if (!TextUtils.isEmpty(moneyNum)){
            double money_mum = Double.valueOf(moneyNum);
            if (money_mum > maxLimitMoney){
                showMessage("您好，根据国家相关法律规定：单次提现或当月累计提现金额不能超过"+maxLimitMoney+"元人民币。");
            }else if (money < money_mum){
                showMessage("提现金额不能大于可提现金额（"+money+")");
            }else {
                amount = money_mum;
                // Cancel just closes the dialog; only the positive button moves on to password
                // entry.
                new AlertDialog.Builder(mContext)
                        .setTitle("温馨提示") //设置标题
                        .setMessage("请确定要将"+amount+"元，提现到【"+result+"】")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showPayPwdDialog();

                            }
                        })
                        .create()
                        .show();
            }
        }else {
            showMessage("请先输入提现金额");
        }
    }


    @BindView(R2.id.layout_account)
    LinearLayoutCompat mLayoutAccount;
    @BindView(R2.id.edtAccount)
    EditText mEdtAccount;

    @BindView(R2.id.layout_bank)
    LinearLayoutCompat mLayoutBank;
    @BindView(R2.id.eddt_bank)
    AppCompatEditText mEdtBankName;

    @BindView(R2.id.ivWxSelect)
    AppCompatImageView mIvWxSelect;
    @BindView(R2.id.ivAlipaySelect)
    AppCompatImageView mIvAlipaySelect;

    @BindView(R2.id.layout_contect)
    LinearLayoutCompat mLayoutContent;

    @BindView(R2.id.edtAccountName)
    AppCompatEditText mEddtAccountName;

    @BindView(R2.id.edtRealName)
    EditText mEdtRealName;

    @BindView(R2.id.layout_alipay)
    RelativeLayout mLayoutAlipay;
    @BindView(R2.id.layout_wx)
    RelativeLayout mLayoutWx;

    @BindView(R2.id.toolbar_main)
    RelativeLayout mLayoutToolbar;

    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;

    @BindView(R2.id.edt_bank_number)
    AppCompatEditText mEddtBankNumber;

    @BindView(R2.id.layout1)
    LinearLayoutCompat mLayout1;
    @BindView(R2.id.tv_right)
    AppCompatTextView mTvRight;

    @BindView(R2.id.tvtopBankName)
    AppCompatTextView mTvTopTitle;
    @BindView(R2.id.edtMoney)
    AppCompatEditText mEdtMoney;
    @BindView(R2.id.layout_info)
    LinearLayoutCompat mLayoutInfo;
    @BindView(R2.id.tvTop)
    AppCompatTextView mTv1;
    @BindView(R2.id.tvCanWithDraw)
    AppCompatTextView mTvCanWithDraw;
    @BindView(R2.id.icon_back)
    IconTextView mIconBack;


    @Override
    public int setLayout() {
        return R.layout.delegate_mine_withdraw_shop;
    }


    @Override
    public void onBindView(Bundle savedInstanceState) {
        mTvTitle.setText("提现");
        setStatusBarHeight(mLayoutToolbar);
        getMemberInfo();
        getPayMethod();
        mTvRight.setText("明细");
        mTvRight.setVisibility(View.VISIBLE);
        mLayoutAlipay.setSelected(true);
        mEdtMoney.addTextChangedListener(this);
    }

    /**
     * Builds the password dialog showing the chosen card name plus number and the amount. Typing
     * the sixth character submits the withdrawal and closes the dialog, and "forgot" closes it and
     * opens the pay-password page.
     */
    private void showPayPwdDialog() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_withdraw_sure, null);
        PwdInputView pwdInputView = contentView.findViewById(R.id.pwdInput);
        IconTextView iconClose = contentView.findViewById(R.id.iconClose);
        AppCompatTextView tvForget = contentView.findViewById(R.id.tvForget);
        AppCompatTextView tvBank = contentView.findViewById(R.id.tvBank);
        AppCompatTextView tvSureMoney = contentView.findViewById(R.id.tvSureMoney);
        tvBank.setText(cardName+cardNumber);
        tvSureMoney.setText(String.valueOf(amount));

        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(contentView)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pwdInputView.addTextChangedListener(null);
                    }
                }).create();
        dialog.show();
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        pwdInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The withdrawal fires once the password reaches exactly six characters; shorter
                // input only waits.
                if (charSequence.length() == 6){
                    withDraw(charSequence.toString());
                    if (dialog != null)
                        dialog.dismiss();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null)
                    dialog.dismiss();
                ARouter.getInstance().build("/pages/center/payPass/payPass").navigation();
            }
        });
    }

    /**
     * Counts server replies with code 11010 during this screen's life. The count is only ever
     * incremented, so the redirect to the pay-password page fires once, on the third such error.
     */
    private int errorCount;
    private boolean has_password;//是否已经设置过支付密码
    /**
     * Posts the withdrawal as a raw request using the current fields and the given password. The
     * call is added to mCalls like the other requests.
     */
    private void withDraw(String pwd) {
        Call call = RestClient
                .builder()
                .loader(_mActivity)
                .url("v1/member/withdraw-request")
                .params("type",type)
                .params("amount",amount)
                .params("account",cardNumber)
                .params("bank_card",cardNumber)
                .params("open_name",bankName)
                .params("real_name",realName)
                .params("pwd",pwd)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Tells other screens the withdrawal succeeded and lowers the local
                        // balance. The dialog can't be cancelled, so its button, which finishes
                        // the activity, is the only way out.
                        EventBus.getDefault().post(new MessageEvent<>("withdraw_success", "提现成功"));
                        money -= amount;
                        new AlertDialog.Builder(mContext)
                                .setTitle("温馨提示") //设置标题
                                .setCancelable(false)
                                .setMessage("您发起的提现申请已提交到后台，审核预计需要2-3个工作日，请您耐心等待")
                                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .create()
                                .show();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {

                        // The branches are checked in order and the first match wins. For example,
                        // "connect timed out" contains "connect" and shows the check-network
                        // prompt before the "time" branch is reached, and a 403 always posts
                        // "logout_token" whatever the message.
                        if (code == 403){
                            EventBus.getDefault().post(new MessageEvent<>("logout_token", msg));
                        }else if (!TextUtils.isEmpty(msg) && msg.contains("Internal Server Error")){
                            ToastUtils.show("网络错误");
                        }else if (!TextUtils.isEmpty(msg) && "Canceled".equals(msg)){
                            LatteLogger.d("hjb canceld");
                        }else if (!TextUtils.isEmpty(msg) && (msg.contains("UnknownHostException")  || msg.contains("Unable to resolve host") || msg.contains("connect") || msg.contains("only-if-cached"))){
                            showMessage("请检查网络");
                        }else if (!TextUtils.isEmpty(msg) && msg.contains("time")){
                            ToastUtils.show("网络超时，请重试");
                        }else if (code == 11010){
                            showMessage(msg);
                            errorCount++;
                            if (errorCount == 3){
                                ARouter.getInstance().build("/pages/center/payPass/payPass").navigation();
                            }
                        }else {
                            ToastUtils.show(msg);
                        }
                    }
                })
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }

    /**
     * Asks whether the member already has a bound card. When data.is_has is 0 it offers to open
     * the add-card page; any other value opens the card list.
     */
    private void checkBackAddNext(){
        RestClient
                .builder()
                .loader(_mActivity)
                .url("v1/pay/check-member")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        JSONObject object = jsonObject.getJSONObject("data");
                        int isAdd = object.getIntValue("is_has");
                        if (isAdd == 0){
                            new AlertDialog.Builder(mContext)
                                    .setTitle("您还未绑定银行卡") //设置标题
                                    .setMessage("若想开户，请您先绑定银行卡")
                                    .setNegativeButton("不提了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("现在绑", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            startActivity(BankAccountAddDelegate.newInstance(mContext));
                                        }
                                    })
                                    .create()
                                    .show();
                        }else {
                            startActivity(BankListDelegate.newInstance(mContext));
                        }
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
    }

    /**
     * Loads the member's cards and takes the first one as the chosen card, setting its name,
     * number, id and the result text.
     */
    private void getBankList(){
        Call call = RestClient
                .builder()
                .loader(_mActivity)
                .url("v1/pay/bank-list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        List<MultipleItemEntity> bankList = new BankListDataConvert().setJsonData(response).convert();
                        // An empty list leaves the previously chosen card values unchanged.
                        if (bankList.size() > 0){
                            MultipleItemEntity banks = bankList.get(0);
                            cardName = (String) banks.getField(CommonOb.MultipleFields.TITLE);
                            cardNumber = (String) banks.getField(CommonOb.MultipleFields.TEXT);
                            id_2 = (String)banks.getField(CommonOb.MultipleFields.ID);
                            result = cardName;
                        }

                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);

    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        String action = event.getAction();
        if (action.equals("bank_add") || event.getAction().equals("bank_unbind")){
            getBankList();
        }else if (action.equals("sign_in")){
            isRefresh = true;
        }else if (action.equals(RxBusAction.PAY_PWD_SUCCESS)){
            has_password = true;
        }else if (action.equals("way_choose")){
            // The picked entity supplies the type code (ID), card name (NAME), number (TITLE) and
            // real name (TEXT); showAccount is not called here, so the visible fields stay as they
            // were.
            MultipleItemEntity entity = (MultipleItemEntity)event.getData();
            type = (String)entity.getField(CommonOb.MultipleFields.ID);
            cardName = (String)entity.getField(CommonOb.MultipleFields.NAME);
            cardNumber = (String)entity.getField(CommonOb.MultipleFields.TITLE);
            realName = (String)entity.getField(CommonOb.MultipleFields.TEXT);
            // A non-empty number gives result "name:number"; otherwise result is only the name.
            if (!TextUtils.isEmpty(cardNumber)){//当点击支付宝时
                result = cardName +":"+cardNumber;
            }else {
                result = cardName;//点击银行卡时
            }
        }
    }


    /**
     * Set by a "sign_in" event and consumed in onResume to trigger one reload.
     */
    private boolean isRefresh;

    /**
     * Reads the enabled payout methods, shows or hides each method row, picks the default type,
     * and then refreshes the fields with showAccount.
     */
    private void getPayMethod(){
        Call call = RestClient
                .builder()
                .url("http://127.0.0.1/mock/main/paytype.json")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // A missing "data" array counts as empty, so only showAccount runs and
                        // type keeps its current value.
                        int size = jsonArray == null ? 0 : jsonArray.size();
                        boolean isAlipayOn = false;
                        for (int i = 0 ; i < size ; i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            String payType = object.getString("pay_type");
                            boolean flag = object.getBooleanValue("status");
                            if (PAY_ALI.equals(payType)){
                                if (flag){
                                    type = PAY_ALI;
                                    mLayoutAlipay.setVisibility(View.VISIBLE);
                                    isAlipayOn = true;
                                }else {
                                    mLayoutAlipay.setVisibility(View.GONE);
                                }
                            }
                            if (PAY_BANK.equals(payType)){
                                if (flag){
                                    // Alipay wins whenever both methods are on, whatever their
                                    // order. If bank comes first, type becomes PAY_BANK and a
                                    // later enabled Alipay overrides it. If Alipay comes first,
                                    // isAlipayOn stops bank from taking over. If neither is on,
                                    // type is unchanged.
                                    if (!isAlipayOn)
                                        type = PAY_BANK;
                                    mLayoutWx.setVisibility(View.VISIBLE);
                                }else {
                                    mLayoutWx.setVisibility(View.GONE);
                                }
                            }
                        }
                        showAccount();
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * Fetches the member's balance into money, replacing any value passed in through the intent.
     */
    private void getMemberInfo(){
        Call call = RestClient
                .builder()
                .url("v1/member/member-stat")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        JSONObject data =  jsonObject.getJSONObject("data");
                        money = data.getDoubleValue("balance");
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.toString().contains(".")){
            //存在小数点后超过两位
            if(s.length()- 1 - s.toString().indexOf(".") >2){
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                mEdtMoney.setText(s);
                mEdtMoney.setSelection(s.length());
            }
        }
        // A lone "." becomes "0." with the cursor after the dot, at position 2.
        if(s.toString().trim().substring(0).equals(".")){
            s = "0"+s;
            mEdtMoney.setText(s);
            mEdtMoney.setSelection(2);
        }
        // A leading zero followed by anything but a dot is cut back to the zero alone; for example
        // "05" becomes "0", while "0.5" is kept.
        if(s.toString().startsWith("0") && s.toString().trim().length()>1){
            //没有小数点
            if(!s.toString().substring(1, 2).equals(".")){
                mEdtMoney.setText(s.subSequence(0, 1));
                mEdtMoney.setSelection(1);
                return;
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
