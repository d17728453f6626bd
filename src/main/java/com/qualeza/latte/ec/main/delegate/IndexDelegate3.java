/*
 * Builds and drives the store's home screen. onBindView requests the member profile, the home top
 * block (banners, menu, message badge, coupon, share images), the special activity block and the
 * seckill sessions. The seckill response inserts its rows and then requests the first page of the
 * liked-goods feed, so goods always follow the seckill rows in mAdapter. Pull-to-refresh and the
 * login/logout events reset the paging flags and send the same requests again. An AppBarLayout
 * offset listener and a list scroll listener keep swipe refresh, the back-to-top button, the
 * seckill indicator and the toolbar colour in step. A Handler loop shows short popups with recent
 * buyer names, and sharing builds a QR bitmap and share cards whose saving goes through a storage
 * permission check.
 */
package com.qualeza.latte.ec.main.delegate;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.ImagePreview;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.GlobleRefreshRecyclerError;
import com.qualeza.latte.ShareBitmapLayout;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.ec.config.NavigationUtil;
import com.qualeza.latte.ec.config.call.IndexCallMannager;
import com.qualeza.latte.ec.config.glide.BannerGuideImageLoader;
import com.qualeza.latte.ec.config.util.BadgeUtil;
import com.qualeza.latte.ec.config.util.ViewShowCountUtils;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.listenner.IndexClickListener3;
import com.qualeza.latte.ec.main.adapter.IndexConfigAdapter;
import com.qualeza.latte.ec.main.adapter.IndexMainTabAdapter;
import com.qualeza.latte.ec.main.adapter.IndexRecyclerAdapter3;
import com.qualeza.latte.ec.main.adapter.MyCommonNavigatorAdapter;
import com.qualeza.latte.ec.main.convert.BP.IndexDataConver_BP;
import com.qualeza.latte.ec.main.convert.IndexDataConverter;
import com.qualeza.latte.ec.share.SharePopuwindow;
import com.qualeza.latte.ec.statistic.DataCoverUtil;
import com.qualeza.latte.ec.statistic.action.StatisticAction;
import com.qualeza.latte.ec.widget.IndexCouponWindow;
import com.qualeza.latte.ec.widget.SortGridDecoration;
import com.qualeza.latte.ec.widget.SuperSwipeRefreshLayout;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.IError;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.widget.MarqueeView;
import com.qualeza.latte.ui.widget.SearchView;
import com.qualeza.latte.ui.widget.viewpagerlayout.AutoPlayRecyclerView;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.ImageOptionUtils;
import com.qualeza.latte.util.QRCodeUtil;
import com.qualeza.latte.util.log.LatteLogger;
import com.google.android.material.appbar.AppBarLayout;
import com.joanzapata.iconify.widget.IconTextView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.BackgroundToForegroundTransformer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import me.jessyan.autosize.utils.AutoSizeUtils;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;

import retrofit2.Call;

/**
 * Implements the focus, refresh, load-more and navigator scroll callbacks, so the search view, the
 * swipe layout, mAdapter and MyCommonNavigatorAdapter can all call back into this fragment.
 */
