/*
 * Shows a paged team member list for one chosen month, loaded from the v1/member/my-team endpoint.
 * onBindView builds the adapter, sets the month to the current one and requests page 1, and each
 * successful reply advances page. Pull-to-refresh, a new month from the picker or a sign_in event
 * reset page to 1 and raise mGeneration, so replies to older requests are ignored. Load-more is
 * switched on after the first success and asks for the next page with the same month. Row 2 of the
 * list shows the month and the item count from the first page's data.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleRefreshRecyclerError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.LatteDelegate;
import com.qualeza.latte.ec.mine.MineTeamMemberClickListener;
import com.qualeza.latte.ec.mine.adapter.MineSalesAdapter;
import com.qualeza.latte.ec.mine.convert.MineTeamMemberDataConvert;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.joanzapata.iconify.widget.IconTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * 所有会员查看
 */
public class MineTeamMemberDelegate extends LatteDelegate
    implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
  /**
   * Filled by the generated binding when the view is created; these fields are null before that
   * and after unbind.
   */
  @BindView(R2.id.recyclerView) RecyclerView mRecyclerView = null;
  @BindView(R2.id.swipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout = null;
  private MineSalesAdapter mAdapter = null;
  /**
   * Set on the first successful reply so the load-more listener and preload count are installed
   * only once.
   */
  private boolean isSetting;

  /**
   * The month sent as the datetime parameter in yyyy-MM form; it stays empty only until
   * initSatrtTime runs.
   */
  private String datetime = "";

  public static MineTeamMemberDelegate newInstance() {
    return new MineTeamMemberDelegate();
  }

  @OnClick(R2.id.iconBack) void onBackClick() {
    getSupportDelegate().pop();
  }

  @BindView(R2.id.tvTitle) AppCompatTextView mTvTitle;
  @BindView(R2.id.iconBack) IconTextView mIconBack;
  @BindView(R2.id.tvRight) AppCompatTextView mTvRight;
  @BindView(R2.id.layoutToolbar) RelativeLayout mLayoutToolbar;

  @Override public Object setLayout() {
    return R.layout.inclue_title_recycler;
  }

  @Override public void onBindView(Bundle savedInstanceState, View view) {
    mTvTitle.setText("我的团队");

    setStatusBarHeight(mLayoutToolbar);

    // initRecyclerView runs first so mAdapter exists when the reply arrives, and initSatrtTime
    // runs before getData so the first request already carries the current month.
    initRecyclerView();
    initSatrtTime();
    getData();
  }

  private void getData() {
    // The generation is captured per request; if onRefresh has raised mGeneration since, the reply
    // belongs to an older query and is dropped without touching page or the list.
    final int generation = mGeneration;
    Call call = RestClient.builder()
        .url("v1/member/my-team")
        .params("page", page)
        .params("pageSize", 10)
        .params("datetime", datetime)
        .success(new ISuccess() {
          @Override public void onSuccess(String response) {
            if (generation != mGeneration) {
              return;
            }
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
              mSwipeRefreshLayout.setRefreshing(false);
            }
            if (mAdapter != null) {
              if (!isSetting) {
                isSetting = true;
                // 使用分页条件触发机制
                mAdapter.setOnLoadMoreListener(MineTeamMemberDelegate.this, mRecyclerView);
                // Load-more fires once the list scrolls to within 4 items of its end.
                mAdapter.setPreLoadNumber(4);
              }
              MineTeamMemberDataConvert convert = new MineTeamMemberDataConvert();
              convert.setJsonData(response);
              // page decides replace versus append. The first load sends page 1, replaces the list
              // and leaves page at 2; the next load-more sends page 2, appends and leaves 3; a
              // refresh sends page 1 again.
              if (page == 1) {

                ArrayList<MultipleItemEntity> list = convert.convert();

                mAdapter.setNewData(list);
                // Load-more stays off when page 1 does not fill the screen, so a short list
                // triggers no extra request.
                mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                if (mAdapter != null) {
                  // This needs at least three rows. Row 2 gets the month and the data.items_num
                  // value from the reply, and notifyItemChanged redraws only that row.
                  MultipleItemEntity entity = mAdapter.getData().get(2);
                  entity.setField(CommonOb.MultipleFields.TIME, datetime);
                  int itemNum =
                      JSON.parseObject(response).getJSONObject("data").getIntValue("items_num");
                  entity.setField(CommonOb.MultipleFields.TEXT, itemNum);
                  mAdapter.notifyItemChanged(2);
                }
              } else {
                List list = convert.convertMore();
                // An empty later page ends paging, so the adapter shows its end state and stops
                // requesting.
                if (list.size() == 0) {
                  mAdapter.loadMoreEnd();
                } else {
                  mAdapter.loadMoreComplete();
                  mAdapter.addData(list);
                }
              }
              // page advances after every handled success, including an empty one.
              page++;
            }
          }
        })
        .error(new GlobleRefreshRecyclerError(mAdapter, mSwipeRefreshLayout))
        .build()
        .get();

    // Each request is recorded in mCalls, inherited from the base delegate.
    mCalls.add(call);
  }

  private void initRecyclerView() {
    mSwipeRefreshLayout.setOnRefreshListener(this);
    final LinearLayoutManager manager = new LinearLayoutManager(mContext);
    mRecyclerView.setLayoutManager(manager);
    // The adapter starts with whatever the converter yields for an empty JSON object, before any
    // reply arrives.
    mAdapter = MineSalesAdapter.create(
        new MineTeamMemberDataConvert().setJsonData("{}").convert());
    mRecyclerView.setAdapter(mAdapter);
    // 解决刷新时闪烁问题
    ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    mRecyclerView.addOnItemTouchListener(new MineTeamMemberClickListener(this));
  }

  @Override public void onRefresh() {
    page = 1;
    // Raising the generation invalidates any reply still in flight, such as a load-more for page
    // 3, so it cannot append to the fresh list.
    mGeneration++;
    getData();
  }


  private int page = 1;
  private int mGeneration;

  /**
   * Requests the current page, which the last success has already advanced.
   */
  @Override public void onLoadMoreRequested() {
    getData();
  }

  private TimePickerView startPicker;

  /**
   * Valid only after initSatrtTime has built startPicker.
   */
  public void showTime() {
    startPicker.show();
  }

  private Date mStartDate;

  private void initSatrtTime() {
    mStartDate = Calendar.getInstance().getTime();
    datetime = TimeUtils.date2String(mStartDate, new SimpleDateFormat("yyyy-MM"));

    // The picker shows only year and month, the first two type flags. Choosing one updates row 2
    // at once and then reloads from page 1.
    startPicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
      @Override public void onTimeSelect(Date date, View v) {
        mStartDate = date;
        datetime = TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM"));

        if (mAdapter != null) {
          MultipleItemEntity entity = mAdapter.getData().get(2);
          entity.setField(CommonOb.MultipleFields.TIME, datetime);
          mAdapter.notifyItemChanged(2);
        }

        // The spinner is shown by hand because calling onRefresh directly does not start it;
        // onSuccess turns it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
      }
    }).setType(new boolean[] { true, true, false, false, false, false })
        .setCancelText("取消")
        .setSubmitText("完成")
        .setTitleText("选择开始时间")
        .setTitleSize(15)
        .setSubCalSize(13)
        .setContentTextSize(16)
        .setCancelColor(ContextCompat.getColor(getContext(), R.color.ec_text_666666))
        .setSubmitColor(ContextCompat.getColor(getContext(), R.color.ec_text_red_c20114))
        .setTitleColor(ContextCompat.getColor(getContext(), R.color.ec_text_333333))
        .setTextColorCenter(ContextCompat.getColor(getContext(), R.color.ec_text_red_c20114))
        .setTextColorOut(ContextCompat.getColor(getContext(), R.color.ec_text_666666))
        .isCenterLabel(true)
        .build();
  }

  @Override public void onMessageEvent(MessageEvent event) {
    super.onMessageEvent(event);

    // A sign_in event reloads the list from page 1 for the current month.
    if (event.getAction().equals("sign_in")) {
      onRefresh();
    }
  }
}
