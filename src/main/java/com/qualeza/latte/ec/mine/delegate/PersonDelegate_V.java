/*
 * Runs the member profile screen as one grid RecyclerView. Position 0 holds a header entity,
 * position 1 holds a group entity that wraps the service shortcuts in setList, and pages of
 * recommended goods follow as the user scrolls. Several REST replies (member-info, member-stat,
 * msg-num, member-profile, sign status, goods) each patch the shared itemEntityHeader or setList
 * and push the change back through mAdapter.setData, so onBindView must build those fixed items
 * before any request is sent. Pull-to-refresh, and reload flags set by EventBus messages, run the
 * same requests again. Sharing builds a QR bitmap plus one share entry per share image, and saving
 * a picture goes through runtime storage-permission checks.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.GlobleRefreshError;
import com.qualeza.latte.ShareBitmapLayout;
import com.qualeza.latte.app.AccountManager;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.ec.config.SignType;
import com.qualeza.latte.ec.config.call.IndexCallMannager;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.listenner.PersonClickListener;
import com.qualeza.latte.ec.main.convert.BP.IndexDataConver_BP;
import com.qualeza.latte.ec.mine.PersonServiceType;
import com.qualeza.latte.ec.mine.adapter.PersonAllAdapter;
import com.qualeza.latte.ec.share.SharePopuwindow;
import com.qualeza.latte.ec.sign.SignInActivity;
import com.qualeza.latte.ec.widget.SortGridDecoration;
import com.qualeza.latte.ec.widget.SuperSwipeRefreshLayout;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.IError;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.QRCodeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;

/**
 * 个人中心
 */
