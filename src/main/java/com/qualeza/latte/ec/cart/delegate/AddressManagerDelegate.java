/*
 * Lists the member's saved addresses from v1/member-address/list in one request, and lets a row be
 * made the default or deleted. Each network call is kept in mCalls alongside the screen's other
 * calls. Change events from other screens only set isRefresh. The actual reload waits until
 * onResume, so the list is fetched at most once each time the screen comes back to the front.
 * Making a row the default rewrites the rows in memory instead of reloading. Deleting removes the
 * row and broadcasts it so other screens can react.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSON;
import com.diabin.latte.ec.R;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.GlobleRecyclerError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.ContentStatus;
import com.qualeza.latte.ec.cart.AddressListDataConverter;
import com.qualeza.latte.ec.cart.AddressListFields;
import com.qualeza.latte.ec.cart.adapter.AddressManagerAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The user's addresses, opened from the personal centre: make one the default, edit, delete or
 * add one. The list is read again when it shows after an address was added, changed or deleted.
 */
public class AddressManagerDelegate extends BaseActivity {

    /**
     * Every address on one page; the list converter reads as many rows as the reply counts.
     */
    private static final int PAGE_SIZE = 100;

    private AddressManagerAdapter mAdapter = null;
    private RecyclerView mRecyclerView = null;
    /**
     * Set by onMessageEvent and cleared in onResume just before the list is reloaded.
     */
    private boolean isRefresh = false;

    public static Intent newInstance(Context context) {
        return new Intent(context, AddressManagerDelegate.class);
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_cart_address_manager;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(findViewById(R.id.layoutToolbar));
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText("地址管理");
        findViewById(R.id.iconBack).setOnClickListener(v -> finish());
        // Opens the add screen in CREATE mode with id 0. When the new address is saved, its
        // "add_address" event marks this list for reload.
        findViewById(R.id.layoutAdd).setOnClickListener(v ->
                startActivity(AddressAddDelegate.newInstance(mContext, ContentStatus.CREATE, 0)));
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = AddressManagerAdapter.create(new ArrayList<>());
        mAdapter.setParentDelegate(this);
        // The adapter shows this view whenever its data is empty, which happens after a reply with
        // count 0.
        final View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        ((AppCompatTextView) emptyView.findViewById(R.id.tvText)).setText("暂无收货地址");
        mAdapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(mAdapter);
        getAddressList();
    }

    /**
     * Always asks for page 1 with PAGE_SIZE rows and replaces the whole list with setNewData. A
     * reply whose count is 0 skips the converter and sets an empty list, so the empty view
     * appears. The error handler is given the adapter.
     */
    private void getAddressList() {
        final Call call = RestClient.builder()
                .url("v1/member-address/list")
                .params("page", 1)
                .params("pageNum", PAGE_SIZE)
                .params("keywords", "")
                .success(response -> {
                    final int count = JSON.parseObject(response).getJSONObject("data").getIntValue("count");
                    final List<MultipleItemEntity> rows = count == 0 ? new ArrayList<>()
                            : new AddressListDataConverter().setJsonData(response).convert();
                    mAdapter.setNewData(rows);
                })
                .error(new GlobleRecyclerError(mAdapter))
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * Makes the address the default one; the row's tick and every other row follow.
     */
    public void setDef(MultipleViewHolder helper, int addressId) {
        final Call call = RestClient.builder()
                .url("v1/member-address/set-def")
                .loader(_mActivity)
                .params("id", addressId)
                .success(response -> {
                    // Only the row whose ID equals addressId gets TAG and DEFAULT set to true;
                    // every other row is set to false. For example, with rows 3, 7 and 9, setting
                    // 7 leaves only row 7 ticked.
                    final List<MultipleItemEntity> rows = mAdapter.getData();
                    for (MultipleItemEntity row : rows) {
                        final int id = row.getField(CommonOb.MultipleFields.ID);
                        row.setField(CommonOb.MultipleFields.TAG, id == addressId);
                        row.setField(AddressListFields.DEFAULT, id == addressId);
                    }
                    // The whole list is refreshed because a row other than the tapped one may have
                    // lost its tick.
                    mAdapter.notifyDataSetChanged();
                    showMessage("设置默认地址成功");
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * Asks first; position is the row's adapter position.
     */
    public void deleteAddress(int id, int position) {
        // The delete request is sent only when the positive button is pressed. Cancelling just
        // closes the dialog.
        new AlertDialog.Builder(mContext)
                .setMessage("是否删除该收货地址？")
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    delete(id, position);
                })
                .create()
                .show();
    }

    private void delete(int id, int position) {
        final Call call = RestClient.builder()
                .url("v1/member-address/del")
                .loader(_mActivity)
                .params("id", id)
                .success(response -> {
                    showMessage("删除地址成功");
                    // The row is read before it is removed, so the broadcast event can still carry
                    // it.
                    final MultipleItemEntity removed = mAdapter.getData().get(position);
                    mAdapter.remove(position);
                    // the order screens clear this address if they show it
                    EventBus.getDefault().post(new MessageEvent<>("member-address/del", removed));
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        final String action = event.getAction();
        // Signing in, or any add or change of an address, marks the list as stale. Several events
        // before the next resume still cause only one reload.
        if ("sign_in".equals(action) || "add_address".equals(action) || "update_address".equals(action)
                || "update_address_order".equals(action)) {
            isRefresh = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            // The flag is cleared before reloading, so a later resume with no new event does not
            // fetch again.
            isRefresh = false;
            getAddressList();
        }
    }
}
