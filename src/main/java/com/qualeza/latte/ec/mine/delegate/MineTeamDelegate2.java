/*
 * Shows a user screen with a summary line of member counts and a paged, filterable list of
 * members. The filters are a date range, set from a period popup or two date pickers, a user-type
 * popup and a keyword search. getData fetches the counts and, on its first response that carries a
 * "date" block, the period table that fills the date fields and builds the period popup. getList
 * fetches one page of members into the adapter. Both requests read the shared fields mStartDay,
 * mEndDay, type, keywords and page when they are sent, so every filter change updates those fields
 * and then re-requests.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.GlobleRecyclerError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.bean.TimeChooseBean;
import com.qualeza.latte.ec.mine.adapter.MineTeamWzgAdapter;
import com.qualeza.latte.ec.widget.TimeChooseWindow;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.joanzapata.iconify.widget.IconTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class MineTeamDelegate2 extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R2.id.mLayoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.mTvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.mTvNumbers)
    AppCompatTextView mTvNumbers;
    @BindView(R2.id.mIconTextView)
    IconTextView mIconTextView;
    @BindView(R2.id.mTv1)
    AppCompatTextView mTv1;
    @BindView(R2.id.mTvStartTime)
    AppCompatTextView mTvStartTime;
    @BindView(R2.id.mTvEndTime)
    AppCompatTextView mTvEndTime;
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.mTvType)
    AppCompatTextView mTvType;
    @BindView(R2.id.mLayoutType)
    LinearLayoutCompat mLayoutType;
    @BindView(R2.id.mIconArrowUser)
    IconTextView mIconArrowUser;
    @BindView(R2.id.mTvUserType)
    AppCompatTextView mTvUserType;
    @BindView(R2.id.mLayoutUserType)
    LinearLayoutCompat mLayoutUserType;
    @BindView(R2.id.mLayoutTime)
    ConstraintLayout mLayoutTime;
    @BindView(R2.id.mEdtSearch)
    AppCompatEditText mEdtSearch;
    @BindView(R2.id.mLayoutSearch)
    LinearLayoutCompat mLayoutSearch;
    @BindView(R2.id.mLayout)
    ConstraintLayout mLayout;
    @BindView(R2.id.mIconSearchAction)
    IconTextView mIconSearchAction;
    @BindView(R2.id.mTvCancel)
    AppCompatTextView mTvCancel;
    @BindView(R2.id.mIconSearch)
    IconTextView mIconSearch;

    /**
     * Holds the member rows. It is created in initRecyclerView, which onBindView runs after the
     * first getData and getList calls have been sent; those calls only touch the adapter from
     * their callbacks.
     */
    private MineTeamWzgAdapter mAdapter;

    private OptionsPickerView<TimeChooseBean> mOptionsPickerView;

    /**
     * Date-only pickers built once in onBindView. Each one writes its own end of the range and
     * triggers onRefresh.
     */
    private TimePickerView startPicker, endPicker;
    /**
     * Parsed forms of mStartDay and mEndDay. They are set from the period table or from a picker,
     * and the shown code never reads them back.
     */
    private Date mEndDate, mStartDate;
    /**
     * Range bounds in "yyyy-MM-dd" form, sent as start_time and end_time by both requests.
     */
    private String mEndDay = "" , mStartDay ="";

    /**
     * Period popup. It stays null until getData's first response with a "date" block runs
     * initContent, which is why onTypeClick checks for null.
     */
    private TimeChooseWindow timeChooseWindow;
    /**
     * User-type popup, built in initUserType from userTypes.
     */
    private TimeChooseWindow userChooseWindow;

    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Key of the selected user-type entry, sent as the "type" parameter. The initial "0" matches
     * the key of the first entry added in initUserType.
     */
    private String type = "0";
    /**
     * One-based. onRefresh resets it to 1, and load-more raises it by one per successful request.
     */
    private int page =1;
    /**
     * While true, getData sends first=1. It turns false only when a response contains "date", so
     * the period setup below runs just once.
     */
    private boolean isFirst = true;
    /**
     * Key into dateObject for the selected period, such as "today" or "current_week".
     */
    private String current_date = "";
    /**
     * Server table mapping each period key to an object with "begin" and "end" strings.
     */
    private JSONObject dateObject;
    /**
     * Search text sent as "keywords". onSearch sets it, and onCancel clears it; onRefresh leaves
     * it as it is.
     */
    private String keywords = "";
    /**
     * While true, getList sends first=1. It clears on the first successful list response of any
     * page.
     */
    private boolean isFirstList = true;
    /**
     * Position in userTypes of the last picked entry. The popup position maps straight to that
     * list index.
     */
    private int userTypeIndex = 0;
    private int contentIndex;

    /**
     * Builds the launch intent and stores the int argument under the extra key "data".
     */
    public static Intent newInstance(Context context , int type){
        Intent intent = new Intent(context, MineTeamDelegate2.class);
        intent.putExtra("data" ,type);
        return intent;
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_mine_team_wzg;
    }


    @Override
    public void onBindView(Bundle saveInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("我的用户");

        // Format string that takes three integers, in the order first, second and other
        // total_count, filled in by getData.
        numberFormate = getString(R.string.mine_user_number);
        // Both requests go out at once, so the first list request carries whatever range mStartDay
        // and mEndDay hold before getData's response arrives.
        getData();
        getList();
        initRecyclerView();
        initSatrtTime();
        initEndTime();
        initUserType();
        // The keyboard's search action clicks the search icon, which runs onSearch through the
        // ButterKnife binding. Returning true consumes the action, and any other action falls
        // through to default handling.
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    mIconSearchAction.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the fixed four-entry user-type list and its popup. Picking an entry stores its key in
     * type, shows its label, resets the arrow icon and reloads from page 1.
     */
    private void initUserType() {
        userTypes.add(new TimeChooseBean("全部用户" ,"0"));
        userTypes.add(new TimeChooseBean("直推用户" ,"1"));
        userTypes.add(new TimeChooseBean("间接用户" ,"2"));
        userTypes.add(new TimeChooseBean("其他用户" ,"3"));

        userChooseWindow = new TimeChooseWindow(mContext ,userTypes);
        userChooseWindow.setBackgroundColor(0);
        userChooseWindow.setListener(new TimeChooseWindow.onItemClickListener() {
            @Override
            public void onItemClick(int position, TimeChooseBean item) {
                userTypeIndex = position;
                type = userTypes.get(userTypeIndex).getKey();
                mIconArrowUser.setText("{icon-arrow-right}");
                mTvUserType.setText(userTypes.get(userTypeIndex).getValue());
                onRefresh();
            }
        });
        
    }

    /**
     * Sets up the list with an empty-state view and registers this activity for load-more.
     */
    private void initRecyclerView() {
        mAdapter = new MineTeamWzgAdapter(R.layout.item_base_mine_team_wzg ,new ArrayList<MultipleItemEntity>());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        //创建一个空布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        AppCompatTextView tvEmpty = view.findViewById(R.id.tvText);
        tvEmpty.setText("暂无明细数据");
        mAdapter.setEmptyView(view);
        mAdapter.setOnLoadMoreListener(this ,mRecyclerView);
    }


    @OnClick(R2.id.mIconBack)
    public void onClick() {
        finish();
    }

    /**
     * Switches to search mode. It hides the time and filter layouts and clears the list without
     * sending a request; the list stays empty until onSearch or onCancel runs.
     */
    @OnClick(R2.id.mIconSearch)
    public void onViewClicked() {
        mLayoutSearch.setVisibility(View.VISIBLE);
        mLayoutTime.setVisibility(View.GONE);
        mLayout.setVisibility(View.GONE);
        mAdapter.setNewData(new ArrayList<MultipleItemEntity>());
    }

    /**
     * Leaves search mode. It restores the layouts, clears keywords and reloads page 1 of the list;
     * the counts from getData are not refetched.
     */
    @OnClick(R2.id.mTvCancel)
    public void onCancel(){
        mLayoutSearch.setVisibility(View.GONE);
        mLayout.setVisibility(View.VISIBLE);
        mLayoutTime.setVisibility(View.VISIBLE);
        hideSoftKeyboard();
        keywords = "";
        page = 1;
        getList();
    }

    /**
     * Searches with the typed text from page 1. The current type and date filters still apply.
     */
    @OnClick(R2.id.mIconSearchAction)
    public void onSearch(){
        keywords = mEdtSearch.getText().toString();
        page = 1;
        getList();
    }

    @OnClick(R2.id.mTvStartTime)
    public void onStartClick(){
        startPicker.show();
    }

    @OnClick(R2.id.mTvEndTime)
    public void onEndClick(){
        endPicker.show();
    }

    /**
     * Opens the period popup only once getData has built it, and swaps the arrow icon while the
     * popup is open; the item listener in initContent sets it back.
     */
    @OnClick(R2.id.mLayoutType)
    public void onTypeClick(View view){
        if(timeChooseWindow != null){
            timeChooseWindow.showPopupWindow(view);
            mIconTextView.setText("{icon-651}");
        }
    }

    @OnClick(R2.id.mTvUserType)
    public void onUserTypeClick(View view){
        if(userChooseWindow != null){
            userChooseWindow.showPopupWindow(view);
            mIconArrowUser.setText("{icon-651}");
        }
    }

    /**
     * Requests the member counts for the current range. The loader is shown on every call.
     */
    private void getData() {

        RestClientBuilder builder = RestClient.builder()
                .url("v1/member/my-member")
                .loader(mContext)
                .params("start_time" ,mStartDay)
                .params("end_time" , mEndDay);
        // The first parameter is sent only until the period table has been received.
        if(isFirst){
            builder.params("first" ,1);
        }
        Call call = builder.success(new ISuccess() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject first = data.getJSONObject("first");
                    JSONObject second = data.getJSONObject("second");
                    JSONObject other = data.getJSONObject("other");
                    // getIntValue yields 0 for a missing total_count, so absent counts show as
                    // zero instead of failing.
                    int firstAll = first.getIntValue("total_count");
                    int secondAll = second.getIntValue("total_count");
                    int otherAll = other.getIntValue("total_count");
                    String result = String.format(numberFormate ,firstAll, secondAll, otherAll);
                    mTvNumbers.setText(result);

                    // Runs only once, on the first response with "date". For example, if
                    // current_date is "today", the "today" entry's begin and end fill both date
                    // fields, and the type label shows the matching period name.
                    if(data.containsKey("date") && isFirst){
                        isFirst = false;
                        dateObject = data.getJSONObject("date");
                        current_date = data.getString("current_date");
                        if(dateObject != null){
                            JSONObject object = dateObject.getJSONObject(current_date);
                            mStartDay = object.getString("begin");
                            mEndDay = object.getString("end");
                            mStartDate = TimeUtils.string2Date(mStartDay ,new SimpleDateFormat("yyyy-MM-dd"));
                            mEndDate = TimeUtils.string2Date(mEndDay ,new SimpleDateFormat("yyyy-MM-dd"));
                            mTvStartTime.setText(mStartDay);
                            mTvEndTime.setText(mEndDay );

                            if("total".equals(current_date)){
                                mTvType.setText("累计");
                            }
                            else if("yesterday".equals(current_date)){
                                mTvType.setText("昨日");
                            }
                            else if("today".equals(current_date)){
                                mTvType.setText("今日");
                            }
                            else if("current_week".equals(current_date)){
                                mTvType.setText("本周");
                            }
                            else if("current_month".equals(current_date)){
                                mTvType.setText("本月");
                            }
                        }
                        // Built here because the popup's entries depend on which period keys the
                        // server returned.
                        initContent();
                    }
                }
            }).error(new GlobleError()).build().get();
            // Keeps the call in the inherited mCalls list alongside the list requests.
            mCalls.add(call);
    }

    @BindString(2132017247)
    String numberFormate;

    /**
     * The start picker shows only year, month and day. A pick overwrites the start date, sets the
     * type label to the custom-filter text and calls onRefresh.
     */
    private void initSatrtTime() {
        startPicker = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mStartDate = date;
                mStartDay = TimeUtils.date2String(mStartDate ,new SimpleDateFormat("yyyy-MM-dd"));
                mTvStartTime.setText(mStartDay);
                mTvType.setText("筛选");
                mIconTextView.setText("{icon-arrow-right}");
                onRefresh();
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("完成")
                .setTitleText("选择开始时间")
                .setTitleSize(15)
                .setSubCalSize(13)
                .setContentTextSize(16)//滚轮文字大小
                .setCancelColor(ContextCompat.getColor(mContext, R.color.ec_text_666666))
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114))
                .setTitleColor(ContextCompat.getColor(mContext,R.color.ec_text_333333))
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114))//设置选中项的颜色
                .setTextColorOut(ContextCompat.getColor(mContext, R.color.ec_text_666666))
                .setLabel("", "", "", "时", "分", "秒")//设置空字符串以隐藏单位提示   hide label
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
    }

    /**
     * Same as the start picker but for the end of the range. The two dates are not compared with
     * each other.
     */
    private void initEndTime() {
        endPicker = new TimePickerBuilder(mContext, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                mEndDate = date;
                mEndDay = TimeUtils.date2String(mEndDate ,new SimpleDateFormat("yyyy-MM-dd"));
                mTvEndTime.setText(mEndDay);
                mTvType.setText("筛选");
                mIconTextView.setText("{icon-arrow-right}");
                onRefresh();
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("完成")
                .setTitleText("选择结束时间")
                .setTitleSize(15)
                .setSubCalSize(13)
                .setContentTextSize(16)//滚轮文字大小
                .setCancelColor(ContextCompat.getColor(mContext, R.color.ec_text_666666))
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114))
                .setTitleColor(ContextCompat.getColor(mContext,R.color.ec_text_333333))
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114))//设置选中项的颜色
                .setTextColorOut(ContextCompat.getColor(mContext, R.color.ec_text_666666))
                .setLabel("", "", "", "时", "分", "秒")//设置空字符串以隐藏单位提示   hide label
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
    }

    /**
     * Period options in the fixed order total, yesterday, today, current_week, current_month,
     * holding only the keys present in dateObject.
     */
    private List<TimeChooseBean> contents = new ArrayList<>();
    private List<TimeChooseBean> userTypes = new ArrayList<>();

    /**
     * Builds the period popup from dateObject. For example, if only "today" and "current_month"
     * exist, contents has two entries, and position 1 selects "current_month".
     */
    private void initContent(){
        if(dateObject != null){
            if(dateObject.containsKey("total")){
                contents.add(new TimeChooseBean("累计" ,"total"));
            }
            if(dateObject.containsKey("yesterday")){
                contents.add(new TimeChooseBean("昨日" ,"yesterday"));
            }
            if(dateObject.containsKey("today")){
                contents.add(new TimeChooseBean("今日" ,"today"));
            }
            if(dateObject.containsKey("current_week")){
                contents.add(new TimeChooseBean("本周" ,"current_week"));
            }
            if(dateObject.containsKey("current_month")){
                contents.add(new TimeChooseBean("本月" ,"current_month"));
            }
        }

        timeChooseWindow = new TimeChooseWindow(mContext ,contents);
        timeChooseWindow.setBackground(0);
        timeChooseWindow.setListener(new TimeChooseWindow.onItemClickListener() {
            @Override
            public void onItemClick(int position, TimeChooseBean item) {
                // Looks up the chosen key's begin and end in dateObject, puts them into both date
                // fields and reloads from page 1.
                contentIndex= position;
                current_date = contents.get(contentIndex).getKey();
                if(dateObject != null){
                    JSONObject object = dateObject.getJSONObject(current_date);
                    mStartDay = object.getString("begin");
                    mEndDay = object.getString("end");
                    mStartDate = TimeUtils.string2Date(mStartDay ,new SimpleDateFormat("yyyy-MM-dd"));
                    mEndDate = TimeUtils.string2Date(mEndDay ,new SimpleDateFormat("yyyy-MM-dd"));
                    mTvStartTime.setText(mStartDay);
                    mTvEndTime.setText(mEndDay );
                }
                mIconTextView.setText("{icon-arrow-right}");
                mTvType.setText(contents.get(contentIndex).getValue());
                onRefresh();
            }
        });

    }

    /**
     * Fetches one page of members for the current filters and either replaces or extends the
     * adapter data.
     */
    private  void  getList(){
        // Snapshots the page being requested. onLoadMoreRequested lowers page right after this
        // call, so the callback needs this copy to record which page actually arrived.
        final int requestPage = page;
        RestClientBuilder builder = RestClient.builder()
                .url("v1/member/member-list")
                .params("start_time" ,mStartDay)
                .params("end_time" , mEndDay)
                .params("type" , type)
                .params("page" , page)
                .params("keywords" ,keywords);
        if(isFirstList){
            builder.params("first" ,1);
        }
        // The blocking loader is shown only for page-1 loads; load-more pages rely on the
        // adapter's own footer.
        if(page ==1 ){
            builder.loader(mContext);
        }
        Call call = builder.success(new ISuccess() {
                @Override
                public void onSuccess(String response) {
                    isFirstList = false;
                    // Commits the page only on success. A failed load-more leaves page unchanged,
                    // so the next scroll retries the same page.
                    page = requestPage;
                    JSONObject jsonObject = JSON.parseObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");

                    JSONArray memberList = data.getJSONArray("memberList");
                    // A missing memberList is treated as an empty page.
                    int size = memberList == null ? 0 : memberList.size();
                    List<MultipleItemEntity> datas = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObj = memberList.getJSONObject(i);
                        MultipleItemEntity entity = MultipleItemEntity.builder()
                                .setField(CommonOb.MultipleFields.IMAGE_URL ,jsonObj.getString("avatar"))
                                .setField(CommonOb.MultipleFields.TITLE ,jsonObj.getString("username"))
                                .setField(CommonOb.MultipleFields.ID ,jsonObj.getString("user_id"))
                                .setField(CommonOb.MultipleFields.TEXT ,jsonObj.getString("address"))
                                .setField(CommonOb.MultipleFields.TIME ,jsonObj.getString("create_time"))
                                .setField(CommonOb.MultipleFields.TAG ,jsonObj.getIntValue("level"))
                                .build();
                        datas.add(entity);
                    }
                    // An empty page ends load-more with the footer hidden. On page 1 it also
                    // clears the list so the empty view shows.
                    if(size == 0){
                        mAdapter.loadMoreEnd(true);
                        if(page == 1){
                            mAdapter.setNewData(datas);
                            // Turns load-more off when the first page does not fill the screen, so
                            // a short list does not trigger extra requests.
                            mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                        }
                    }else{
                        mAdapter.loadMoreComplete();
                        if(page == 1){
                            mAdapter.setNewData(datas);
                            mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                        }else{
                            // Later pages are appended after the rows already shown.
                            mAdapter.addData(datas);
                        }
                    }
                }
            }).error(new GlobleRecyclerError(mAdapter)).build().get();
            mCalls.add(call);
    }

    /**
     * Worked example: with page at 2, page becomes 3, getList captures and sends page 3, and page
     * drops back to 2. On success the callback sets page to 3 and appends the rows.
     */
    @Override
    public void onLoadMoreRequested() {
        // The next page is requested. The page itself advances only when that request succeeds.
        page++;
        getList();
        page--;
    }

    /**
     * Reloads both the counts and page 1 of the list with the current range, type and keywords.
     */
    private void onRefresh(){
        page = 1;
        getData();
        getList();
    }

    @Override
    public void onDestroy() {
        // Drops the anonymous listener, which holds a reference to this activity, before the
        // activity is torn down.
        mEdtSearch.setOnEditorActionListener(null);
        super.onDestroy();
    }


    /**
     * On a "sign_in" event, refreshes everything after a 500 ms delay, posted through a Handler on
     * the current thread's looper.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if(event.getAction().equals("sign_in")){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MineTeamDelegate2.this.onRefresh();
                }
            } ,500);
        }
    }
}