@RuntimePermissions
public class PersonDelegate_V extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R2.id.recyclerViewList)
    RecyclerView recyclerViewList;
    @BindView(R2.id.mSwipeRefreshLayout)
    SuperSwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * The single header entity shown at adapter position 0. getMemberInfo and getUserInfo
     * overwrite its fields and then re-set it at index 0, so it must be the first item the adapter
     * ever receives.
     */
    protected MultipleItemEntity itemEntityHeader;//顶部基本信息

    /**
     * Span count of the grid. Header, service group and any position past the data use all 12
     * spans; each service shortcut uses 12 / 4 = 3, so four fit in a row.
     */
    private final int MAX_GRIDE_VIEW_NUMBER = 12;//网格总跨度
    /**
     * Parallel to mIcons and mNames by index. Entry i of each of the three lists describes the
     * same service shortcut.
     */
    private List<PersonServiceType> mIds = new ArrayList<>();//标签组名ID
    private List<String> mIcons = new ArrayList<>();//标签组名图标
    private List<String> mNames = new ArrayList<>();//标签组名
    /**
     * Service shortcut entities nested in the type-996 group item. removeExam, getMessageNumber
     * and getUserInfo edit this list and then re-set the group item so the grid redraws.
     */
    private List<MultipleItemEntity> setList = new ArrayList<>();//我的服务集合列表数据

    /**
     * Next goods page to request. It starts at 1, onRefresh resets it to 1, and it rises by one
     * after each goods reply that parses.
     */
    private int page = 1;
    /**
     * Ensures the goods title row is appended only once, before the first non-empty goods page.
     */
    private boolean isAddGuess = false;

    private IndexCallMannager indexCall;
    private PersonAllAdapter mAdapter;

    /**
     * Unread message count from member-stat. getMessageNumber compares against it but never stores
     * the new count here.
     */
    private int msgNumber; //消息数量
    private String mAvatar = "";  //用户头像
    /**
     * Member type from member-info. It stays -1 until that reply arrives; together with
     * question_status it decides whether the exam shortcut is shown.
     */
    private int type=-1;
    /**
     * getUserInfo sets this to 0 before calling removeExam, so with the shown code the exam
     * shortcut is taken out after each member-stat reply.
     */
    private int question_status=-1;

    private boolean isLogout = true;
    /**
     * Set by login-related EventBus messages and consumed once in onResume, which then runs a full
     * onRefresh.
     */
    private boolean isReload = false;
    /**
     * Member id from member-info. qrCode puts it into the QR URL, so it is 0 if the QR is built
     * before that reply.
     */
    private int userId;//用户ID

    private String mShareUserName = "";//用户名
    private String mShareAvatar = "";//用户头像
    private int mServiceIndex = -1;
    /**
     * Share image URLs from member-stat. Each one becomes a share entry in qrCode.
     */
    private ArrayList<String> mShareImgs = new ArrayList<>();//分享图片
    /**
     * QR bitmap, created on the first layout QR click. While it is non-null, later clicks reuse
     * the existing shareDatas.
     */
    private Bitmap shareMini;//分享二维码
    /**
     * Entries shown by SharePopuwindow. getShareMemberInfo updates the name and avatar fields of
     * any entries already present.
     */
    private List<MultipleItemEntity> shareDatas = new ArrayList<>();//分享数据
    private UserProfile profile;
    /**
     * The "晋升考核" shortcut entity. It stays null when that name is not in the name array, and
     * removeExam then never touches setList.
     */
    private MultipleItemEntity examItem;//加入考核入口
    /**
     * Position of the exam shortcut in setList, taken from mNames.indexOf. removeExam inserts at
     * and removes from this index.
     */
    private int examIndex=0;//有考核状态插入位置

    /**
     * Sign-in state for today. The header's sign click calls sign() while UN_SIGN, and otherwise
     * only opens the sign calendar.
     */
    private SignType signType=SignType.UN_SIGN;


    /**
     * Pull-to-refresh handler. It sends the same requests as onBindView, except that share info is
     * fetched immediately here instead of after a delay.
     */
    @Override
    public void onRefresh() {
        // Cleared first because getUserInfo refills this list from its reply and hands it to the
        // adapter.
        mShareImgs.clear();
        //获取分享数据
        getShareMemberInfo();
        //获取会员信息
        getMemberInfo();
        //获取用户相关的一些数据
        getUserInfo();
        //是否签到
        isSign();
        // Reset before the goods request, so the first-page branch runs and prunes old goods rows.
        // Any reply still pending for a later page is then dropped by the requestPage check.
        page = 1;
        //获取推荐商品
        getCardRecommendList();
    }

    /**
     * Called by the adapter's load-more. It asks for the current page, which the previous
     * successful reply already advanced.
     */
    @Override
    public void onLoadMoreRequested() {
        //获取推荐商品
        getCardRecommendList();
    }

    /**
     * The layout resource containing the bound RecyclerView and SuperSwipeRefreshLayout.
     */
    @Override
    public Object setLayout() {
        return R.layout.delegate_person;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Order matters here. initDefualtViewConfig creates mAdapter and adds the header at index
        // 0, and initRecycler then appends the service group at index 1. Only after that can the
        // requests patch those positions.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //初始化仅需要执行一次的操作
        initDefualtViewConfig();
        //初始化RecyclerView
        initRecycler();
        //获取会员信息
        getMemberInfo();
        //获取用户相关的一些数据
        getUserInfo();
        //是否签到
        isSign();
        // Share profile info is requested two seconds after binding rather than with the other
        // calls. onRefresh requests it immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取分享数据
                getShareMemberInfo();
            }
        },2000);
        //获取推荐商品列表
        getCardRecommendList();
    }

    /**
     * Creates the adapter, its click hooks, the grid layout and item decoration, and adds the
     * header entity. It runs once per view binding.
     */
    private void initDefualtViewConfig() {
        final List<MultipleItemEntity> data = new ArrayList<>();
        mAdapter = new PersonAllAdapter(data);
        //签到点击监听
        mAdapter.setmSignClickLisener(new View.OnClickListener() {
            // The sign-in click branches on signType. While UN_SIGN it posts a sign-in; otherwise
            // it opens the calendar with type "-1" and empty award strings.
            @Override
            public void onClick(View v) {
                //签到
                if(signType==SignType.UN_SIGN){
                    sign();
                }else {
                  //去签到日历页
                    goToSignCalendar("-1","","");
                }
            }
        });
        // Shares this fragment's mCalls list and the adapter with IndexCallMannager, which
        // checkSku delegates to.
        indexCall = new IndexCallMannager(_mActivity,getContext(), mCalls, mAdapter);
        recyclerViewList.setAdapter(mAdapter);
        //给RecycleView设置间距
        recyclerViewList.addItemDecoration(new SortGridDecoration(mContext, 8));
        // Registers this fragment as the load-more listener, so scrolling to the end calls
        // onLoadMoreRequested with recyclerViewList.
        mAdapter.setOnLoadMoreListener(this, recyclerViewList);

        // Each item's span comes from its SPAN_SIZE field. For example, a service shortcut with 3
        // takes a quarter of the 12-span row.
        final GridLayoutManager manager = new GridLayoutManager(mContext, MAX_GRIDE_VIEW_NUMBER, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the data list, such as the adapter's load-more footer, take the
                // full width of 12.
                if (position < mAdapter.getData().size()) {
                    return mAdapter.getData().get(position).getField(CommonOb.MultipleFields.SPAN_SIZE);
                }
                return MAX_GRIDE_VIEW_NUMBER;
            }
        });
        recyclerViewList.setLayoutManager(manager);

        // Touch-based clicks on grid items are handled by PersonClickListener, which receives this
        // fragment.
        recyclerViewList.addOnItemTouchListener(new PersonClickListener(this));
        mAdapter.setmServiceClickListenerV(new PersonAllAdapter.OnServiceClickListener() {

            @Override
            public void onQrClick(Bitmap mini) {
                // A QR tap reported by the adapter passes its bitmap to qrClick, which saves it
                // after a storage-permission check.
                qrClick(mini);
            }
        });

        //顶部
        itemEntityHeader = MultipleItemEntity.builder()
                .setItemType(1000)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, MAX_GRIDE_VIEW_NUMBER)
                .setField("type",-1)//用户会员类型
                .setField("username", "")
                .setField("high_name","")
                .setField("avatar", "sss")
                .setField("integral", 1)
                .setField("code", "")
                .setField("balance", "0.00")//账户余额
                .setField("wallet", "0.00")//累计提现
                .setField("phone", "")
                .setField("bgimg", "sss")
                .setField("id", 0)
                .setField("generalize_id", 0)
                .setField("img","htt")
                .setField("wait_pay_num", 0)
                .setField("wait_rec_num", 0)
                .setField("wait_eva_num", 0)
                .setField("wait_sales_num", 0)
                .setField("waitProfit", "0.00")  //预计收益
                .setField("sign",false)
                .build();
        // Added as the first item so it sits at index 0. sign and isSign check for type 1000
        // there, and the member replies re-set index 0. The placeholder field values stay until
        // the replies overwrite them.
        mAdapter.addData(itemEntityHeader);
    }


    /**
     * Builds the service shortcut entities from the resource arrays and appends one full-width
     * group item (type 996) that carries them.
     */
    private void initRecycler() {

        // The lists are cleared so that calling this again does not duplicate shortcuts or ids.
        mIcons.clear();
        mNames.clear();
        mIds.clear();
        setList.clear();
        // The icon array decides how many shortcuts are built. The name array and mIds must have
        // at least that many entries, in the same order, or get(i) fails.
        final String[] icons = getResources().getStringArray(R.array.person_service_icon_array);
        final List<String> listIcon = Arrays.asList(icons);
        mIcons.addAll(listIcon);
        final String[] names = getResources().getStringArray(R.array.person_service_name_array);
        final List<String> listNames = Arrays.asList(names);
        mNames.addAll(listNames);
        //添加一组服务的标识
        mIds.add(PersonServiceType.COUPON);
        mIds.add(PersonServiceType.INTEGRAL);
        mIds.add(PersonServiceType.FOOTER);
        mIds.add(PersonServiceType.ADDRESS);
        mIds.add(PersonServiceType.MESSAGE);
        mIds.add(PersonServiceType.SERVICE);
        mIds.add(PersonServiceType.US);
        mIds.add(PersonServiceType.EXAM);
        mIds.add(PersonServiceType.QR);
        mIds.add(PersonServiceType.SETTING);
        //考核入口
        examIndex=mNames.indexOf("晋升考核");
        //添加一组服务,由于RecycleView的每一项都需要传人id，所以这里遍历
        int size = mIcons.size();
        // Each shortcut spans 3 of 12 columns and starts with TAG 0. The message entry's TAG is
        // later set to the unread count.
        for (int i = 0; i < size; i++) {
            MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setItemType(109)
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, MAX_GRIDE_VIEW_NUMBER / 4)//span长度
                    .setField(CommonOb.MultipleFields.ID, mIds.get(i))//ID
                    .setField(CommonOb.MultipleFields.IMAGE_URL, mIcons.get(i))//icon
                    .setField(CommonOb.MultipleFields.NAME, mNames.get(i))//名称
                    .setField(CommonOb.MultipleFields.TAG, 0)//数字
                    .build();
            setList.add(entity);
            // When examIndex is -1 this never matches, and examItem stays null.
            if(i==examIndex){
                examItem=entity;
            }
        }
        final MultipleItemEntity entities = MultipleItemEntity.builder()
                .setItemType(996)//服务类型
                .setField(CommonOb.MultipleFields.SPAN_SIZE, MAX_GRIDE_VIEW_NUMBER)
                .setField(CommonOb.MultipleFields.LIST, setList)//服务长列表
                .build();
        // Appended right after the header, so the group normally sits at index 1. Later code finds
        // it by item type 996, not by position.
        mAdapter.addData(entities);

    }

    /**
     * Forwards to IndexCallMannager, which was built with this fragment's calls list and adapter.
     */
    public void checkSku(int goodsId, int skuId, int num) {
        indexCall.checkSku(goodsId, skuId, num);
    }

    //----------------------------商品推荐数据获取Start----------------------------//
    private void getCardRecommendList() {
        // Captures the page this request asks for. If onRefresh resets page while this call is
        // pending, for example from 3 back to 1, the reply sees 1 != 3 and is ignored.
        final int requestPage = page;
        final Call call = RestClient.builder()
                .url("v1/goods/category")
                .params("first_cat_id", 0)
                .params("page", page)
                .params("recommend", "member")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A reply asked for before a refresh reset the page is dropped.
                        if (page != requestPage) {
                            return;
                        }
                        try {
                            JSONObject result = JSON.parseObject(response);
                            JSONObject data = result.getJSONObject("data");
                            JSONArray lists = data.getJSONArray("goodsList");
                            //返回的数据长度
                            int returnSize = lists == null ? 0 : lists.size();
                            // The title row is added only when the first non-empty page arrives,
                            // so an empty list never shows a lone title.
                            if (!isAddGuess && returnSize > 0) {
                                mAdapter.addData(IndexDataConver_BP.getBP_GusseLove_Title("商品推荐"));
                                isAddGuess = true;
                            }
                            final List<MultipleItemEntity> entities = new ArrayList<>();
                            for (int i = 0; i < returnSize; i++) {
                                final JSONObject jsonObject = lists.getJSONObject(i);
                                final List<MultipleItemEntity> entityLables = new ArrayList<>();
                                final JSONArray jsonArray = jsonObject.getJSONArray("lable_list");
                                // A goods entry without "lable_list" gets an empty label list
                                // instead of failing.
                                int labelSize = jsonArray == null ? 0 : jsonArray.size();
                                for (int j = 0; j < labelSize; j++) {
                                    entityLables.add(IndexDataConver_BP.getBP_GusseLove_Label(jsonArray.getJSONObject(j)));
                                }
                                // The index within this page (i) is passed to the converter, not
                                // an overall position.
                                entities.add(IndexDataConver_BP.getBP_GusseLove_Detail(jsonObject, entityLables, i));
                            }
                            // An empty page ends load-more. On page 1, setNewData with the
                            // adapter's own list resets its state, and
                            // disableLoadMoreIfNotFullPage stops load-more when the rows do not
                            // fill the screen.
                            if (returnSize == 0) {
                                mAdapter.loadMoreEnd(true);
                                if (page == 1) {
                                    List<MultipleItemEntity> list = mAdapter.getData();
                                    mAdapter.setNewData(list);
                                    mAdapter.disableLoadMoreIfNotFullPage(recyclerViewList);
                                }
                            } else {
                                mAdapter.loadMoreComplete();
                                // A non-empty first page, as after a refresh, first drops every
                                // type-8 entry and then adds the new goods. A refresh that returns
                                // an empty first page leaves the old type-8 rows in place.
                                if (page == 1) {
                                    //刷新时移除旧的推荐商品
                                    List<MultipleItemEntity> list = mAdapter.getData();
                                    // Walks backwards, so removing index i does not shift entries
                                    // that have not been checked yet.
                                    for (int i = (list.size() - 1); i >= 0; i--) {
                                        MultipleItemEntity item = (MultipleItemEntity) list.get(i);
                                        if (item.getItemType() == 8) {
                                            list.remove(i);
                                        }
                                    }
                                    mAdapter.setNewData(list);
                                    mAdapter.disableLoadMoreIfNotFullPage(recyclerViewList);
                                }
                                mAdapter.addData(entities);
                            }
                            // page advances after every response that parses, including an empty
                            // one. A parse exception fails the load-more and leaves page unchanged.
                            page++;
                        } catch (Exception e) {
                            // Any parse or data error marks load-more as failed, so the adapter
                            // can request the same page again.
                            e.printStackTrace();
                            mAdapter.loadMoreFail();
                        }

                    }
                }).error(new GlobleRefreshError(mSwipeRefreshLayout))
                .build()
                .get();
        // Every request call is recorded in mCalls. sign and isSign do not record theirs.
        mCalls.add(call);
    }
    //----------------------------商品推荐数据获取End----------------------------//

    /**
     * 获取用户资料
     */
    private void getMemberInfo() {
        // Loads the member, profile and recruit objects and writes them into the header. It also
        // updates the first stored UserProfile and posts a "user_info" event for other screens.
        final Call call = RestClient.builder()
                .url("v1/member/member-info")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Stops the pull-to-refresh spinner that getUserInfo may have started.
                        // Whichever of the two replies arrives first stops it.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // Assumes "data", "member", "memberProfile" and "recruit" are all present.
                        // The reads below fail if any of them is missing.
                        final JSONObject data = JSON.parseObject(response).getJSONObject("data");
                        final JSONObject member = data.getJSONObject("member");
                        final JSONObject memberProfile = data.getJSONObject("memberProfile");
                        final JSONObject recruit = data.getJSONObject("recruit");
                        final String username = member.getString("username");
                        final String high_name=member.getString("high_name");
                        mAvatar = memberProfile.getString("avatar");
                        type = member.getIntValue("type");//用户类型，决定了考核入口显示
                        // type must be assigned before removeExam, because removeExam decides from
                        // type and question_status.
                        removeExam();
                        String typeName=member.getString("typeName");//等级名称
                        // Fallback label. For example, with an empty typeName and type 2,
                        // default_store_name is used; with type 1 or less, default_general_name is
                        // used.
                        if(TextUtils.isEmpty(typeName)){
                            if(type>1){
                                typeName=member.getString("default_store_name");
                            }else {
                                typeName=member.getString("default_general_name");
                            }
                        }
                        final int integral = member.getIntValue("integral");
                        final String code = member.getString("code");
                        final String balance = member.getString("balance");
                        final String wallet = member.getString("wallet");
                        final String phone = member.getString("phone");
                        final String bgimg = memberProfile.getString("bgimg");
                        // Kept in a field because qrCode builds the share URL from it.
                        userId = member.getIntValue("id");
                        final int generalizeId = member.getIntValue("generalize_id");
                        final String img = recruit.getString("img");
                        itemEntityHeader.setField("username", username);
                        itemEntityHeader.setField("high_name", high_name);
                        itemEntityHeader.setField("avatar", mAvatar);
                        itemEntityHeader.setField("type", type);
                        itemEntityHeader.setField("typeName", typeName);
                        itemEntityHeader.setField("integral", integral);
                        itemEntityHeader.setField("code", code);
                        itemEntityHeader.setField("balance", balance);
                        itemEntityHeader.setField("wallet", wallet);
                        itemEntityHeader.setField("phone", phone);
                        itemEntityHeader.setField("bgimg", bgimg);
                        itemEntityHeader.setField("id", userId);
                        itemEntityHeader.setField("generalize_id", generalizeId);
                        itemEntityHeader.setField("img", img);
                        // Re-setting index 0 makes the adapter redraw the header with the new
                        // fields.
                        mAdapter.setData(0, itemEntityHeader);
                        //更新本地用户信息
                        try {
                            // Only the first stored profile is updated. With no stored profile
                            // nothing is written and no event is posted, and database errors are
                            // only printed.
                            final List<UserProfile> users = DatabaseManager.getInstance().getDao().loadAll();
                            if (users.size() > 0) {
                                final UserProfile profile = users.get(0);
                                profile.setAvatar(mAvatar);
                                profile.setName(username);
                                profile.setHighName(high_name);
                                profile.setTypeName(typeName);
                                profile.setType(type);
                                DatabaseManager.getInstance().getDao().update(profile);
                                EventBus.getDefault().post(new MessageEvent<String>("user_info", ""));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).error(new GlobleRefreshError(mSwipeRefreshLayout))
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * 根据用户类型和考核状态添加或删除考核入口
     */
    private void removeExam(){
        // The exam shortcut is shown only when type is 1 and question_status is 1. Every other
        // combination removes it.
        if(type==1&&question_status==1){
            final List<MultipleItemEntity> data=mAdapter.getData();
            final int len=data.size();//长度
            for (int j=0;j<len;j++){
                final MultipleItemEntity item=data.get(j);
                final int itemType=item.getItemType();
                // Reinserts only if it is absent, so repeated calls do not add it twice. The
                // method returns after updating the first group item.
                if(itemType==996&&examItem!=null&&!setList.contains(examItem)){
                    setList.add(examIndex,examItem);
                    item.setField(CommonOb.MultipleFields.TEXT,setList);
                    mAdapter.setData(j,item);
                    return;
                }
            }
        }else {
            // Removal runs only when the shortcut is currently in setList, where the insert above
            // placed it at examIndex.
            if(examItem!=null&&setList.contains(examItem)){
                final List<MultipleItemEntity> data=mAdapter.getData();
                final int len=data.size();//长度
                for (int j=0;j<len;j++){
                    final MultipleItemEntity item=data.get(j);
                    final int itemType=item.getItemType();
                    if(itemType==996){
                        // Removes by index rather than by object, relying on the exam entry still
                        // sitting at examIndex.
                        setList.remove(examIndex);
                        item.setField(CommonOb.MultipleFields.TEXT,setList);
                        mAdapter.setData(j,item);
                    }
                }
            }
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        final String action = event.getAction();
        // Order-related events only change the counters from member-stat, so only that request is
        // sent again.
        if ("order_cancel".equals(action)
                || action.equals("order_get_good")
                || action.equals("order_cancel")
                || action.equals("order_delete")
                || "order_detail_commit".equals(action)
                || "order_list_pay_success".equals(action)
                || "order_delete".equals(action)
                || "order_get_success".equals(action)
                || "cart_num".equals(action)) {
            //更新订单信息
            getUserInfo();
        } else if ("pay_success".equals(action) || "balance_success".equals(action)) {
            //更新订单信息
            getUserInfo();
            // Payment events change both the order counts and the balance shown from member-info.
            getMemberInfo();
        } else if ("upload_shop".equals(action) || "withdraw_success".equals(action) || "upload_avatar".equals(action) || "update_user_info".equals(action)) {
            // Profile, avatar, shop and withdrawal changes only need member-info again.
            getMemberInfo();
        } else if ("logout".equals(action) || "sign_up".equals(action) ) {
            // Account changes are not reloaded here. The flag makes the next onResume run a full
            // onRefresh.
            isLogout = true;
            isReload = true;
        }else if("sign_in".equals(action)){
            // After a sign-in event the next onResume runs a full refresh.
            isReload = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the refresh, so each reload request causes exactly one
        // onRefresh.
        if (isReload) {
            isReload = false;
            onRefresh();
        }

        // Opens the sign-in screen whenever no account is signed in. The message count request is
        // still sent afterwards.
        if (!AccountManager.isSignIn()) {
            startActivity(SignInActivity.newInstance(mContext));
        }

        //获取信息数量
        getMessageNumber();
    }

    /**
     * 获取消息数量
     */
    private void getMessageNumber() {
        // Fetches the unread count and, when it differs from msgNumber, writes it into the message
        // shortcut's TAG and re-sets every type-996 item.
        final Call call = RestClient.builder()
                .url("v1/member/msg-num")
                .success(response -> {
                    final JSONObject result = JSON.parseObject(response);
                    final int num = (int) result.getIntValue("data");
                    // A count equal to the member-stat value changes nothing. Because msgNumber is
                    // not updated here, a later different count keeps triggering the update.
                    if (msgNumber != num) {
                        int i = 0;//服务列表中的位置
                        for (MultipleItemEntity sss : setList) {
                            // Entries without an ID are skipped, and the position counter i
                            // advances only for entries that have one.
                            PersonServiceType type = (PersonServiceType) sss.getField(CommonOb.MultipleFields.ID);
                            if (EmptyUtils.isNotEmpty(type)) {
                                switch (type) {
                                    case MESSAGE:
                                        sss.setField(CommonOb.MultipleFields.TAG, num);
                                        // Writes the same entity back at index i, then walks the
                                        // adapter data to re-set the group so the badge redraws.
                                        setList.set(i, sss);
                                        List<MultipleItemEntity> list = mAdapter.getData();
                                        int len = list.size();
                                        for (int index = 0; index < len; index++) {
                                            final MultipleItemEntity item = list.get(index);
                                            if (item.getItemType() == 996) {
                                                item.setField(CommonOb.MultipleFields.TEXT, setList);
                                                mAdapter.setData(index, item);
                                            }

                                        }
                                        break;
                                    default:
                                        break;
                                }
                                i++;
                            }

                        }

                    }
                }).error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * Shows the refresh spinner before the member-stat request. A successful reply hides it, and
     * the error handler receives the same layout.
     */
    private void getUserInfo() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        final Call call = RestClient.builder()
                .url("v1/member/member-stat")
                .success(response -> {
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    final JSONObject result = JSON.parseObject(response);
                    final JSONObject data = result.getJSONObject("data");
                    final JSONObject coupon = data.getJSONObject("coupon");
                    final JSONObject order_data = data.getJSONObject("order_data");
                    final JSONObject storeData = data.getJSONObject("storeData");
                    final JSONObject profitData = data.getJSONObject("profitData");
                    // Stored so getMessageNumber can compare against it later.
                    msgNumber = (int) data.getIntValue("msg_num");
                    // question_status is forced to 0 before removeExam, so this reply always takes
                    // the exam shortcut out if it is present.
                    question_status=0;
                    removeExam();
                    final int wait_pay_num = (int) order_data.getIntValue("wait_pay_num");
                    final int wait_rec_num = (int) order_data.getIntValue("wait_rec_num");
                    final int wait_eva_num = (int) order_data.getIntValue("wait_eva_num");
                    final int wait_sales_num = (int) order_data.getIntValue("wait_sales_num");
                    final String waitProfit = data.getString("waitProfit");
                    itemEntityHeader.setField("wait_pay_num", wait_pay_num);
                    itemEntityHeader.setField("wait_rec_num", wait_rec_num);
                    itemEntityHeader.setField("wait_eva_num", wait_eva_num);
                    itemEntityHeader.setField("wait_sales_num", wait_sales_num);
                    itemEntityHeader.setField("waitProfit", waitProfit);
                    // The four order counters and the expected profit are written into the header,
                    // which is then redrawn at index 0.
                    mAdapter.setData(0, itemEntityHeader);
                    //分享图片数组
                    final JSONArray shareImgs = data.getJSONArray("share_imgs");
                    // A missing "share_imgs" array clears the share images and leaves the list
                    // empty.
                    int len = shareImgs == null ? 0 : shareImgs.size();
                    mShareImgs.clear();
                    for (int i = 0; i < len; i++) {
                        String s = shareImgs.getString(i);
                        mShareImgs.add(s);
                    }
                    // The adapter receives the refilled share image list.
                    mAdapter.setmShareImgs(mShareImgs);

                    MultipleItemEntity item;
                    int i = 0;//服务列表中的位置
                    // Sets the message shortcut's badge from msg_num and re-sets each type-996
                    // item. The switch assumes every shortcut has a non-null ID.
                    for (MultipleItemEntity sss : setList) {
                        PersonServiceType type = (PersonServiceType) sss.getField(CommonOb.MultipleFields.ID);
                        switch (type) {
                            case MESSAGE:
                                sss.setField(CommonOb.MultipleFields.TAG, msgNumber);
                                setList.set(i, sss);
                                List<MultipleItemEntity> list = mAdapter.getData();
                                int size = list.size();
                                for (int index = 0; index < size; index++) {
                                    item = list.get(index);
                                    if (item.getItemType() == 996) {
                                        item.setField(CommonOb.MultipleFields.TEXT, setList);
                                        mAdapter.setData(index, item);
                                    }

                                }
                                break;
                            default:
                                break;
                        }
                        i++;
                    }


                }).error(new GlobleRefreshError(mSwipeRefreshLayout))
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * Loads the nickname and avatar used on share images and stamps them into any share entries
     * that already exist.
     */
    private void getShareMemberInfo() {
        final Call call = RestClient.builder()
                .url("v1/member/member-profile")
                .success(response -> {
                    JSONObject result = JSON.parseObject(response);
                    final JSONObject data = result.getJSONObject("data");
                    mShareAvatar = data.getString("avatar");
                    mShareUserName = data.getString("nickname");
                    // An empty nickname falls back to the name and avatar of the first stored
                    // UserProfile, which is also kept in the profile field.
                    if(TextUtils.isEmpty(mShareUserName)){
                        try {
                            List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
                            if (list != null && list.size() > 0) {
                                profile = list.get(0);
                                mShareAvatar = profile.getAvatar();
                                mShareUserName= profile.getName();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Existing entries are updated in place. Entries built later by qrCode read
                    // the fields directly.
                    int i = 0;
                    for (MultipleItemEntity item : shareDatas) {
                        item.setField(CommonOb.MultipleFields.NAME, mShareUserName)
                                .setField(CommonOb.MultipleFields.TITLE, mShareAvatar);
                        shareDatas.set(i, item);
                        i++;
                    }
                }).error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // On error both share fields become empty strings, so share images are
                        // drawn without a name or avatar.
                        mShareAvatar = "";
                        mShareUserName = "";
                    }
                })
                .build()
                .get();
        mCalls.add(call);

    }

    /**
     * Builds a 100x100 black-on-white QR of API_HOST + "h5/index.html?uid=" + userId; userId 42,
     * for example, gives a URL ending in "?uid=42". It then adds one share entry per share image
     * and, when asked, opens the share popup.
     */
    public void qrCode(boolean resultOnClick) {
        shareMini = QRCodeUtil.createQRCodeBitmap(Latte.getConfiguration(ConfigKeys.API_HOST) + "h5/index.html?uid=" + userId, 100, 100, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        int len = mShareImgs.size();
        MultipleItemEntity item;
        // Each entry pairs one share image with the same QR bitmap, name and avatar. If there are
        // no share images, no entries are added.
        for (int i = 0; i < len; i++) {
            item = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.IMAGE_URL, mShareImgs.get(i))
                    .setField(CommonOb.MultipleFields.TEXT, shareMini)
                    .setField(CommonOb.MultipleFields.NAME, mShareUserName)
                    .setField(CommonOb.MultipleFields.TITLE, mShareAvatar)
                    .build();
            shareDatas.add(item);
        }

        // true comes from the layout click. false only builds the data without showing anything.
        if (resultOnClick) {
            showShareWindow();
        }
    }

    /**
     * 布局图标被点击事件
     */

    public void onLayoutQrClick() {
        // Only the first click builds the QR and share entries. Later clicks show the existing
        // shareDatas without rebuilding them.
        if (shareMini == null) {
            qrCode(true);
        } else {
            showShareWindow();
        }
    }


    /**
     * Shows the share popup over shareDatas. Its save callback goes through the storage-permission
     * check before saveBitmap runs.
     */
    private void showShareWindow() {
        SharePopuwindow mSelectImgPopupWindow = new SharePopuwindow(mContext, shareDatas);
        mSelectImgPopupWindow.setListener(new SharePopuwindow.OnShareLisener() {
            @Override
            public void onSave(Bitmap bitmap, String userAvatar) {
                // The PermissionsDispatcher helper for this class checks WRITE_EXTERNAL_STORAGE
                // and calls saveBitmap once the permission is granted.
                PersonDelegate_VPermissionsDispatcher.saveBitmapWithPermissionCheck(PersonDelegate_V.this, bitmap, userAvatar);
            }
        });
        mSelectImgPopupWindow.showPopupWindow();
    }

    /**
     * Target of qrClick's permission-checked call. It writes the bitmap with the avatar through
     * ShareBitmapLayout and shows the path that was returned.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onSaveBitmap(Bitmap bitmap, String userAvatar) {
        String path = new ShareBitmapLayout(mContext).createShareFileByUtil(bitmap, userAvatar);
        showMessage("图片保存成功到：" + path);
    }

    /**
     * Target of the share popup's save callback. It saves in the same way as onSaveBitmap.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void saveBitmap(Bitmap bitmap, String userAvatar){
        String path = new ShareBitmapLayout(mContext).createShareFileByUtil(bitmap, userAvatar);
        showMessage("图片保存成功到：" + path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the dispatcher can resume the pending save, or call the
        // denied or never-ask handler.
        PersonDelegate_VPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Shown before the system prompt when an explanation is due. The request object continues or
     * cancels the pending save.
     */
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onSaveShowRationale(PermissionRequest request) {
        showRationaleDialog(request);
    }

    /**
     * Runs when the user declines storage access. The image is not saved.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onSavePernissionDenied() {
        showMessage("不允许保存图片进行分享");
    }

    /**
     * Runs when the user has chosen never to be asked again. The save cannot go on until storage
     * access is granted in system settings.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onSaveNeverAskAgain() {
        showMessage("永久拒绝存储权限");
    }

    /**
     * 二维码被点击
     */
    public void qrClick(Bitmap bitmap) {
        //需要验证是否支持存储
        PersonDelegate_VPermissionsDispatcher.onSaveBitmapWithPermissionCheck(this, bitmap, mAvatar);
    }

    /**
     * 每日点击签到
     */
    public void sign() {
        // Posts a raw sign-in request. On success the header's "sign" flag is set, the calendar
        // opens with the award data, and signType becomes SIGNED.
        RestClient.builder()
                .url("v1/user-sign/sign")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final JSONObject result = JSON.parseObject(response);
                        final JSONObject data = result.getJSONObject("data");
                        final String award_type = data.getString("award_type");
                        final String integral_award = data.getString("integral_award");
                        final String coupon_award = data.getString("coupon_award");
                        //如果签到成功，则设置为已签到
                        final MultipleItemEntity item = mAdapter.getData().get(0);
                        // The header is updated only if index 0 still holds the type-1000 header
                        // item.
                        if (item.getItemType() == 1000) {
                            item.setField("sign", true);
                            mAdapter.setData(0, item);
                        }
                        // An empty award_type is sent as "0". goToSignCalendar reads signType
                        // before the next line sets SIGNED, so the calendar's "sign" extra still
                        // holds the earlier value.
                        goToSignCalendar(TextUtils.isEmpty(award_type)?"0":award_type,integral_award,coupon_award);
                        signType=SignType.SIGNED;

                    }
                })
                .error(new GlobleError() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // After the global error handling, the calendar opens one second later
                        // with type "-1" and empty award strings.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToSignCalendar("-1","","");
                            }
                        },1000);

                    }
                })
                .raw()
                .build()
                .postRaw();
    }

    /**
     * 查询是否签到
     */
    private void isSign() {
        // Asks whether today's sign-in is done, sets signType from the boolean "data", and mirrors
        // it into the header's "sign" field.
        RestClient.builder()
                .url("v1/user-sign/is-sign")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final JSONObject result = JSON.parseObject(response);
                        final boolean flag = result.getBooleanValue("data");
                        // A missing or false "data" reads as false and gives UN_SIGN, so the next
                        // click tries to sign in.
                        signType=flag?SignType.SIGNED:SignType.UN_SIGN;
                        //同步顶部的签到状态
                        final MultipleItemEntity item = mAdapter.getData().get(0);
                        // As in sign(), only a type-1000 item at index 0 is treated as the header.
                        if (item.getItemType() == 1000) {
                            item.setField("sign", flag);
                            mAdapter.setData(0, item);
                        }
                    }
                })
                .error(new GlobleError() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                    }
                })
                .raw()
                .build()
                .postRaw();
    }

    /**
     * 去签到日历
     */
    private void goToSignCalendar(String type, String integral, String coupon){
        // Opens the sign calendar route, passing type, integral and coupon as strings plus the
        // current signType as a serializable extra.
        ARouter.getInstance()
                .build("/sign/activity")
                .withString("type", type)
                .withString("integral", integral)
                .withString("coupon", coupon)
                .withSerializable("sign", signType)
                .navigation();
    }

}
