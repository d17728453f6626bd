/*
 * Hosts the app's main screen: a four-page ViewPager2 with swiping turned off, switched only
 * through a hand-built bottom bar whose items are inflated from one layout and tagged with their
 * index. onCreate reads an optional ad from the launch intent, then init sets up toasts, the
 * database, the configurator, EventBus registration and the user id, and initView builds the pages
 * and tabs. Other screens steer this activity by posting MessageEvents (logout, tab switches, cart
 * badge refresh, payment results), which land in the two subscriber methods. onResume fires
 * one-shot requests for the cart count, a once-a-day notice shown as an overlay window, and an
 * update check. onDestroy unregisters from EventBus and removes a notice overlay that is still
 * attached.
 */
package com.tormevel.yrg;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayoutCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.AccountManager;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.ViewPager2Adapter;
import com.qualeza.latte.delegates.bottom.BottomTabBean;
import com.qualeza.latte.ec.ApiMethod;
import com.qualeza.latte.ec.DownHttpManager;
import com.qualeza.latte.ec.LaunchTimer;
import com.qualeza.latte.ec.cart.delegate.ShopCartDelegate;
import com.qualeza.latte.ec.config.ADPage;
import com.qualeza.latte.ec.config.NavigationUtil;
import com.qualeza.latte.ec.database.DataBaseUtil;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.main.delegate.IndexDelegate3;
import com.qualeza.latte.ec.mine.delegate.PersonDelegate_V;
import com.qualeza.latte.ec.sign.SignInActivity;
import com.qualeza.latte.ec.sort.SortDelegate;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.TimeUtils;
import com.qualeza.latte.util.log.LatteLogger;
import com.qualeza.latte.util.storage.LattePreference;
import com.tormevel.yrg.push.jpush.LocalBroadcastManager;
import com.hjq.toast.ToastUtils;
import com.igexin.sdk.PushManager;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import mall.jzwp.live.LiveWaitDelegate1;
import mall.youmi.shop.wxapi.WXPayEntryActivity;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