public class IndexDelegate3 extends BaseFragment implements
        View.OnFocusChangeListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, MyCommonNavigatorAdapter.ScrollViewAtPostion {
    /**
     * Each style key is compared with the "plate_index" value returned by the special activity
     * endpoint, and each key selects its own item type for the single row shown in listConfig.
     */
    public static final String CONFIG_STYLE_1 = "style_1_1";
    public static final String CONFIG_STYLE_2_1 = "style_2_1";
    public static final String CONFIG_STYLE_2_2 = "style_2_2";
    public static final String CONFIG_STYLE_3_1 = "style_3_1";
    public static final String CONFIG_STYLE_3_2 = "style_3_2";
    public static final String CONFIG_STYLE_3_3 = "style_3_3";
    static boolean isTurning;
    /**
     * Created in onBindView before indexCall, because IndexCallMannager receives this adapter in
     * its constructor.
     */
    private IndexRecyclerAdapter3 mAdapter = null;
    public static final int MAIN_INDEX = 0;
    @BindView(R2.id.mBanner_View1)
    AutoPlayRecyclerView mBanner;
    @BindView(R2.id.mRecycler_View)
    RecyclerView mRecyclerViewMain;
    @BindView(R2.id.mRecycler_View2)
    RecyclerView mRecyclerView2;

    /**
     * Made visible by showLimit only when seckill sessions exist; after that the scroll listener
     * shows it only while a seckill goods row is the first visible item.
     */
    @BindView(R2.id.magic_indicator)
    MagicIndicator mIndicator;
    @BindView(R2.id.mSplit)
    AppCompatTextView mSplit;
    @BindView(R2.id.itemBanner)
    Banner itemBanner;
    @BindView(R2.id.tv_isBackground)
    AppCompatTextView mTvBackGround;
    @BindView(R2.id.mAppBar)
    AppBarLayout mAppBar;
    @BindView(R2.id.mEtSearchView)
    SearchView mEtSearchView;
    @BindView(R2.id.mIconIndexScan)
    IconTextView mIconIndexScan;
    @BindView(R2.id.mIconIndexMessage)
    IconTextView mIconIndexMessage;
    @BindView(R2.id.mLayoutRight)
    BGABadgeLinearLayout mLayoutRight;

    @BindView(R2.id.mLayoutToolBar)
    LinearLayoutCompat mLayoutToolbar;
    @BindView(R2.id.mTbIndex)
    Toolbar mTbIndex;
    @BindView(R2.id.mLayoutLeft)
    RelativeLayout mLayoutLeft;
    @BindView(R2.id.multiplestatusview_mAppBar)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R2.id.refresh_layout)
    SuperSwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R2.id.tv_team_title)
    AppCompatTextView mTvTeamTitle;
    @BindView(R2.id.mLayoutBanner)
    View mLayoutBanner;
    @BindView(R2.id.mMain)
    View mLayoutMain;
    @BindView(R2.id.tv_i_mi_avatar)
    AppCompatImageView authorAvatar;
    @BindView(R2.id.tv_i_mi_name)
    MarqueeView authorNameTitle;
    @BindView(R2.id.listConfig)
    RecyclerView listConfig;

    /**
     * Not bound by ButterKnife. It is looked up by id in onViewCreated, and the offset and scroll
     * listeners toggle its visibility.
     */
    AppCompatImageView topClickImg;

    private IndexConfigAdapter mConfigAdapter;
    private PopupWindow popupWindow;
    private IndexMainTabAdapter adapter;
    private String avatar;
    /**
     * hasMenuItem makes showMenu_V add its spacing decoration only once, so repeated menu
     * responses do not stack extra offsets.
     */
    private boolean isTop = true, hasMenuItem;
    private String userName;
    private String name;
    /**
     * Passed to mAdapter through setMemberType, and read from the first stored profile or set to 1
     * in onResume when no profile is stored.
     */
    private int memberType;//用户身份标记

    /**
     * Buyer names from the bottom endpoint. showNames appends to this list, and the popup loop
     * walks through it in order.
     */
    List<String> mStrings = new ArrayList<>();
    /**
     * Share image URLs from the top endpoint, cleared and refilled on each response. qrCode builds
     * one share card per entry.
     */
    List<String> mShareImgs = new ArrayList<>();
    List<String> mLicence = new ArrayList<>();

    MultipleItemEntity pic1 = null;
    MultipleItemEntity pic2 = null;
    MultipleItemEntity pic3 = null;

    private Handler mHandler = null;
    private Runnable mRunnableNames;
    private List<AppCompatImageView> mIvs = new ArrayList<>();
    /**
     * Starts at -1 so that the first increment in the popup loop shows the name at index 0.
     */
    private int nameIndex = -1;
    private int timeCount = 0;

    Runnable mRunnableDismiss;

    /**
     * Shut down in onRefresh and onDestroyView if it was set and is still running.
     */
    private ScheduledExecutorService mExecutorService;

    private MultipleItemEntity pic4 = null;
    /**
     * Stays null until qrCode has built the QR bitmap. The scan button checks it to choose between
     * building the share cards and reusing them.
     */
    private Bitmap shareMini = null;
    private int currentColor;
    /**
     * Y position of the name popup. The default is replaced in onBindView by 76pt plus the status
     * bar height.
     */
    private int top = 227;
    /**
     * Index of the seckill session whose is_checked flag is 1. It stays -1 when no session is
     * flagged, and initMagicIndicator1 then selects tab 0.
     */
    private int currentTimeIndex = -1;
    private IndexCallMannager indexCall;
    /**
     * Set by the login and logout events and consumed in onResume, so the reload happens when the
     * screen is next resumed, not while it is in the background.
     */
    private boolean isRefresh = false;
    private boolean isSetNewData = false;
    /**
     * page pages the home-like feed and oPage pages the home-down feed. Both are reset to 1 on
     * refresh.
     */
    private int page = 1;
    private int oPage = 1;
    private int mScreenWidth = 0;

    private List<MultipleItemEntity> shareDatas = new ArrayList<>();
    private UserProfile profile;
    /**
     * Makes the feed title row go in once per refresh cycle. It is reset in onRefresh.
     */
    private boolean isAddGuess = false;
    /**
     * Set on the first coupon shown. Nothing in this class resets it, so the coupon popup opens at
     * most once for each fragment instance.
     */
    private boolean isShowCoupon = false;

    /**
     * The main grid has 12 spans. A row whose SPAN_SIZE is 12 fills the whole width, 6 takes half
     * and 4 takes a third.
     */
    private int appBarOffset, MAX_DEFUALT_INDEX = 2, MAX_GRIDE_VIEW_NUMBER = 12;
    private int currentPageIndex = 0;
    private boolean isVerticalScroll = false;
    private boolean mHasRecord;
    /**
     * Collects which items were opened while the screen was visible. onPause reports the set and
     * then clears it.
     */
    private ViewShowCountUtils coutUtil = new ViewShowCountUtils();
    /**
     * Read from the stored profile only in qrCode, so it stays 0 until the QR code has been built
     * at least once.
     */
    private long userId = 0;
    /**
     * A single reused entity that carries the user id into the message-click statistic.
     */
    private MultipleItemEntity statisticItem = MultipleItemEntity.builder().build();
    /**
     * Chooses which endpoint load-more pages through. It is set from outside through setLoadLast
     * and reset to false on refresh.
     */
    private boolean isLoadLast = false;
    private List<MultipleItemEntity> goodsList = new ArrayList<>();
    /**
     * Shared by reference with mConfigAdapter, so the clear and add calls in getSpeicalConfig
     * change what that adapter shows.
     */
    private List<MultipleItemEntity> configSpecialList = new ArrayList<>();

    @Override
    public Object setLayout() {
        return R.layout.delegate_index_wzg;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // The adapter must exist before indexCall is built, because IndexCallMannager takes it.
        mAdapter = IndexRecyclerAdapter3.create(new IndexDataConverter());
        indexCall = new IndexCallMannager(_mActivity, getContext(), mCalls, mAdapter);
        // The four requests run independently. getKillData passes 0 so the seckill rows go in at
        // the top, and it then requests the first goods page itself.
        getMemberTopInfo();
        getIndexTop();
        getSpeicalConfig();
        getKillData(0);

        //沉浸式
        setStatusBarHeight(mLayoutToolbar);
        mHandler = new Handler();
        // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is stored in appBarOffset. Swipe refresh is enabled only when the bar
                // is fully expanded, so a pull gesture does not fight the app bar collapsing.
                appBarOffset = verticalOffset;
                //处理下拉刷新的显示问题
                if (verticalOffset >= 0) {
                    if (topClickImg.getVisibility() == View.VISIBLE) {
                        topClickImg.setVisibility(View.GONE);
                    }
                    // Clearing the flag lets banner paging tint the toolbar again.
                    isVerticalScroll = false;
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setEnabled(true);
                        LatteLogger.d("devA", "mSwipeRefreshLayout enable=true");
                    }
                } else {
                    // While the bar is collapsed, the toolbar gets a fixed drawable, and
                    // onPageScrolled stops blending banner colours into it.
                    isVerticalScroll = true;

                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setEnabled(false);
                        LatteLogger.d("devA", "mSwipeRefreshLayout enable=false");
                        mTbIndex.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_top_bg));
                    }
                }
            }
        });
        // Puts the name popup just below the toolbar: 76pt converted to pixels plus the status bar
        // height.
        top = AutoSizeUtils.pt2px(mContext, 76) + getStatusBarTitle();

        initRecyclerView();
        mScreenWidth = ScreenUtils.getScreenWidth();
        // Buyer names are requested 5000 ms after binding. The runnable is posted on the app bar,
        // so it runs on the main thread.
        mAppBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNames();
            }
        }, 5000);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the name and avatar header from the cached profile before any network reply
        // arrives.
        initDataBaseMannager();
        topClickImg = view.findViewById(R.id.click_to_top);
        // canScrollVertically(-1) is true only when the list is not already at its top, so a tap
        // at the top does nothing.
        topClickImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecyclerViewMain != null) {
                    isTop = mRecyclerViewMain.canScrollVertically(-1);
                    if (isTop) {
                        scrollToTop(true);
                    }
                }
            }
        });

    }

    //打电话
    private void callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "4000000000");
        intent.setData(data);
        mContext.startActivity(intent);
    }


    /**
     * Reads the first stored profile, if there is one, and renders the header from it. Any
     * exception is printed and the header keeps its current values.
     */
    private void initDataBaseMannager() {
        try {
            List<UserProfile> profile = DatabaseManager.getInstance().getDao().loadAll();
            if (profile.size() > 0) {
                UserProfile userProfile = profile.get(0);
                userName = userProfile.getName();
                avatar = userProfile.getAvatar();
                initAuthorShopInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R2.id.mLayoutLeft)
    void onClickScanQrCode() {
        // The first tap builds the QR code and the share cards, then shows them. Later taps reuse
        // shareDatas until a login event sets shareMini back to null.
        if (shareMini == null) {
            qrCode(true);
        } else {
            showShareWindow();
        }
    }

    @OnClick(R2.id.tv_contact_kf)
    void onPhoneQrCode() {
        callPhone();
    }

    @OnClick(R2.id.mLayoutRight)
    void onClickSearchCode() {
        //添加统计
        statisticItem.setField(CommonOb.CommonFields.USERID, userId);
        // Logs a click with the user id that qrCode stored, or 0 if it has not run, before the
        // message page opens.
        addCollection("index_message", StatisticAction.ACTION_CLICK,
                DataCoverUtil.coverToJson_byId(statisticItem),
                TimeUtils.getNowMills(),
                (Integer) Latte.getConfiguration(ConfigKeys.USERID));
        ARouter.getInstance().build("/pages/newsIndex/newsIndex").navigation();
    }

    @OnClick(R2.id.mEtSearchView)
    void onEdtSearchClick() {
        ARouter.getInstance().build("/pages/search/search").navigation();
    }

    /**
     * Stops the executor and resets the seckill index, both pagers, the feed-mode flag and the
     * title flag. It then clears the list and turns load-more off; getGusseLove turns it back on
     * when the chained goods request starts.
     */
    @Override
    public void onRefresh() {
        timeCount = 0;
        if (mExecutorService != null) {
            if (!mExecutorService.isShutdown()) {
                mExecutorService.shutdownNow();
            }
        }
        currentTimeIndex = -1;
        page = 1;
        oPage = 1;
        isLoadLast = false;
        isAddGuess = false;
        // The list has to be empty before getKillData inserts at position 0, or the new seckill
        // rows would land above the old rows.
        mAdapter.setNewData(new ArrayList<MultipleItemEntity>());
        mAdapter.setEnableLoadMore(false);
        //添加request
        getMemberTopInfo();
        getIndexTop();
        getKillData(0);
        getUserInfo();
        getSpeicalConfig();

    }

    /**
     * Reloads the member type from the first stored profile and pushes it to the adapter. With no
     * stored profile nothing changes.
     */
    private void getUserInfo() {
        List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
        if (list != null && list.size() > 0) {
            profile = list.get(0);
            memberType = profile.getType();
            if (mAdapter != null) {
                mAdapter.setMemberType(memberType);
            }
        }

    }

    /**
     * 初始化列表数据
     */
    private void initRecyclerView() {
        // Sets up the main list: refresh callback, adapter, 12-span grid, click listener,
        // load-more and the scroll listener that drives the indicator and the top button.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerViewMain.setAdapter(mAdapter);
        mAdapter.setParentDelegate(this);
        mRecyclerViewMain.addItemDecoration(new SortGridDecoration(mContext, 8));
        // An IndexOutOfBoundsException thrown during layout is caught and printed instead of
        // crashing the screen.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), MAX_GRIDE_VIEW_NUMBER) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        // Each row's SPAN_SIZE field sets its width out of 12. Positions past the data, such as
        // the load-more footer, take the full row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < mAdapter.getData().size()) {
                    return (int) mAdapter.getData().get(position).getField(CommonOb.MultipleFields.SPAN_SIZE);
                } else
                    return MAX_GRIDE_VIEW_NUMBER;
            }
        });
        mRecyclerViewMain.setLayoutManager(manager);
        mRecyclerViewMain.setHasFixedSize(true);
        // Row taps are handled by IndexClickListener3, which receives this fragment so it can call
        // methods such as setMessage and checkSku.
        mRecyclerViewMain.addOnItemTouchListener(new IndexClickListener3(this));

        //解决闪动
        ((SimpleItemAnimator) mRecyclerViewMain.getItemAnimator()).setSupportsChangeAnimations(false);

        mAdapter.setOnLoadMoreListener(this, mRecyclerViewMain);
        // Load-more stays off until the first getGusseLove call turns it on, so the footer cannot
        // ask for page 2 before page 1 has been requested.
        mAdapter.setEnableLoadMore(false);
        mRecyclerViewMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The top button is shown only while the list is idle and hidden during any drag
                // or fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (topClickImg.getVisibility() == View.GONE) {
                        topClickImg.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (topClickImg.getVisibility() == View.VISIBLE) {
                        topClickImg.setVisibility(View.GONE);
                    }
                }

                GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // The bounds check skips -1, which is returned when nothing is laid out, and skips
                // footer positions past the data.
                final int firstCompletePosition = linearLayoutManager.findFirstVisibleItemPosition();
                if (firstCompletePosition < mAdapter.getData().size() && firstCompletePosition >= 0) {
                    MultipleItemEntity entity = mAdapter.getData().get(firstCompletePosition);
                    // Type 104 is the item type that showLimit gives to seckill goods rows. The
                    // indicator is visible only while such a row is first on screen.
                    int viewItemType = entity.getItemType();
                    //第一个可见项是秒杀商品时显示indicator
                    if (viewItemType == 104) {
                        if (mIndicator != null && mIndicator.getVisibility() == View.GONE) {
                            mIndicator.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mIndicator != null && mIndicator.getVisibility() == View.VISIBLE) {
                            mIndicator.setVisibility(View.GONE);
                        }
                    }


                }


            }
        });
    }


    /**
     * Time 1 reloads page 1 of the home-like feed and time 2 page 1 of the home-down feed,
     * replacing count rows starting at position. Any other value does nothing.
     */
    public void changeBottomData(int time, int position, int count) {

        if (time == 1) {
            getGusseLove(1, position, count);
        } else if (time == 2) {
            getGusseLove_Last(1, position, count);
        }


    }


    /**
     * 获取会员顶部信息
     */
    private void getMemberTopInfo() {
        // The call is kept in mCalls. When the nickname is empty, the avatar, name and member type
        // come from the stored profile instead.
        Call call = RestClient.builder()
                .url("v1/member/member-profile")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response).getJSONObject("data");
                        avatar = object.getString("avatar");
                        userName = object.getString("nickname");
                        if (TextUtils.isEmpty(userName)) {
                            List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
                            if (list != null && list.size() > 0) {
                                profile = list.get(0);
                                avatar = profile.getAvatar();
                                userName = profile.getName();
                                memberType = profile.getType();
                                if (mAdapter != null) {
                                    mAdapter.setMemberType(memberType);
                                }
                            }
                        }
                        initAuthorShopInfo();
                        // Writes the new name into NAME and the avatar into TITLE of every share
                        // card already built, so open share windows show current details.
                        int i = 0;
                        for (MultipleItemEntity entity : shareDatas) {
                            entity.setField(CommonOb.MultipleFields.NAME, userName)
                                    .setField(CommonOb.MultipleFields.TITLE, avatar);
                            shareDatas.set(i, entity);
                            i++;
                        }


                    }
                }).error(new IError() {
                    // On failure the header is still rendered from whatever name and avatar the
                    // fields already hold.
                    @Override
                    public void onError(int code, String msg) {
                        initAuthorShopInfo();
                    }
                }).build().get();
        mCalls.add(call);
    }


    /**
     * 首页顶部的数据
     * 包括其他信息
     */
    private void getIndexTop() {
        // Any response first stops the refresh spinner, then renders the banners, menu, badge and
        // coupon from the same data object.
        RestClient.builder()
                .url("v1/index/home-top")
                .params("api_version", "1.0")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (mSwipeRefreshLayout != null)
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        JSONObject object = JSON.parseObject(response).getJSONObject("data");
                        //上面的轮播图
                        showBanner_V(object);
                        //菜单列表
                        showMenu_V(object);
                        //获取消息
                        showMsgCount(object);
                        //显示优惠券
                        showCoupon(object);

                        // Cleared first so that a refresh does not duplicate URLs. The list is
                        // only used the next time qrCode builds share cards.
                        mShareImgs.clear();
                        JSONArray array = object.getJSONArray("share_imgs");
                        if (array != null) {
                            int count = array.size();
                            for (int i = 0; i < count; i++) {
                                String imgUrl = array.getString(i);
                                mShareImgs.add(imgUrl);
                            }
                        }

                    }
                }).error(new GlobleError()).build().get();
    }

    private void showLocalPicture() {
        RestClient.builder()
                .url("http://127.0.0.1/mock/main/acthot.json")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSON.parseObject(response).getJSONObject("data");
                    }
                }).error(new GlobleError()).build().get();
    }

    private void showLocalMenu() {
        RestClient.builder()
                .url("http://127.0.0.1/mock/main/recommend.json")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response).getJSONObject("data");
                        //菜单列表
                        showMenu_V(object);
                    }
                }).error(new GlobleError()).build().get();
    }

    /**
     * Returns without showing anything when the coupon or its thumb is missing. A tap on the image
     * opens the coupon page and closes the window.
     */
    private void showCoupon(JSONObject object) {
        JSONObject coupon = object.getJSONObject("coupon");
        if (coupon == null) {
            return;
        }
        String thumb = coupon.getString("thumb");
        if (!TextUtils.isEmpty(thumb)) {
            if (isShowCoupon) return;
            isShowCoupon = true;
            IndexCouponWindow window = new IndexCouponWindow(mContext, thumb);
            window.setListener(new IndexCouponWindow.OnPicClickListener() {
                @Override
                public void onClick() {
                    ARouter.getInstance().build("/pages/getCoupon/getCoupon").navigation();
                    window.dismiss();
                }
            });
            window.showPopupWindow();
        }


    }


    /**
     * 获取历史购买轮转
     */
    private void getNames() {
        // The names array may be missing; showNames treats null as zero names but still starts the
        // popup loop.
        RestClient.builder()
                .url("v1/index/home-bottom")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response).getJSONObject("data");
                        JSONArray array = object.getJSONArray("names");
                        showNames(array);
                    }
                }).error(new GlobleError()).build().get();
    }

    /**
     * Switches load-more to the home-down feed when true. onRefresh sets it back to false.
     */
    public void setLoadLast(boolean loadLast) {
        isLoadLast = loadLast;
    }

    /**
     * True while mRunnableNames is queued on mHandler. It stops the loop from being posted twice,
     * onPause clears it, and onResume posts the loop again only if the runnable has already been
     * built.
     */
    boolean runnableAdded;

    /**
     * Appends the names without clearing, so names from repeated calls add up. The runnable is
     * built and first posted only when no loop is queued.
     */
    private void showNames(JSONArray array) {
        int count = 0;
        if (array != null) {
            count = array.size();
        }

        for (int i = 0; i < count; i++) {
            String name = array.getString(i);
            mStrings.add(name);
        }

        if (!runnableAdded) {
            mRunnableNames = new Runnable() {
                @Override
                public void run() {
                    int min = 6;
                    int max = 10;
                    // nextInt(10) returns 0 to 9, and adding 6 gives 6 to 15. The same s is the
                    // number of seconds shown in the text and the delay before the next popup;
                    // with s = 9 the text says 9 seconds and the next popup comes 9000 ms later.
                    Random random = new Random();

                    // 6 -- 15 秒
                    int s = random.nextInt(max) + min;
                    // Wraps to the start of the list. With 3 names the index runs 0, 1, 2, 0, and
                    // so on.
                    nameIndex++;
                    if (nameIndex >= mStrings.size()) {
                        nameIndex = 0;
                    }
                    View root = LayoutInflater.from(_mActivity.getApplicationContext()).inflate(R.layout.dialog_index_radom, null);
                    AppCompatTextView textView = root.findViewById(R.id.tvRandom);
                    // An empty name list shows a fixed placeholder text, which avoids calling get
                    // on an empty list.
                    textView.setText(mStrings.size() <= 0 ? "张三" : (mStrings.get(nameIndex) + "于" + s + "秒前购买了一件商品"));

                    PopupWindow popupWindow = new PopupWindow(mContext);
                    popupWindow.setContentView(root);
                    popupWindow.setBackgroundDrawable(null);
                    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setAnimationStyle(R.style.pop_animation);
                    // The popup is shown only while the swipe layout exists. It is kept as a weak
                    // reference so onStop can dismiss it without holding it in memory.
                    if (mSwipeRefreshLayout != null) {
                        popupWindow.showAtLocation(mSwipeRefreshLayout, Gravity.NO_GRAVITY, AutoSizeUtils.pt2px(mContext, 12), top);
                        mPopupWindows.add(new WeakReference<>(popupWindow));
                    }

                    // Each popup closes after 2000 ms. mRunnableDismiss is replaced every round,
                    // so only the latest one is kept in the field.
                    mRunnableDismiss = new Runnable() {
                        @Override
                        public void run() {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }

                        }
                    };
                    mHandler.postDelayed(mRunnableDismiss, 2000);
                    // The runnable posts itself again, which keeps the loop running until onPause
                    // removes it.
                    mHandler.postDelayed(mRunnableNames, s * 1000);
                }
            };
            // The first popup appears 5000 ms after the names arrive, and the names request itself
            // starts 5000 ms after binding.
            mHandler.postDelayed(mRunnableNames, 5000);
            runnableAdded = true;
        }


    }


    /**
     * Increments the pager of whichever feed is active and asks for an append, which is what
     * position -1 means.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!isLoadLast) {
            page++;
            getGusseLove(page, -1, 0);
        } else {
            oPage++;
            getGusseLove_Last(oPage, -1, 0);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //需要重复滚动
        itemBanner.startAutoPlay();
        // Records a page view every time the screen resumes.
        addCollection("index", StatisticAction.ACTION_VIEW,
                DataCoverUtil.coverToJson_byId(null),
                TimeUtils.getNowMills(),
                (Integer) Latte.getConfiguration(ConfigKeys.USERID));

        // After a login or logout event, the member type is reloaded (1 when no profile is stored)
        // before onRefresh sends every request again.
        if (isRefresh) {
            isRefresh = false;
            List<UserProfile> list = null;

            try {
                list = DatabaseManager.getInstance().getDao().loadAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list != null && list.size() > 0) {
                profile = list.get(0);
                memberType = profile.getType();
                if (mAdapter != null) {
                    mAdapter.setMemberType(memberType);
                }
            } else {
                if (mAdapter != null) {
                    mAdapter.setMemberType(1);
                }
            }
            //刷新数据
            onRefresh();
        }

        // Restarts the name popups 3000 ms after resuming if onPause removed them. Nothing is
        // posted if names never arrived.
        if(!runnableAdded){
            if(mRunnableNames!=null) {
                mHandler.postDelayed(mRunnableNames, 3000);
                runnableAdded = true;
            }
        }
    }

    /**
     * One weak reference for each name popup shown, used by onStop to close any popup still open.
     */
    private List<WeakReference<PopupWindow>> mPopupWindows = new ArrayList<>();


    @Override
    public void onStop() {
        super.onStop();
        // The auto-playing recycler banner is paused and any name popup still referenced is
        // dismissed, so no popup stays over another screen.
        mBanner.pause();
        //关闭提示
        int count = mPopupWindows.size();
        for (int i = 0; i < count; i++) {
            WeakReference<PopupWindow> ref = mPopupWindows.get(i);
            if (ref.get() != null) {
                ref.get().dismiss();
            }
        }
    }

    /**
     * Before pausing, the set of opened items is reported as one view-depth statistic and then
     * cleared, so each pause reports only what was opened since the last one.
     */
    @Override
    public void onPause() {
        itemBanner.stopAutoPlay();
        Set uris = coutUtil.getOpenSet();

        //界面显示时间
        if (uris != null && uris.size() > 0) {
            addCollection("index", StatisticAction.ACTION_VIEW_DEPTH,
                    DataCoverUtil.converToJson_OpenNumber(uris),
                    TimeUtils.getNowMills(),
                    (Integer) Latte.getConfiguration(ConfigKeys.USERID));
            coutUtil.getOpenSet().clear();
        }
        super.onPause();
        // Removes the queued loop and clears the flag so onResume can post it again.
        if (runnableAdded) {
            mHandler.removeCallbacks(mRunnableNames);
            runnableAdded = false;
        }

    }

    private void showMsgCount(JSONObject object) {
        // getIntValue gives 0 for a missing count, so the badge is hidden in that case.
        int num = object.getIntValue("msg_num");
        if (num > 0) {
            //显示红点便签
            mLayoutRight.showTextBadge(String.valueOf(num));
        } else {
            mLayoutRight.hiddenBadge();
        }
    }

    /**
     * Turns the seckill sessions into tab entities, each carrying its goods rows in the TEXT
     * field, and builds the indicator from them. An empty array hides the section title and the
     * indicator.
     */
    private void showLimit(JSONArray array) {
        ArrayList<MultipleItemEntity> indexList = new ArrayList<>();
        int time_i = array.size();
        if (time_i != 0) {
            mTvTeamTitle.setVisibility(View.VISIBLE);
            for (int i = 0; i < time_i; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                List<MultipleItemEntity> data_list = new ArrayList<>();
                int status = jsonObject.getIntValue("process");
                int tag = jsonObject.getIntValue("is_checked");
                // The session flagged with is_checked 1 becomes the selected tab. If more than one
                // is flagged, the last one wins.
                if (tag == 1) {
                    currentTimeIndex = i;
                }

                MultipleItemEntity data = MultipleItemEntity.builder()
                        .setField(CommonOb.MultipleFields.ID, jsonObject.getIntValue("id"))
                        .setField(CommonOb.MultipleFields.TITLE, jsonObject.getString("time"))
                        .setField(CommonOb.MultipleFields.NAME, jsonObject.getString("name"))
                        .setField(CommonOb.MultipleFields.TIME, jsonObject.getLongValue("time") * 1000)
                        .setField(CommonOb.MultipleFields.TAG, tag)
                        .setField(CommonOb.MultipleFields.STATUS, status)
                        .build();
                //添加时间段图片
                int judge = i % 4;

                // The session index modulo 4 picks the image key "0" to "3". The fifth session (i
                // = 4) starts over at "0".
                switch (judge) {
                    case 0:
                        data.setField(CommonOb.MultipleFields.IMAGE_URL, "0");
                        break;
                    case 1:
                        data.setField(CommonOb.MultipleFields.IMAGE_URL, "1");
                        break;
                    case 2:
                        data.setField(CommonOb.MultipleFields.IMAGE_URL, "2");
                        break;
                    case 3:
                        data.setField(CommonOb.MultipleFields.IMAGE_URL, "3");
                        break;
                    default:
                        data.setField(CommonOb.MultipleFields.IMAGE_URL, "0");
                        break;
                }

                //商品的数据
                JSONArray listArray = jsonObject.getJSONArray("goodsData");
                int len = listArray.size();
                for (int j = 0; j < len; j++) {
                    JSONObject json = listArray.getJSONObject(j);
                    String pic_normal = json.getString("long_thumb");
                    String smail_pic = json.getString("thumb");

                    //获取标签数据
                    List<MultipleItemEntity> mLables = new ArrayList<>();
                    JSONArray aLable = json.getJSONArray("lable_list");
                    int lenLable = aLable == null ? 0 : aLable.size();
                    for (int m = 0; m < lenLable; m++) {
                        JSONObject object = aLable.getJSONObject(m);
                        MultipleItemEntity lable = IndexDataConver_BP.getBP_GusseLove_Label(object);

                        mLables.add(lable);
                    }
                    // The long thumbnail is preferred; if it is empty the small thumbnail is used,
                    // and if both are empty the URL is an empty string.
                    if (EmptyUtils.isEmpty(pic_normal)) {
                        //如果不存在就取默认
                        if (!EmptyUtils.isEmpty(smail_pic)) {
                            pic_normal = smail_pic;
                        } else {
                            pic_normal = "";
                        }
                    }
                    String name = json.getString("title");
                    String title = json.getString("subtitle");
                    double price = json.getDoubleValue("shop_price");
                    double price_old = json.getDoubleValue("market_price");
                    double price_kill = json.getDoubleValue("store_price");
                    int lastnum = json.getIntValue("show_stock_num");
                    int salenum = json.getIntValue("show_sale_num");
                    double percent = json.getIntValue("percent");
                    double subprice = json.getDoubleValue("diffFee");
                    int id = json.getIntValue("id");
                    int secKillId = json.getIntValue("seckill_id");
                    int mIsSetSubscribe = json.getIntValue("is_set_subscribe");
                    int mGoodsSaleType = json.getIntValue("goods_sale_type");
                    double partnerPrice = json.getDoubleValue("partner_price");

                    // Each goods row fills all 12 spans and has type 104. ID holds the session id,
                    // GOODS_ID the goods, ORDER_ID the seckill id, and USED_TAG the stock count as
                    // text.
                    data_list.add(MultipleItemEntity.builder()
                            .setItemType(104)
                            .setField(CommonOb.MultipleFields.SPAN_SIZE, MAX_GRIDE_VIEW_NUMBER)
                            .setField(CommonOb.MultipleFields.TITLE, name)
                            .setField(CommonOb.MultipleFields.TEXT, title)
                            .setField(CommonOb.GoodFields.SHOP_PRICE, price)
                            .setField(CommonOb.GoodFields.PATTER_PRICE, partnerPrice)
                            .setField(CommonOb.GoodFields.STORE_PRICE, price_kill)
                            .setField(CommonOb.GoodFields.ORIGINAL_PRICE, price_old)
                            .setField(CommonOb.GoodFields.IS_SET_SUBSCRIBE, mIsSetSubscribe)
                            .setField(CommonOb.GoodFields.GOODS_SALE_TYPE, mGoodsSaleType)

                            .setField(CommonOb.IndexFields.SUBPRICE, subprice)
                            .setField(CommonOb.IndexFields.SALE_NUMBER, salenum)
                            .setField(CommonOb.IndexFields.LASTNUMBER, lastnum)
                            .setField(CommonOb.IndexFields.PERCENT, percent)
                            .setField(CommonOb.MultipleFields.IMAGE_URL, pic_normal)
                            .setField(CommonOb.MultipleFields.ID, jsonObject.getIntValue("id"))
                            .setField(CommonOb.MultipleFields.GOODS_ID, id)
                            .setField(CommonOb.MultipleFields.ORDER_ID, secKillId)
                            .setField(CommonOb.MultipleFields.STATUS, status)
                            .setField(CommonOb.GoodFields.LIST_LABLE, mLables)
                            .setField(CommonOb.GoodFields.IS_COUPON_CONVERT, json.getIntValue("is_coupon_convert"))
                            .setField(CommonOb.MultipleFields.USED_TAG, json.getString("show_stock_num"))
                            .build());
                }
                // The goods rows are stored on the session entity, so MyCommonNavigatorAdapter can
                // show them when that tab is chosen.
                data.setField(CommonOb.MultipleFields.TEXT, data_list);
                indexList.add(data);
            }
        } else {
            mTvTeamTitle.setVisibility(View.GONE);
        }

        // The indicator is built only when at least one session was parsed.
        if (indexList.size() != 0) {
            mIndicator.setVisibility(View.VISIBLE);
            initMagicIndicator1(indexList);
        } else {
            mIndicator.setVisibility(View.GONE);

        }


    }

    /**
     * Opens a full-screen preview of one image URL, without the top indicator, with a close button
     * and with drag-to-close. The view argument is not read.
     */
    public void showImageBig(String url, View v) {
        ImagePreview.getInstance()
                // 上下文
                .setContext(mContext)

                // 传入图片url
                .setImage(url)

                // 不显示图片顶部指示器
                .setShowIndicator(false)

                // 设置加载策略
                .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)

                // 展示关闭按钮
                .setShowCloseButton(true)

                // 可以上下滑动关闭图片
                .setEnableDragClose(true)

                // 开启预览
                .start();
    }

    private void showrecommendBlock(JSONObject object, View v, String key, int index) {
        //显示大的广告图
        JSONObject act_hot = object.getJSONObject(key);
        if (act_hot != null) {
            String imgs = act_hot.getString("imgs");
            if (!TextUtils.isEmpty(imgs)) {
                v.setVisibility(View.VISIBLE);
                final List<MultipleItemEntity> data = new ArrayList<>();

                MultipleItemEntity bigPic = IndexDataConver_BP.getBP_RecommendPic(act_hot);
                String picUrl = bigPic.getField(CommonOb.MultipleFields.IMAGE_URL);
                data.add(bigPic);
                GlideApp.with(mContext)
                        .load(picUrl)
                        .apply(ImageOptionUtils.getNormalOptions().transforms(
                                new FitCenter(),
                                new RoundedCorners(AutoSizeUtils.pt2px(mContext, 10))
                        ))
                        .into(mIvs.get(index));
                mIvs.get(index).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavigationUtil.redirt(mContext, data.get(0));
                    }
                });
            } else {
                v.setVisibility(View.GONE);
            }
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * The column count is capped at 5: 8 items give 5 columns in two rows, and 3 items give 3
     * columns. A new adapter and layout manager are set on every response.
     */
    private void showMenu_V(JSONObject object) {
        JSONArray menuArray = object.getJSONArray("recommendList");
        int len = menuArray == null ? 0 : menuArray.size();
        int span = len > 5 ? 5 : len;
        if (len != 0) {
            mLayoutMain.setVisibility(View.VISIBLE);
            List<MultipleItemEntity> mDatas = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                JSONObject object1 = menuArray.getJSONObject(i);
                MultipleItemEntity indexMainEntity = IndexDataConver_BP.getBP_Menu(object1);
                mDatas.add(indexMainEntity);
            }
            adapter = new IndexMainTabAdapter(R.layout.item_index_image_text_layout, mDatas);
            adapter.openLoadAnimation(4);
            mRecyclerView2.setAdapter(adapter);
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, span);
            mRecyclerView2.setLayoutManager(layoutManager);
            if (!hasMenuItem) {
                hasMenuItem = true;
                final int column = span;
                // Items at positions beyond the first row get a 10pt top gap. With 5 columns,
                // positions 0 to 4 get none and 5 onward get the gap. The column count is taken
                // from the first call only, because the decoration is added once.
                mRecyclerView2.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int pos = parent.getChildAdapterPosition(view);
                        if (pos > (column - 1)) {
                            outRect.top = AutoSizeUtils.pt2px(view.getContext(), 10);
                        } else {
                            outRect.top = 0;
                        }

                    }
                });
            }
        } else {
            mLayoutMain.setVisibility(View.GONE);
        }


    }


    /**
     * Builds the banner entities and starts the carousel. The first banner's main colour, or a
     * default red when missing, tints the toolbar and the background strip.
     */
    private void showBanner_V(JSONObject object) {
        JSONArray array = object.getJSONArray("banners");

        int banners_i = 0;
        if (array != null) {
            banners_i = array.size();
        }
        final List<MultipleItemEntity> banners = new ArrayList<>();
        if (banners_i > 0) {
            mLayoutBanner.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners_i; i++) {

                JSONObject fileJson = array.getJSONObject(i);
                String mainColor = fileJson.getString("main_color");
                MultipleItemEntity data = IndexDataConver_BP.getBP_Banner(fileJson);
                banners.add(data);
                if (i == 0) {
                    if (EmptyUtils.isEmpty(mainColor)) {
                        mainColor = "#F9150F";
                    }
                    currentColor = Color.parseColor(mainColor);
                    mTbIndex.setBackgroundColor(currentColor);
                    mTvBackGround.setBackgroundColor(currentColor);
                }
            }
            itemBanner.setBannerStyle(1);
            itemBanner.setIndicatorGravity(6);
            itemBanner.setImages(banners);
            itemBanner.setImageLoader(new BannerGuideImageLoader());
            itemBanner.setPageTransformer(false, new BackgroundToForegroundTransformer());
            itemBanner.start();
            // STATUS holds each banner's colour string. The colour blends from the current page to
            // the next one as positionOffset goes from 0 to 1; at 0.5 the result is halfway
            // between them. The last page blends toward page 0.
            itemBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                    int pos = position + 1;
                    if (null != mTvBackGround) {
                        String currentStatus = (String) banners.get(position).getField(CommonOb.MultipleFields.STATUS);
                        // Wraps the next index: with 3 banners, page 2 blends toward page 0.
                        pos = pos >= banners.size() ? 0 : pos;
                        String nextStatus = (String) banners.get(pos).getField(CommonOb.MultipleFields.STATUS);
                        nextStatus = EmptyUtils.isEmpty(nextStatus) ? "#F9150F" : nextStatus;
                        currentStatus = TextUtils.isEmpty(currentStatus) ? "#FFF90E07" : currentStatus;
                        currentColor = Color.parseColor(currentStatus);
                        int nextColor = Color.parseColor(nextStatus);

                        int startColor = currentColor;
                        int endColor = nextColor;
                        int argbClr = (int) argbEvaluator.evaluate(positionOffset, startColor, endColor);
                        //如果顶部栏是渐变颜色
                        if (!isVerticalScroll) {
                            mTvBackGround.setBackgroundColor(argbClr);
                            mTbIndex.setBackgroundColor(argbClr);
                        }
                    }

                }

                @Override
                public void onPageSelected(int position) {


                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });


            // Logs the click first. A banner with an empty TAG navigates by its TEXT value through
            // redirtBanner; otherwise the whole entity goes to redirt.
            itemBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    addCollection("index_banner",
                            StatisticAction.ACTION_CLICK,
                            DataCoverUtil.converToJson_byBanner(banners.get(position)),
                            TimeUtils.getNowMills(),
                            (Integer) Latte.getConfiguration(ConfigKeys.USERID));
                    String index = (String) banners.get(position).getField(CommonOb.MultipleFields.TEXT);
                    if (TextUtils.isEmpty((String) banners.get(position).getField(CommonOb.MultipleFields.TAG))) {
                        NavigationUtil.redirtBanner(mContext, (String) banners.get(position).getField(CommonOb.MultipleFields.TEXT));
                    } else {
                        NavigationUtil.redirt(mContext, banners.get(position));

                    }
                }
            });
            // A single banner does not auto-play.
            if (banners_i <= 1) {
                itemBanner.isAutoPlay(false);
            } else {
                itemBanner.isAutoPlay(true);
            }

        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }


    /**
     * Reads userId from the stored profile and encodes the API host, the share page path and that
     * uid as a 100 by 100 black-on-white QR bitmap. It then appends one share card for each share
     * image, so callers only run it while shareMini is null.
     */
    public void qrCode(boolean show) {
        try {
            List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
            if (list.size() > 0) {
                UserProfile profile = list.get(0);
                userId = profile.getUserId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        shareMini = QRCodeUtil.createQRCodeBitmap((String) Latte.getConfiguration(ConfigKeys.API_HOST) + "h5/index.html?uid=" + userId, 100, 100,
                "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        for (int i = 0, len = mShareImgs.size(); i < len; i++) {
            shareDatas.add(IndexDataConver_BP.getBP_Qc(shareMini, mShareImgs, userName, avatar, i));

        }
        if (show) {
            showShareWindow();
        }

    }


    /**
     * The save callback goes through the generated dispatcher, so saveBitmap runs only once
     * storage permission is granted.
     */
    private void showShareWindow() {
        final SharePopuwindow popuwindow = new SharePopuwindow(mContext, shareDatas);
        popuwindow.setListener(new SharePopuwindow.OnShareLisener() {
            @Override
            public void onSave(Bitmap bp, String imageUrl) {
                IndexDelegate3PermissionsDispatcher.saveBitmapWithPermissionCheck(IndexDelegate3.this, bp, imageUrl);
            }
        });
        popuwindow.showPopupWindow();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus opens the search page instead of typing in place.
        if (hasFocus) {
            //搜索
            ARouter.getInstance().build("/pages/search/search").navigation();

        }
    }

    /**
     * Writes the chosen card to a file and shows the returned path.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void saveBitmap(Bitmap bp, String imageUrl) {
        ShareBitmapLayout layout = new ShareBitmapLayout(mContext);
        String path = layout.createShareFileByUtil(bp, imageUrl);
        showMessage("图片保存成功到：" + path);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the generated dispatcher, which then calls saveBitmap or one of the
        // denial handlers below.
        IndexDelegate3PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void saveShowRationale(PermissionRequest request) {
        showRationaleDialog(request);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onSavePerinissionDenied() {
        showMessage("权限被拒绝");
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onSaveNeverAskAgain() {
        showMessage("永久拒绝存储权限");

    }

    /**
     * Login and logout clear the badge, the identity, the QR bitmap and the share cards, and set
     * isRefresh so onResume reloads. click_top scrolls up only when the data is page 0 and the
     * list is not at its top. index_countview_end refreshes at once.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        String tag = event.getAction();
        //不同登录的接受
        if (tag.equals("sign_in") || tag.equals("logout_token") || tag.equals("logout")) {
            mLayoutRight.hiddenBadge();
            //清除头像和二维码
            avatar = "";
            userName = "";
            shareMini = null;
            shareDatas.clear();
            LatteLogger.d("devB:isRefresh = onMessageEvent" + isRefresh);
            isRefresh = true;
        } else if (tag.equals("message_num_refresh")) {
            //刷新badge
            BadgeUtil.setMsgByFreshBadge(mLayoutRight);
        } else if (tag.equals("message_num_refresh_all")) {
            //更新其他个人信息更新
            indexCall.getUserInfoMsg(mLayoutRight);
        } else if (tag.equals("user_info")) {
            initDataBaseMannager();
        } else if (tag.equals("click_top")) {
            int currentPage = (int) event.getData();
            //当前是首页
            if (currentPage == 0) {
                //首页点击首页
                isTop = mRecyclerViewMain.canScrollVertically(-1);
                if (isTop) {
                    //滚动到顶部
                    scrollToTop(true);
                }

            }
        } else if (tag.equals("index_countview_end")) {
            onRefresh();
        }

    }

    @Override
    public void onDestroyView() {
        // Detaches the refresh callback and stops the executor before the views are released.
        mSwipeRefreshLayout.setOnRefreshListener(null);
        if (mExecutorService != null) {
            if (!mExecutorService.isShutdown()) {
                mExecutorService.shutdownNow();
            }
        }
        super.onDestroyView();

    }


    /**
     * Builds a CommonNavigator whose adapter gets the sessions, the main adapter and the helper,
     * then selects the flagged session. With currentTimeIndex -1, tab 0 is selected.
     */
    private void initMagicIndicator1(ArrayList<MultipleItemEntity> indexList) {
        Log.e("devBdevA", "initMagicIndicator1: ");
        CommonNavigator navigator = new CommonNavigator(mContext);

        navigator.setSkimOver(true);
        FragmentContainerHelper helper = new FragmentContainerHelper();

        MyCommonNavigatorAdapter myCommonNavigatorAdapter = new MyCommonNavigatorAdapter(
                mContext,
                indexList,
                mAdapter,
                helper,
                currentTimeIndex
        );
        myCommonNavigatorAdapter.setScrollToPosition(this);
        navigator.setAdapter(myCommonNavigatorAdapter);
        mIndicator.setNavigator(navigator);
        helper.attachMagicIndicator(mIndicator);
        int pos = currentTimeIndex == -1 ? 0 : currentTimeIndex;
        helper.handlePageSelected(pos);
    }


    /**
     * 获取首页的秒杀数据
     */
    private void getKillData(final int position) {
        // A parse error in showLimit is caught, so the seckill rows are still converted and the
        // goods feed is still requested.
        RestClient.builder()
                .url("v1/index/seckill-listnew")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray array = JSON.parseObject(response).getJSONArray("data");
                            showLimit(array);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //绑定数据到adapter
                        ArrayList<MultipleItemEntity> dataBox = new IndexDataConverter().convertKillData(response);

                        // The rows are inserted at the given position, and only then is the
                        // current goods page requested, which keeps goods below the seckill rows.
                        mAdapter.addData(position, dataBox);

                        //获取最喜欢商品推荐
                        getGusseLove(page, -1, 0);


                    }
                }).error(new GlobleError()).build().get();
    }


    /**
     * 推荐商品  猜你喜欢
     */
    public void getGusseLove(final int number, final int position, final int itemCount) {
        page = number;
        mAdapter.setEnableLoadMore(true);
        RestClient.builder()
                .url("v1/index/home-like")
                .params("page", page)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {

                            JSONArray array = JSON.parseObject(response).getJSONObject("data").getJSONArray("likeList");
                            int len = array == null ? 0 : array.size();
                            List<MultipleItemEntity> data_list = new ArrayList<>();
                            // The title row goes in once per refresh cycle, before the first page
                            // of goods.
                            if (!isAddGuess) {
                                mAdapter.addData(IndexDataConver_BP.getBP_Index_bottom_Title("今日团品"));
                                isAddGuess = true;
                            }
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                List<MultipleItemEntity> mLables = new ArrayList<>();
                                //获取标签信息
                                JSONArray aLable = jsonObject.getJSONArray("lable_list");
                                int lenLable = aLable == null ? 0 : aLable.size();
                                for (int j = 0; j < lenLable; j++) {
                                    JSONObject object = aLable.getJSONObject(j);
                                    MultipleItemEntity lable = IndexDataConver_BP.getBP_GusseLove_Label(object);
                                    mLables.add(lable);
                                }
                                MultipleItemEntity data = IndexDataConver_BP.getBP_GusseLove_Detail(jsonObject, mLables, i);
                                data_list.add(data);
                            }

                            // An empty page ends load-more. In replace mode the old rows are still
                            // removed, one notification per row.
                            if (len == 0) {
                                mAdapter.loadMoreEnd(true);
                                //移除最后一页的数据
                                if (position > -1) {
                                    List<MultipleItemEntity> datas = mAdapter.getData();
                                    // Removes rows from the end of the range backwards so the
                                    // indices stay valid. With position 20 and itemCount 6 it
                                    // removes indices 25 down to 20.
                                    for (int i = itemCount + position - 1; i >= position; i--) {
                                        datas.remove(i);
                                        mAdapter.notifyItemRemoved(i);
                                    }
                                }
                                // On page 1 the adapter is reset with its own current list.
                                if (page == 1) {
                                    List<MultipleItemEntity> datas = mAdapter.getData();
                                    mAdapter.setNewData(datas);
                                }

                            } else {
                                mAdapter.loadMoreComplete();
                                if (position > -1) {
                                    List<MultipleItemEntity> datas = mAdapter.getData();

                                    // After the old range is removed, the new rows are added at
                                    // the end of the list and the whole adapter is redrawn.
                                    for (int i = itemCount + position - 1; i >= position; i--) {
                                        datas.remove(i);

                                    }
                                    datas.addAll(data_list);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mAdapter.addData(data_list);
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or index error marks load-more as failed, which lets the
                            // footer offer a retry.
                            mAdapter.loadMoreFail();
                            e.printStackTrace();
                        }

                    }
                }).error(new GlobleError()).build().get();

    }

    /**
     * 推荐商品  猜你喜欢
     */
    public void getGusseLove_Last(final int number, final int position, final int itemCount) {
        // Same flow as getGusseLove but for the home-down feed. It adds no title row and does not
        // change the load-more setting; parse errors end load-more instead of failing it.
        oPage = number;
        RestClient.builder()
                .url("v1/index/home-down")
                .params("page", oPage)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {

                            JSONArray array = JSON.parseObject(response).getJSONObject("data").getJSONArray("likeList");
                            int len = array == null ? 0 : array.size();
                            List<MultipleItemEntity> data_list = new ArrayList<>();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                List<MultipleItemEntity> mLables = new ArrayList<>();
                                //获取标签信息
                                JSONArray aLable = jsonObject.getJSONArray("lable_list");
                                int lenLable = aLable == null ? 0 : aLable.size();
                                for (int j = 0; j < lenLable; j++) {
                                    JSONObject object = aLable.getJSONObject(j);
                                    MultipleItemEntity lable = IndexDataConver_BP.getBP_GusseLove_Label(object);
                                    mLables.add(lable);
                                }
                                MultipleItemEntity data = IndexDataConver_BP.getBP_GusseLove_Detail(jsonObject, mLables, i);
                                data_list.add(data);
                            }

                            if (len == 0) {
                                mAdapter.loadMoreEnd(true);
                                //移除最后一页的数据
                                if (position > -1) {
                                    List<MultipleItemEntity> datas = mAdapter.getData();
                                    for (int i = itemCount + position - 1; i >= position; i--) {
                                        datas.remove(i);
                                        mAdapter.notifyItemRemoved(i);
                                    }

                                } else {
                                    // Only in append mode does an empty first page reset the
                                    // adapter with its current list.
                                    if (oPage == 1) {
                                        List<MultipleItemEntity> datas = mAdapter.getData();
                                        mAdapter.setNewData(datas);
                                    }
                                }

                            } else {
                                mAdapter.loadMoreComplete();
                                if (position > -1) {
                                    List<MultipleItemEntity> datas = mAdapter.getData();

                                    for (int i = itemCount + position - 1; i >= position; i--) {
                                        datas.remove(i);

                                    }
                                    datas.addAll(data_list);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mAdapter.addData(data_list);
                                }
                            }
                        } catch (Exception e) {
                            mAdapter.loadMoreEnd(true);
                            e.printStackTrace();
                        }

                    }
                }).error(new GlobleRefreshRecyclerError(mAdapter, mSwipeRefreshLayout) {
            @Override
            public void onError(int code, String msg) {
                // Runs the shared refresh-and-list error handling first, then ends load-more so
                // the footer stops asking for more.
                super.onError(code, msg);
                mAdapter.loadMoreEnd();
            }
        }).build().get();

    }

    /**
     * 提醒开抢
     */
    public void setMessage(int item, int position, MultipleItemEntity data, int userId) {
        // Hands the "remind me when the sale starts" request to IndexCallMannager, which owns the
        // network call.
        indexCall.setMessage(item, position, data, userId);
    }

    /**
     * 判断商品是否有效
     */
    public void checkSku(final int goodsId, final int skuId, int num) {
        // Hands the goods and SKU validity check to IndexCallMannager.
        indexCall.checkSku(goodsId, skuId, num);
    }


    /**
     * Shows a guest label when the name is empty and loads the avatar only while the view and
     * context exist. The name is set again after the try block, so the title is filled even if the
     * image load throws.
     */
    private void initAuthorShopInfo() {
        //初始化头像信息
        String nameF = !EmptyUtils.isEmpty(userName) ? userName : "游客模式";
        if (EmptyUtils.isEmpty(avatar)) {
            avatar = "";
        }
        try {
            if (null != authorAvatar && mContext != null) {
                GlideApp.with(mContext).load(avatar)
                        .apply(ImageOptionUtils.getCircleAvatarOptions())
                        .into(authorAvatar);

                authorNameTitle.setText(nameF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        authorNameTitle.setText(nameF);
    }

    /**
     * Called by MyCommonNavigatorAdapter to jump the main list back to its first row.
     */
    @Override
    public void scrollToPosition() {
        mRecyclerViewMain.scrollToPosition(
                0);
    }

    private int getRGBColor(int color, float opacity4Color) {
        int alpha = (int) (255 * opacity4Color);
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        return Color.argb(alpha, red, green, blue);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * true scrolls the list to row 0 and sets the behaviour offset to 0, which fully expands the
     * app bar. false moves the offset to minus the bar's height, which collapses it. Nothing
     * happens if the bar's behaviour is not AppBarLayout.Behavior.
     */
    public void scrollToTop(boolean isTop) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            if (isTop) {
                mRecyclerViewMain.scrollToPosition(0);
                appBarLayoutBehavior.setTopAndBottomOffset(0);

            } else {
                appBarLayoutBehavior.setTopAndBottomOffset(-mAppBar.getHeight());
            }
        }
    }


    /**
     * Creates a new adapter over configSpecialList and empties the list before the request. On
     * success the content items are built, and plate_index chooses the row style; an empty or
     * unknown index leaves listConfig without a new adapter.
     */
    public void getSpeicalConfig() {
        mConfigAdapter = new IndexConfigAdapter(configSpecialList);
        configSpecialList.clear();
        Call call = RestClient.builder()
                .url("v1/index/special-active-config")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response).getJSONObject("data");
                        String type = object.getString("plate_type");
                        String index = object.getString("plate_index");
                        JSONArray array = object.getJSONArray("content");
                        int size = array == null ? 0 : array.size();
                        List<MultipleItemEntity> newsList = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JSONObject itemObject = array.getJSONObject(i);
                            String rdType = itemObject.getString("type");
                            String param = itemObject.getString("param");
                            String imgs = itemObject.getString("image");
                            int way = itemObject.getIntValue("way");
                            String name = itemObject.getString("name");
                            newsList.add(MultipleItemEntity.builder()
                                    .setField(CommonOb.MultipleFields.IMAGE_URL, imgs)
                                    .setField(CommonOb.MultipleFields.TAG, rdType)
                                    .setField(CommonOb.MultipleFields.ID, param)
                                    .setField(CommonOb.MultipleFields.NAME, name)
                                    .setField(CommonOb.MultipleFields.WAY, way)
                                    .build());
                        }
                        MultipleItemEntity entity = null;
                        // With no style key there is nothing to render, so the parsed items are
                        // dropped.
                        if (EmptyUtils.isEmpty(index)) {
                            return;
                        }
                        // Each style key maps to its own item type, and all six carry the same
                        // list of parsed items in LIST.
                        if (CONFIG_STYLE_1.equals(index)) {
                            //风格1
                            entity = MultipleItemEntity.builder()
                                    .setItemType(70001)
                                    .setField(CommonOb.MultipleFields.LIST, newsList)
                                    .build();
                        } else if (CONFIG_STYLE_2_1.equals(index)) {
                            //风格2-1
                            entity = MultipleItemEntity.builder()
                                    .setItemType(70002)
                                    .setField(CommonOb.MultipleFields.LIST, newsList)
                                    .build();
                        } else if (CONFIG_STYLE_2_2.equals(index)) {
                            //风格2-2
                            entity = MultipleItemEntity.builder()
                                    .setItemType(70003)
                                    .setField(CommonOb.MultipleFields.LIST, newsList)
                                    .build();
                        } else if (CONFIG_STYLE_3_1.equals(index)) {
                            //风格3-1
                            entity = MultipleItemEntity.builder()
                                    .setItemType(70004)
                                    .setField(CommonOb.MultipleFields.LIST, newsList)
                                    .build();
                        } else if (CONFIG_STYLE_3_2.equals(index)) {
                            //风格3-2
                            entity = MultipleItemEntity.builder()
                                    .setItemType(70005)
                                    .setField(CommonOb.MultipleFields.LIST, newsList)
                                    .build();
                        } else if (CONFIG_STYLE_3_3.equals(index)) {
                            //风格3-3
                            entity = MultipleItemEntity.builder()
                                    .setItemType(70006)
                                    .setField(CommonOb.MultipleFields.LIST, newsList)
                                    .build();
                        }
                        if (entity == null) {
                            return;
                        }
                        // The list holds a single style row, and listConfig is given the adapter
                        // and a vertical layout manager only after the row exists.
                        configSpecialList.add(entity);
                        mConfigAdapter.setNewData(configSpecialList);
                        listConfig.setAdapter(mConfigAdapter);
                        listConfig.setLayoutManager(new LinearLayoutManager(mContext));
                    }
                }).error(new GlobleError())
                .build().get();
        mCalls.add(call);
    }

}
