/*
 * Shows the user's bound bank cards in a pull-to-refresh list loaded from v1/pay/bank-list and
 * turned into rows by BankListDataConvert. onBindView sets up the toolbar, the adapter with its
 * row, tap and unbind handlers, and the empty view, then makes the first load. A tap on a row
 * rebuilds the card as a withdrawal choice, posts it and closes. The unbind button asks for
 * confirmation before posting to v1/pay/bank-card-unbind. Reloads happen on a pull, and in
 * onMessageEvent when a card is added or unbound or the user signs in.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.GlobleRefreshError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.mine.convert.BankListDataConvert;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * The bank cards bound for withdrawals. Tapping a card chooses it for the withdrawal ("way_choose":
 * ID the bank type 7, NAME the bank, TITLE the card number, TEXT the holder); 解绑 unbinds it
 * ("bank_unbind"); 添加 binds another (BankAccountAddDelegate, "bank_add").
 */
public class BankListDelegate extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tvRight)
    AppCompatTextView mTvRight;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Created in onBindView. Rows are read with the card id in ID, bank name in TITLE, holder in
     * NAME and number in TEXT.
     */
    private BaseQuickAdapter<MultipleItemEntity, BaseViewHolder> mAdapter;

    public static Intent newInstance(Context context) {
        return new Intent(context, BankListDelegate.class);
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.tvRight)
    void onAddClick() {
        // Opens the add screen without waiting for a result; the list refreshes when that screen
        // posts bank_add.
        startActivity(BankAccountAddDelegate.newInstance(mContext));
    }

    @Override
    public int setLayout() {
        return R.layout.inclue_title_recycler;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("我的银行卡");
        mTvRight.setText("添加");
        mTvRight.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with an empty list; getData later swaps in the converted rows.
        mAdapter = new BaseQuickAdapter<MultipleItemEntity, BaseViewHolder>(R.layout.item_bank_card, new ArrayList<MultipleItemEntity>()) {
            @Override
            protected void convert(BaseViewHolder helper, MultipleItemEntity item) {
                // The number is masked to its tail: "6222021234567890" shows as "**** **** ****
                // 7890", while a number of four characters or fewer, such as "123", is shown whole
                // after the stars.
                final String number = item.getField(CommonOb.MultipleFields.TEXT);
                helper.setText(R.id.tvBankName, (String) item.getField(CommonOb.MultipleFields.TITLE));
                helper.setText(R.id.tvName, (String) item.getField(CommonOb.MultipleFields.NAME));
                // only the last four digits are shown
                helper.setText(R.id.tvCardNumber, "**** **** **** " + (number.length() > 4 ? number.substring(number.length() - 4) : number));
                // Registers the unbind button so its taps reach the child click listener set
                // below.
                helper.addOnClickListener(R.id.tvUnbind);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The card's own id is not carried over, since ID is set to the bank payment type.
                final MultipleItemEntity card = mAdapter.getItem(position);
                final MultipleItemEntity way = MultipleItemEntity.builder()
                        .setField(CommonOb.MultipleFields.ID, MineWithDrawShopDelegate.PAY_BANK)
                        .setField(CommonOb.MultipleFields.NAME, card.getField(CommonOb.MultipleFields.TITLE))
                        .setField(CommonOb.MultipleFields.TITLE, card.getField(CommonOb.MultipleFields.TEXT))
                        .setField(CommonOb.MultipleFields.TEXT, card.getField(CommonOb.MultipleFields.NAME))
                        .build();
                EventBus.getDefault().post(new MessageEvent<>("way_choose", way));
                finish();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the unbind button is registered as a child view, but its id is still
                // checked before acting.
                if (view.getId() == R.id.tvUnbind) {
                    unbind(mAdapter.getItem(position));
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The adapter shows this view while the list has no rows, including before the first load
        // returns.
        final View empty = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        ((AppCompatTextView) empty.findViewById(R.id.tvText)).setText("还没有绑定银行卡");
        mAdapter.setEmptyView(empty);
        getData();
    }

    /**
     * Loads the whole list each time. On success the spinner is stopped and the adapter's data
     * replaced, so repeated refreshes never duplicate rows. Failures go to GlobleRefreshError,
     * which is handed the swipe layout.
     */
    private void getData() {
        final Call<String> call = RestClient.builder()
                .url("v1/pay/bank-list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.setNewData(new BankListDataConvert().setJsonData(response).convert());
                    }
                })
                .error(new GlobleRefreshError(mSwipeRefreshLayout))
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * Asks first: cancelling only closes the dialog, and only the 解绑 button sends the card's ID to
     * v1/pay/bank-card-unbind as a raw body.
     */
    private void unbind(final MultipleItemEntity card) {
        new AlertDialog.Builder(mContext)
                .setMessage("确定解绑这张银行卡吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Call<String> call = RestClient.builder()
                                .url("v1/pay/bank-card-unbind")
                                .loader(mContext)
                                .params("id", card.getField(CommonOb.MultipleFields.ID))
                                .raw()
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // The list is not edited here; posting bank_unbind with
                                        // the card id leads onMessageEvent to reload it from the
                                        // server.
                                        showMessage("解绑成功");
                                        EventBus.getDefault().post(new MessageEvent<>("bank_unbind", card.getField(CommonOb.MultipleFields.ID)));
                                    }
                                })
                                .error(new GlobleError())
                                .build()
                                .postRaw();
                        mCalls.add(call);
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onRefresh() {
        // A pull reloads the full list; the success handler turns the spinner off.
        getData();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // The base handling runs first. Then bank_add, bank_unbind and sign_in each trigger a full
        // reload, and other actions, such as way_choose, are ignored here.
        super.onMessageEvent(event);
        if ("bank_add".equals(event.getAction()) || "bank_unbind".equals(event.getAction())
                || "sign_in".equals(event.getAction())) {
            getData();
        }
    }
}