import retrofit2.Call;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Interval in milliseconds in which a second back press exits. TOUCH_TIME holds the time of
     * the last press that showed the hint; starting at 0 puts the first press far outside the
     * interval, so it only shows the toast.
     */
    private static final long WAIT_TIME = 2000L;
    private long TOUCH_TIME = 0;

    /**
     * Action the MessageReceiver filters on; the KEY_ constants name the intent extras it reads.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private ViewPager2 mViewPager2;
    private LinearLayoutCompat mNavigationView;

    /**
     * Highlight color of the selected tab; initView replaces this default with a color resource
     * before any tab is drawn.
     */
    private int mClickedColor = Color.RED;

    private ViewPager2Adapter mAdapter;
    /**
     * These three lists are parallel and indexed by tab position 0 to 3. beans holds the
     * unselected icon and title, and mDrawables the selected icon. The same index is the bottom
     * item's view tag and the ViewPager2 page.
     */
    List<Fragment> mFragments = new ArrayList<>();
    List<BottomTabBean> beans = new ArrayList<>();
    List<Drawable> mDrawables = new ArrayList<>();

    /**
     * Starts at 0, so the first tab is the one highlighted when initView builds the bar.
     */
    private int mCurrentIndex;

    /**
     * Collects the Call objects returned by the cart-count and message-count requests.
     */
    private List<Call> mCalls = new ArrayList<>();

    /**
     * One-shot flags consumed in onResume. Each is cleared before its request runs, so a later
     * resume repeats the request only if the flag is set again; only isRefresh is set again, by
     * the "sign_in" event.
     */
    private boolean isRefresh = true;
    private boolean isCheckUpdate = true;
    private boolean isGetNotification = true;

    //网络广告
    private ADPage.DataBean.StartPageBean displayAD;

    /**
     * Profile of the first stored user, filled by initDataBaseMannager and sent to the live login.
     */
    private long userId;
    private String userName;


    /**
     * Registers a new MessageReceiver with the app's LocalBroadcastManager for
     * MESSAGE_RECEIVED_ACTION only, and keeps it in mMessageReceiver.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    private MessageReceiver mMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // Null when the launching intent carries no "key_ad"; adGoToDetailAndWeb checks for that
        // before using it.
        displayAD = getIntent().getParcelableExtra("key_ad");
        // init registers this activity with EventBus before initView creates the bar. At
        // registration only the sticky handler can receive a pending event, and it just starts an
        // activity without touching mNavigationView.
        init();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when an existing instance receives a new intent. "data" is a JSON string, and only
        // type "link" is acted on: its "content" becomes the URL and its "title" the title of the
        // in-app webview route. Other types and an empty extra are ignored.
        String data = intent.getStringExtra("data");

        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = JSON.parseObject(data);
            String type = jsonObject.getString("type");
            if ("link".equals(type)) {
                String url = jsonObject.getString("content");
                String title = jsonObject.getString("title");
                //跳转到内建webview
                ARouter.getInstance().build("/activity/webview")
                        .withString("title", title)
                        .withString("url", url)
                        .navigation();
            }
        }
    }

    private void init() {
        LaunchTimer.endRecord();
        ToastUtils.init((Application) Latte.getApplicationContext());
        DatabaseManager.getInstance().init(getApplicationContext());

        // Hands this activity and the stored user id to the shared configurator so other code can
        // read them.
        Latte.getConfigurator().withActivity(this);
        EventBus.getDefault().register(this);
        StatusBarCompat.translucentStatusBar(this, true);
        //初始化用户ID
        long userId = DataBaseUtil.getUserId();
        // The cast to int keeps only the low 32 bits of the long id.
        Latte.getConfigurator().withUseId((int) userId);

        //多广告
        adGoToDetailAndWeb();

    }

    private void adGoToDetailAndWeb() {
        // Copies the ad onto a generic MultipleItemEntity (type to TAG, param to ID, imgs to URL,
        // name to TEXT). NavigationUtil.redirt then chooses the destination from those fields, the
        // same way other list items are routed.
        if (!EmptyUtils.isEmpty(displayAD)) {
            MultipleItemEntity build = MultipleItemEntity.builder().build();
            build.setField(CommonOb.CommonFields.TAG, displayAD.getType());
            build.setField(CommonOb.CommonFields.ID, displayAD.getParam());
            build.setField(CommonOb.CommonFields.URL, displayAD.getImgs());
            build.setField(CommonOb.CommonFields.TEXT, displayAD.getName());

            NavigationUtil.redirt(this, build);
        }
    }


    private IndexDelegate3 mainIndexDelegate;

    private void initView() {
        // The order of adds fixes the tab indexes: 0 home, 1 sort, 2 cart, 3 mine. Other code
        // relies on it, for example index 1 for the "sort" event and index 2 for the cart badge.
        mainIndexDelegate = new IndexDelegate3();
        mClickedColor = ContextCompat.getColor(this, R.color.ec_text_red_fff90e07);
        mFragments.add(mainIndexDelegate);
        mFragments.add(new SortDelegate());
        mFragments.add(ShopCartDelegate.newInstance());
        mFragments.add(new PersonDelegate_V());

        mViewPager2 = findViewById(R.id.viewPager);
        mNavigationView = findViewById(R.id.navigationBottom);

        mAdapter = new ViewPager2Adapter(this, mFragments);
        mViewPager2.setAdapter(mAdapter);

        // With swiping off, a page changes only through onClick, which keeps the highlighted tab,
        // mCurrentIndex and the shown page in step.
        mViewPager2.setUserInputEnabled(false);

        mDrawables.add(ContextCompat.getDrawable(this, R.mipmap.ic_main_index_select));
        mDrawables.add(ContextCompat.getDrawable(this, R.mipmap.ic_main_sort_select));
        mDrawables.add(ContextCompat.getDrawable(this, R.mipmap.ic_main_cart_select));
        mDrawables.add(ContextCompat.getDrawable(this, R.mipmap.ic_main_mine_select));

        beans.add(new BottomTabBean(ContextCompat.getDrawable(this, R.mipmap.ic_main_index_unselect), "主页"));
        beans.add(new BottomTabBean(ContextCompat.getDrawable(this, R.mipmap.ic_main_sort_unselect), "分类"));
        beans.add(new BottomTabBean(ContextCompat.getDrawable(this, R.mipmap.ic_main_cart_unselect), "购物车"));
        beans.add(new BottomTabBean(ContextCompat.getDrawable(this, R.mipmap.ic_main_mine_unselect), "我的"));

        int size = beans.size();
        for (int i = 0; i < size; i++) {
            //添加的时候，必须要添加一个根布局，否则展示item的时候，布局会铺满！
            LayoutInflater.from(this).inflate(R.layout.bottom_item_image_text_layout, mNavigationView);

            // Inflating with mNavigationView as root attaches the new item to it, so on pass i it
            // is child i. This holds only while the container starts with no children of its own.
            BGABadgeLinearLayoutCompat item = (BGABadgeLinearLayoutCompat) mNavigationView.getChildAt(i);
            // The tag is the tab index that onClick reads back to choose the page.
            item.setTag(i);
            item.setOnClickListener(this);

            // Each item layout must hold the icon as child 0 and the title as child 1; onClick and
            // resetColor read the children the same way.
            AppCompatImageView iv = (AppCompatImageView) item.getChildAt(0);
            AppCompatTextView tv = (AppCompatTextView) item.getChildAt(1);
            final BottomTabBean bean = beans.get(i);
            iv.setBackgroundDrawable(bean.getIcon());
            tv.setText(bean.getTitle());

            // Only the item at mCurrentIndex (0 on the first build) gets the selected icon and the
            // highlight color; the rest keep the unselected look set just above.
            if (i == mCurrentIndex) {
                iv.setBackgroundDrawable(mDrawables.get(mCurrentIndex));
                tv.setTextColor(mClickedColor);
            }
        }

        ((RecyclerView) mViewPager2.getChildAt(0)).setItemViewCacheSize(mFragments.size());
    }

    @Override
    public void onClick(View v) {
        // Tabs clicked from code through performClick in onMessageEvent also pass through here, so
        // they get the same highlighting and page switch.
        final int i = (int) v.getTag();

        srollToTopByIndex(v, i);

        // Every tab is painted unselected first, then only the clicked one is given its selected
        // icon and color.
        resetColor();

        LinearLayoutCompat parent = (LinearLayoutCompat) v;
        AppCompatImageView iv = (AppCompatImageView) parent.getChildAt(0);
        iv.setBackgroundDrawable(mDrawables.get(i));

        AppCompatTextView tv = (AppCompatTextView) parent.getChildAt(1);
        tv.setTextColor(mClickedColor);

        // false switches the page without the smooth-scroll animation.
        mViewPager2.setCurrentItem(i, false);
        mCurrentIndex = i;
    }

    /**
     * Counts taps on the home tab; srollToTopByIndex resets it to 0 when another tab is tapped.
     */
    protected int main_index_count = 1;

    /**
     * 点击首页刷新列表
     */
    private void srollToTopByIndex(View v, int i) {
        // A tap from another tab onto home raises the count from 0 to 1 and posts nothing, so it
        // only switches page. A further tap while already on home raises it to 2 and posts
        // "click_top". Because the count starts at 1, the very first home tap after launch already
        // posts.
        if (i == 0) {
            main_index_count += 1;
            if (main_index_count > 1) {
                EventBus.getDefault().post(new MessageEvent("click_top", i));
            }
        } else {
            main_index_count = 0;
        }

    }

    /**
     * Restores each tab to its unselected icon from beans and a grey title. The child count equals
     * beans.size() because initView added one item per bean.
     */
    private void resetColor() {
        if (mNavigationView != null) {
            int childCount = mNavigationView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                BGABadgeLinearLayoutCompat item = (BGABadgeLinearLayoutCompat) mNavigationView.getChildAt(i);

                AppCompatImageView iv = (AppCompatImageView) item.getChildAt(0);
                iv.setBackgroundDrawable(beans.get(i).getIcon());
                AppCompatTextView tv = (AppCompatTextView) item.getChildAt(1);
                tv.setTextColor(Color.parseColor("#FFA6A6A6"));
            }
        }

    }

    @Override
    protected void onDestroy() {
        mViewPager2.registerOnPageChangeCallback(null);

        mNavigationView.setOnClickListener(null);

        // Pairs with the registration in init, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);

        // The notice overlay lives in the window manager, not in the activity's view tree, so it
        // has to be removed by hand. removeViewImmediate takes it off at once, before the
        // activity's window goes away.
        if (mNoticeView != null) {
            getWindowManager().removeViewImmediate(mNoticeView);
            mNoticeView = null;
        }

        super.onDestroy();
    }

    private void getCartNumber() {
        // Reads the cart count from "data"; getIntValue yields 0 when the field is missing. It
        // posts "cart_num_sort" for other subscribers, then sets the badge on tab 2: 7 shows "7",
        // 150 shows "99+", and 0 or a negative value hides the badge.
        Call build = RestClient.builder()
                .url("v1/member/cart-num")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final JSONObject obj = JSON.parseObject(response);
                        final int num = obj.getIntValue("data");
                        EventBus.getDefault().post(new MessageEvent("cart_num_sort", num));

                        BGABadgeLinearLayoutCompat item = (BGABadgeLinearLayoutCompat) mNavigationView.getChildAt(2);
                        if (num > 0) {
                            item.showTextBadge(num > 99 ? "99+" : String.valueOf(num));
                        } else {
                            item.hiddenBadge();
                        }
                    }
                }).build()
                .get();
        mCalls.add(build);
    }

    private void getMessageNumber() {
        // Requests the message count. The success handler leaves the response unused, and failures
        // go to GlobleError.
        Call build = RestClient.builder()
                .url("v1/member/msg-num")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(build);
    }


    /**
     * As a sticky subscriber this is also called on registration if a "pay_success" event was
     * posted sticky earlier. It opens WXPayEntryActivity with a "finish" extra.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEventSticky(final MessageEvent messageEvent) {
        if (messageEvent.getAction().equals("pay_success")) {
            final Intent intent = new Intent(MainActivity.this, WXPayEntryActivity.class);
            intent.putExtra("finish", "finish");
            startActivity(intent);
        }
    }


    /**
     * 在 UI 线程中执行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent messageEvent) {
        final String action = messageEvent.getAction();

        // "pay_success" is handled by onMessageEventSticky, which a plain post reaches too.
        if (action.equals("logout")) {
            // On logout the stored push alias is cleared and unbound from the push service when
            // one exists. Then the cart badge is hidden, screens stacked above this one are
            // closed, and a click on the home tab resets the page and the highlighting.
            LatteLogger.d("logout");
            String alias = AccountManager.getPushAlias();
            if (!TextUtils.isEmpty(alias)) {
                AccountManager.setPushAlias("");
                PushManager.getInstance().unBindAlias(this, alias, true);
            }

            hideBGA();

            if (!(ActivityUtils.getTopActivity() instanceof MainActivity)) {
                // false keeps MainActivity itself and finishes only the activities above it.
                ActivityUtils.finishToActivity(MainActivity.class, false);
            }
            //跳转到首页
            mNavigationView.getChildAt(0).performClick();

        } else if (messageEvent.getAction().equals("logout_token")) {

            // Clears the push alias and the cart badge like "logout", but stays on the current tab
            // and opens the sign-in screen on top.
            LatteLogger.d("logout_token");
            String alias = AccountManager.getPushAlias();
            if (!TextUtils.isEmpty(alias)) {
                AccountManager.setPushAlias("");

                PushManager.getInstance().unBindAlias(this, alias, true);
            }

            hideBGA();
            startActivity(new Intent(MainActivity.this, SignInActivity.class));
        } else if (messageEvent.getAction().equals("live_logout_token")) {
            LatteLogger.d("live_logout_token");
            // Empties the saved live token, then initDataBaseMannager logs into live again with
            // the stored profile, and a successful reply writes a new "liveToken".
            String string = LattePreference.getCustomAppProfile("liveToken");
            if (!TextUtils.isEmpty(string))
                LattePreference.addCustomAppProfile("liveToken", "");
            initDataBaseMannager();
        } else if ("vip_success".equals(messageEvent.getAction())) {
            // "vip_success" and "balance_success" open the same screen with the same "finish"
            // extra as the sticky "pay_success" handler.
            final Intent intent = new Intent(MainActivity.this, WXPayEntryActivity.class);
            intent.putExtra("finish", "finish");
            startActivity(intent);

        } else if (messageEvent.getAction().equals("balance_success")) {
            final Intent intent = new Intent(MainActivity.this, WXPayEntryActivity.class);
            intent.putExtra("finish", "finish");
            startActivity(intent);
        } else if ("main_index".equals(action)) {//首页
            // getData must hold an Integer here, since it is cast twice.
            Activity topActivity = ActivityUtils.getTopActivity();


            // The ISAPPLIVE value only finishes the top activity and stops; no tab changes.
            if ((int) messageEvent.getData() == LiveWaitDelegate1.ISAPPLIVE) {
                if (topActivity != null) {
                    topActivity.finish();
                }
                return;
            }
            if (!(topActivity instanceof MainActivity)) {
                ActivityUtils.finishToActivity(MainActivity.class, false);
            }
            final int index = (int) messageEvent.getData();
            // -1 returns to this screen without changing tab. Any other value must be a tab index
            // 0 to 3, because it picks the child that is clicked.
            if (index != -1) {
                mNavigationView.getChildAt(index).performClick();
            }

        } else if ("sort".equals(action)) {
            // After 100 ms the sort tab is clicked and the category id is posted as a sticky
            // "sort_index", so a subscriber that registers after the post still receives it.
            final int id = (int) messageEvent.getData();
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mNavigationView != null) {
                        mNavigationView.getChildAt(1).performClick();
                    }
                    EventBus.getDefault().postSticky(new MessageEvent("sort_index", id));
                }
            }, 100);
        } else if (action.equals("sign_in")) {
            // Setting isRefresh makes the next onResume fetch the cart count again. One second
            // later the push alias now stored in AccountManager is bound to this device.
            isRefresh = true;
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    String userTag = AccountManager.getPushAlias();
                    PushManager.getInstance().bindAlias(MainActivity.this, userTag);
                }
            }, 1000);

        } else if ("cart_num".equals(action) || action.equals("shop_cart_all_change")) { //刷新购物车数量
            // Both actions refresh the cart badge from the server.
            getCartNumber();
        }
    }

    private void hideBGA() {
        // Index 2 is the cart tab that getCartNumber puts the badge on.
        BGABadgeLinearLayoutCompat item = (BGABadgeLinearLayoutCompat) mNavigationView.getChildAt(2);
        item.hiddenBadge();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each request runs once per flag setting. A normal resume after the first one skips all
        // three unless "sign_in" has set isRefresh again.
        if (isRefresh) {
            isRefresh = false;
            getCartNumber();
        }

        if (isGetNotification) {
            isGetNotification = false;
            getNoctification();
        }

        if (isCheckUpdate) {
            isCheckUpdate = false;
            diyUpdate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Resources getResources() {
        // Each lookup of resources first applies the AutoSize density conversion to them, so the
        // adapted density stays in force for any code reading resources.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at 10000 ms with TOUCH_TIME 0 gives a gap of 10000, which is not under
        // 2000, so the time is stored and the toast shown. A press at 11500 gives 1500, under
        // 2000, so ExampleApp.finish() is called.
        if ((currentTime - TOUCH_TIME) < WAIT_TIME) {
            ExampleApp.finish();
        } else {
            TOUCH_TIME = currentTime;
            Toast.makeText(getApplicationContext(), "再按一次返回键退出" + Latte.getApplicationContext().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
        }
    }

    private void diyUpdate() {

        HashMap<String, String> params = new HashMap<>();
        // The update check is a GET on API_HOST plus the path, with no parameters, performed
        // through DownHttpManager.
        String updateUrl = Latte.getConfiguration(ConfigKeys.API_HOST) + "v1/public/app-update";
        new UpdateAppManager
                .Builder()
                //必须设置，当前Activity
                .setActivity(MainActivity.this)
                //必须设置，实现httpManager接口的对象
                .setHttpManager(new DownHttpManager())
                //必须设置，更新地址(不带参数的基础url)
                .setUpdateUrl(updateUrl)
                .setPost(false)
                .setParams(params)
                .build()
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        // The update flag is "Yes" only when the server's version_number is
                        // strictly greater than the installed version code: 12 against 11 gives
                        // "Yes", 11 or lower gives "No". A literal backslash-n in "content"
                        // becomes a real line break. getIntValue gives 0 for a missing "force",
                        // which the dialog treats as an optional update.
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        try {
                            LatteLogger.d("update:" + json);
                            JSONObject obj = JSON.parseObject(json);
                            JSONObject objData = obj.getJSONObject("data");
                            final int version = objData.getIntValue("version_number");
                            final int appVersionCode = AppUtils.getAppVersionCode();
                            final String newVersionName = AppUtils.getAppVersionName();
                            String updateLog = objData.getString("content");
                            if (!TextUtils.isEmpty(updateLog)) {
                                updateLog = updateLog.replace("\\n", "\n");
                            }
                            String apkFileUrl = objData.getString("market_url");
                            final int targetSize = objData.getIntValue("force");
                            updateAppBean
                                    .setUpdate(version > appVersionCode ? "Yes" : "No")
                                    //版本号
                                    .setNewVersion(newVersionName)
                                    //下载地址
                                    .setApkFileUrl(apkFileUrl)
                                    //借用targetSize保存是否强制更新
                                    .setTargetSize(String.valueOf(targetSize))
                                    //更新说明
                                    .setUpdateLog(updateLog)
                                    //强制更新
                                    .setConstraint(false)
                            ;
                        } catch (Exception e) {
                            // A parse failure, such as a missing "data" object, is only printed,
                            // and the bean is returned with whatever fields were set before it.
                            e.printStackTrace();
                        }

                        return updateAppBean;
                    }

                    /**
                     * 有新版本
                     *
                     * @param updateApp        新app信息
                     * @param updateAppManager app更新管理器方便调用接口
                     */
                    @Override
                    public void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Shows this activity's own dialog rather than one from the update
                        // library.
                        showDiyDialog(updateApp, updateAppManager);
                    }

                    /**
                     * 网络请求之前
                     */
                    @Override
                    public void onBefore() {

                    }

                    /**
                     * 网路请求之后
                     */
                    @Override
                    public void onAfter() {

                    }

                    /**
                     * 没有新版本
                     */
                    @Override
                    public void noNewApp(String error) {

                    }
                });
    }

    /**
     * Builds the upgrade prompt from the update log. targetSize "0" means optional: it adds a
     * "later" button and makes the dialog cancelable. Any other value, for example "1", gives no
     * "later" button and a dialog that cannot be cancelled.
     */
    private void showDiyDialog(final UpdateAppBean updateApp, final UpdateAppManager updateAppManager) {
        String updateLog = updateApp.getUpdateLog();//更新内容
        final String targetSize = updateApp.getTargetSize();//targetSize是强制更新标记，"0"为非强制

        String msg = "";
        if (!TextUtils.isEmpty(updateLog)) {
            msg += updateLog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(
                MainActivity.this)
                .setTitle("是否升级到新版本？")
                .setMessage(msg)
                .setPositiveButton("升级", null);

        if ("0".equals(targetSize)) {
            builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setCancelable(true);
        } else {
            builder.setCancelable(false);
        }
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The positive listener is attached only after show(), because getButton returns the
        // button only then. The builder's own listener would dismiss on any click, so replacing it
        // lets a forced-update dialog stay open after the download link is opened.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(updateApp.getApkFileUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                // Only an optional update closes the dialog; a forced one stays on screen.
                if ("0".equals(targetSize)) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    private void getNoctification() {
        RestClient.builder()
                .url("v1/setting/notice")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Nothing is shown when "data" is absent or both title and content are
                        // empty.
                        com.alibaba.fastjson.JSONObject objData = JSON.parseObject(response);
                        com.alibaba.fastjson.JSONObject obj = objData.getJSONObject("data");
                        if (obj == null) {
                            return;
                        }
                        String title = obj.getString("title");
                        String content = obj.getString("content");

                        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                            return;
                        }

                        // "notificationTime" holds the millisecond time of the last showing. If
                        // that time is today the notice is skipped; otherwise the current time is
                        // saved first and the notice is shown. Example: shown at 09:00, a launch
                        // at 18:00 the same day skips it, and one the next day shows it again.
                        String noticeTime = LattePreference.getCustomAppProfile("notificationTime");
                        boolean isShow = true;
                        //判断在当天是否显示过公告
                        if (!TextUtils.isEmpty(noticeTime)) {
                            boolean today = TimeUtils.isToday(Long.valueOf(noticeTime));
                            if (today) {
                                isShow = false;
                            }
                        }
                        if (isShow) {
                            //记录日期
                            Calendar calendar = Calendar.getInstance();
                            noticeTime = String.valueOf(calendar.getTimeInMillis());
                            LattePreference.addCustomAppProfile("notificationTime", noticeTime);
                            showNotification(title, content);
                        }

                    }
                })
                .build()
                .get();
    }

    private View mNoticeView;

    private void showNotification(String title, String content) {
        // The notice is a full-screen, translucent application window added through the
        // WindowManager over the activity, instead of a dialog. Its content is rendered as HTML,
        // and an empty content becomes empty text.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_index_notification, null);

        AppCompatTextView tvTitle = contentView.findViewById(R.id.tvTitle);
        AppCompatTextView tvContent = contentView.findViewById(R.id.tvContent);
        AppCompatButton btnSure = contentView.findViewById(R.id.btnSure);
        tvTitle.setText(title);
        tvContent.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));

        final WindowManager windowManager = getWindowManager();

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        //设置弹框位置
        params.gravity = Gravity.CENTER;
        params.y = 0;
        params.x = 0;
        windowManager.addView(contentView, params);
        // Keeping the view lets onDestroy remove the overlay if the user has not closed it.
        mNoticeView = contentView;

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing mNoticeView after removal stops onDestroy from removing the same view a
                // second time.
                windowManager.removeView(contentView);
                mNoticeView = null;
            }
        });
    }


    /**
     * 用数据库中的用户重新登录直播
     */
    private void initDataBaseMannager() {
        try {
            // Only the first stored profile is used; with no profiles nothing happens, and any
            // exception is printed and dropped.
            List<UserProfile> userProfiles = DatabaseManager.getInstance().getDao().loadAll();
            if (userProfiles.size() > 0) {
                UserProfile userProfile = userProfiles.get(0);
                userId = userProfile.getUserId();
                userName = userProfile.getName();
                initLiveLogin(userId, userName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播登录
     */
    private void initLiveLogin(long id, String userName) {
        // A null or empty name is sent as an empty string. The id and name go in a raw POST body;
        // a successful reply's data.token is saved as "liveToken", and a failure is only logged.
        if (EmptyUtils.isEmpty(userName)) {
            userName = "";
        }
        RestClient.builder()
                .url(ApiMethod.USER_LOGIN_LIVE)
                .params("external_id", id)
                .params("nick_name", userName)
                .raw()
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        com.alibaba.fastjson.JSONObject rootJson = JSON.parseObject(response);
                        com.alibaba.fastjson.JSONObject dataJson = rootJson.getJSONObject("data");
                        String token = dataJson.getString("token");
                        LattePreference.addCustomAppProfile("liveToken", token);
                    }
                })
                .error(new GlobleError() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.d(msg);
                    }
                })
                .build()
                .postRaw();
    }


    /**
     * Shows a toast made from the broadcast's message extra, plus its extras extra when that is
     * not empty. Intents with other actions are ignored, and exceptions are printed and dropped.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!EmptyUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }

                    ToastUtils.show(showMsg.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
