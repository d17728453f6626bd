/*
 * Shows the footprint list grouped by day. It loads from v1/member/foot-sprint, and
 * MineFooterDataConvert splits the response into header and goods beans. Two flags drive the
 * editing UI: isAudit turns the tick boxes and bottom bar on or off for every bean, and
 * isAllSelected mirrors the 全选 icon. 删除 gathers the ids of ticked goods rows and posts them to
 * v1/member/foot-del, then switches 全选 off and reloads. convert passes isAudit through, so rows
 * loaded while editing arrive already in edit mode.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.mine.MineFooterItemFileds;
import com.qualeza.latte.ec.mine.adapter.MIneFooterAdapter;
import com.qualeza.latte.ec.mine.adapter.MineFooterSectionBean;
import com.qualeza.latte.ec.mine.convert.MineFooterDataConvert;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 我的足迹: the goods the user opened, by day, newest first. A row's 去购买 opens the goods. 编辑
 * shows tick boxes (per goods or per day, and 全选) and 删除 removes the ticked footprints.
 */
public class MineFooterDelegate extends PagedListDelegate<MineFooterSectionBean> {

    @BindView(R2.id.tvRight)
    AppCompatTextView mTvRight;
    @BindView(R2.id.layoutBottom)
    LinearLayoutCompat mLayoutBottom;
    @BindView(R2.id.iconSelectAll)
    IconTextView mIconSelectAll;

    /**
     * isAudit is the edit mode. isAllSelected is what the 全选 icon shows and what the next 全选 tap
     * inverts.
     */
    private boolean isAudit = false;
    private boolean isAllSelected = false;

    public static Intent newInstance(Context context) {
        return new Intent(context, MineFooterDelegate.class);
    }

    @OnClick(R2.id.tvRight)
    void onEditClick() {
        isAudit = !isAudit;
        mTvRight.setText(isAudit ? "完成" : "编辑");
        mLayoutBottom.setVisibility(isAudit ? View.VISIBLE : View.GONE);
        // Headers keep the flag on the bean, and goods rows keep it in their entity fields, so
        // both kinds must be set for the whole list to show the same mode.
        for (MineFooterSectionBean bean : mAdapter.getData()) {
            if (bean.isHeader) {
                bean.setAudit(isAudit);
            } else {
                bean.t.setField(MineFooterItemFileds.AUDIT, isAudit);
            }
        }
        // Every bean may have changed, so the whole list is redrawn.
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R2.id.layoutSelectAll)
    void onSelectAllClick() {
        // The new state comes from the flag, not from the rows. For example, if every row was
        // ticked one by one while isAllSelected stayed false, the tap ticks them all again and
        // gives the icon the selected colour.
        final boolean select = !isAllSelected;
        for (MineFooterSectionBean bean : mAdapter.getData()) {
            if (bean.isHeader) {
                bean.setSelect(select);
            } else {
                bean.t.setField(MineFooterItemFileds.SELECTED, select);
            }
        }
        mAdapter.notifyDataSetChanged();
        showAllSelected(select);
    }

    @OnClick(R2.id.tvDelete)
    void onDeleteClick() {
        final ArrayList<Integer> ids = new ArrayList<>();
        for (MineFooterSectionBean bean : mAdapter.getData()) {
            // Headers are skipped, so only goods rows whose own SELECTED field is set contribute
            // an id.
            if (!bean.isHeader && (boolean) bean.t.getField(MineFooterItemFileds.SELECTED)) {
                ids.add((Integer) bean.t.getField(CommonOb.MultipleFields.ID));
            }
        }
        // If nothing is ticked, a message is shown and no request is sent.
        if (ids.isEmpty()) {
            showMessage("请选择要删除的足迹");
            return;
        }
        // The ids go in a raw body through postRaw, with a loader on mContext while the call runs.
        // Errors go to GlobleError.
        final Call<String> call = RestClient.builder()
                .url("v1/member/foot-del")
                .loader(mContext)
                .params("ids", ids)
                .raw()
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("删除成功");
                        // 全选 is switched off before the reload, so the next 全选 tap selects
                        // everything. isAudit stays as it was.
                        showAllSelected(false);
                        onRefresh();
                    }
                })
                .error(new GlobleError())
                .build()
                .postRaw();
        // The call joins mCalls, the base delegate's list of this screen's requests.
        mCalls.add(call);
    }

    /**
     * Sets the flag and the icon colour together, so the two always agree.
     */
    private void showAllSelected(boolean select) {
        isAllSelected = select;
        mIconSelectAll.setTextColor(ContextCompat.getColor(mContext,
                select ? R.color.ec_text_red_c20114 : R.color.ec_gray_cdcdcd));
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_mine_footer;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The right toolbar text starts as 编辑 and is made visible here. After that, onEditClick
        // flips it between 编辑 and 完成.
        mTvRight.setText("编辑");
        mTvRight.setVisibility(View.VISIBLE);
        // BRVAH takes the goods row layout first, then the day header's
        final MIneFooterAdapter adapter = new MIneFooterAdapter(R.layout.item_mine_footer, R.layout.item_mine_footer_header,
                new ArrayList<MineFooterSectionBean>());
        adapter.setDelegate(this);
        showList("我的足迹", adapter, "暂无浏览记录");
    }

    @Override
    RestClientBuilder request() {
        return RestClient.builder().url("v1/member/foot-sprint");
    }

    @Override
    List<MineFooterSectionBean> convert(String response) {
        // isAudit is passed so that reloaded beans start in the current edit mode.
        return new MineFooterDataConvert().convert(response, isAudit);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // footer_all carries a Boolean that sets only the 全选 flag and icon and leaves every row
        // alone. sign_in reloads the list.
        if ("footer_all".equals(event.getAction())) {
            showAllSelected((Boolean) event.getData());
        } else if ("sign_in".equals(event.getAction())) {
            onRefresh();
        }
    }
}
