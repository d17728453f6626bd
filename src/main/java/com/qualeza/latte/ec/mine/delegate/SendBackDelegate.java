/*
 * Takes the courier company and waybill number for one after-sales order and posts them to the
 * server. A caller builds the Intent with newInstance, which stores the order id as the "id"
 * extra. onBindView reads that extra back into id once the views are bound. The submit handler
 * trims both inputs and stops with a prompt if either is empty. Otherwise it posts id,
 * express_name and logistics_sn as a raw request to v1/sales/send-back. On success it broadcasts a
 * "send_back" MessageEvent carrying the id on the default EventBus and closes the screen.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.net.RestClient;
import com.joanzapata.iconify.widget.IconTextView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 填写寄回信息：审核通过的退货、换货单填写快递公司和运单号
 */
public class SendBackDelegate extends BaseActivity {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.edtCompany)
    AppCompatEditText mEdtCompany;
    @BindView(R2.id.edtLogisticsSn)
    AppCompatEditText mEdtLogisticsSn;
    @BindView(R2.id.btnSubmit)
    AppCompatButton mBtnSubmit;

    /**
     * After-sales order id read from the "id" extra. When the extra is absent this is 0, and 0 is
     * what gets posted.
     */
    private int id;

    /**
     * id 为售后单 ID
     */
    public static Intent newInstance(Context context, int id) {
        final Intent intent = new Intent(context, SendBackDelegate.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_send_back;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("填写寄回信息");
        id = getIntent().getIntExtra("id", 0);
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.btnSubmit)
    void onSubmitClick() {
        // getText() may return null, so null input and whitespace-only input both become the empty
        // string and fail the checks below; for example, "  " trims to "".
        final String company = mEdtCompany.getText() == null ? "" : mEdtCompany.getText().toString().trim();
        final String logisticsSn = mEdtLogisticsSn.getText() == null ? "" : mEdtLogisticsSn.getText().toString().trim();
        if (TextUtils.isEmpty(company)) {
            showMessage("请填写快递公司");
            return;
        }
        if (TextUtils.isEmpty(logisticsSn)) {
            showMessage("请填写快递单号");
            return;
        }
        final Call call = RestClient.builder()
                .url("v1/sales/send-back")
                .loader(this)
                .params("id", id)
                .params("express_name", company)
                .params("logistics_sn", logisticsSn)
                .success(response -> {
                    showMessage("提交成功");
                    // Posted before finish(), so any subscriber listening for "send_back" receives
                    // the order id while this screen is still closing.
                    EventBus.getDefault().post(new MessageEvent<>("send_back", id));
                    finish();
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        // Added to the inherited mCalls list next to any other calls this screen has started.
        mCalls.add(call);
    }
}
