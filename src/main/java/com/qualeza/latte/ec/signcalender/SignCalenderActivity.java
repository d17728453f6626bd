/*
 * Shows the daily check-in screen. onBindView labels the current month, configures a fixed
 * calendar, posts that month to "v1/user-sign/get-sign", and decorates signed and red-package days
 * from the reply. It also reads the first stored user profile for the avatar and nickname, and may
 * show a delayed success popup chosen by the "type" extra. Under the calendar, a two-page pager of
 * goods and coupons is switched through a MagicIndicator. An "INTEGRAL_SUB" message event triggers
 * the sign request again.
 */
package com.qualeza.latte.ec.signcalender;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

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
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.config.CouponType;
import com.qualeza.latte.ec.config.SignType;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.sort.adapter.SortPagerAdapter;
import com.qualeza.latte.ec.widget.SignCalendarSuccessPop;
import com.qualeza.latte.ec.widget.SignCalendarSuccessWithouGiftPop;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.joanzapata.iconify.widget.IconTextView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateLongClickListener;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.threeten.bp.LocalDate;

@Route(path = "/sign/activity")
public class SignCalenderActivity extends BaseActivity implements OnDateSelectedListener, OnMonthChangedListener, OnDateLongClickListener {

    private boolean isAddGuess;
    private ArrayList<String> mTitles = new ArrayList<>();
    private List<Fragment> mDelegates = new ArrayList<>();
    private int page = 1;

    @BindView(R2.id.appBar)
    AppBarLayout mAppBar;
    @BindView(R2.id.MagicIndicator)
    MagicIndicator mMagicIndicator;
    @BindView(R2.id.cl)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R2.id.viewpager)
    ViewPager2 mViewPager;
    @BindView(R2.id.toolbar_layout)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.icon_back)
    IconTextView mIconBack;
    @BindView(R2.id.tv_right)
    AppCompatTextView mTvRight;
    @BindView(R2.id.icon_arrow)
    IconTextView mIconArrow;
    @BindView(R2.id.tv_title)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tv_date)
    AppCompatTextView mTvDate;
    @BindView(R2.id.layoutMineInfo)
    ConstraintLayout mLayoutMineInfo;
    @BindView(R2.id.iv_avatar)
    AppCompatImageView mIvAvatar;
    @BindView(R2.id.tv_nick_name)
    AppCompatTextView mTvNickName;
    @BindView(R2.id.tv_sign_day)
    AppCompatTextView mTvSignDay;
    @BindView(R2.id.iv_gold)
    AppCompatImageView mIvGold;
    @BindView(R2.id.tv_integral_number)
    AppCompatTextView mTvIntegralNumber;
    @BindView(R2.id.mcv)
    MaterialCalendarView mMaterialCalendarView;

    private SignIntegralAdapter mAdapter;
    private MultipleItemEntity headItem;
    /**
     * These constants are compared against the integer parsed from the "type" extra.
     */
    public static final int RED_TYPE_NONE = 0;
    public static final int RED_TYPE_INTEGRAL = 1;
    public static final int RED_TYPE_PACKAGE = 2;
    /**
     * These four fields are filled from Intent extras before onBindView reads type and sign.
     */
    @Autowired
    public String type;
    @Autowired
    public String integral;
    @Autowired
    public String coupon;
    @Autowired
    public SignType sign;

    @Override
    public int setLayout() {
        return R.layout.activity_sign_calender;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("每日签到");

        // currenMonth must be set before signDetail, because it is sent as the "date" parameter
        // and used to build the day strings; showDate also writes the mTvDate label.
        currenMonth = showDate(CalendarDay.today().getYear(), CalendarDay.today().getMonth());
        initCalendarView();
        signDetail();

        // A database failure is only printed, so mUser stays null and the avatar and nickname
        // block below is skipped.
        try {
            List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
            if (list.size() > 0)
                mUser = list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For type "2", mRedType becomes 2 and showSuccessDialog runs, with a click that opens the
        // coupon list; type "0" shows the no-gift popup instead. A non-numeric type throws
        // NumberFormatException. A null sign also counts as not signed.
        if (!TextUtils.isEmpty(type) && !"-1".equals(type)) {
            // 红包类型
            mRedType = Integer.valueOf(type);
            // 是否签到
            if (sign != SignType.SIGNED) {
                if (mRedType == RED_TYPE_NONE) {
                    showSuccessWithoutGiftDialog();
                } else {
                    showSuccessDialog();
                }
            }
        }

        if (mUser != null) {
            GlideApp.with(this)
                    .load(mUser.getAvatar())
                    .apply(ImageOptionUtils.getCircleAvatarOptions())
                    .into(mIvAvatar);
            mTvNickName.setText("hi," + mUser.getName());
        }

        initTitles();
        initMagicIndicator();
    }

    @OnClick(R2.id.icon_back)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.layoutMineInfo)
    void onIntegralClick() {
        ARouter.getInstance().build("/mine/integral/history").navigation();
    }

    /**
     * Builds the popup now and shows it 1000 ms later by posting to the calendar view; the click
     * handler picks its destination from mRedType when it is clicked.
     */
    private void showSuccessDialog() {
        SignCalendarSuccessPop pop = new SignCalendarSuccessPop(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRedType == RED_TYPE_INTEGRAL) {
                    // 积分明细
                    ARouter.getInstance().build("/mine/integral/history").navigation();
                } else if (mRedType == RED_TYPE_PACKAGE) {
                    // 我的优惠券
                    ARouter.getInstance().build("/pages/getCoupon/mine").withSerializable("type", CouponType.TYPE_MINE).navigation();
                }
            }
        });
        mMaterialCalendarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pop != null) {
                    pop.showPopupWindow();
                }
            }

        }, 1000);

    }

    /**
     * The popup's click listener does nothing, so it only shows a message.
     */
    private void showSuccessWithoutGiftDialog() {
        SignCalendarSuccessWithouGiftPop pop = new SignCalendarSuccessWithouGiftPop(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mMaterialCalendarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pop != null) {
                    pop.showPopupWindow();
                }
            }

        }, 1000);

    }

    /**
     * No selection mode and paging disabled keep the calendar fixed on today's month, so the days
     * decorated from the reply are the ones on screen.
     */
    private void initCalendarView() {
        mMaterialCalendarView.setOnMonthChangedListener(this);
        mMaterialCalendarView.setOnDateChangedListener(this);
        mMaterialCalendarView.setTopbarVisible(false);
        mMaterialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
        mMaterialCalendarView.setPagingEnabled(false);
        mMaterialCalendarView.setDateTextAppearance(R.style.CustomTextAppearance);
        mMaterialCalendarView.setHeaderTextAppearance(R.style.CustomTextAppearance);
        mMaterialCalendarView.setWeekDayTextAppearance(R.style.CustomTextAppearance);
        mMaterialCalendarView.setCurrentDate(LocalDate.now());
    }

    private List<String> strings = new ArrayList<>();
    private List<String> redSigns = new ArrayList<>();
    /**
     * The default is integral; it is overwritten only when a usable "type" extra is present.
     */
    private int mRedType = RED_TYPE_INTEGRAL;// 0 代表不是红包；1 代表积分；2 代表优惠劵
    private String currenMonth = "";
    private UserProfile mUser;


    private void signDetail() {
        RestClient.builder()
                .url("v1/user-sign/get-sign")
                .params("date", currenMonth)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jo = JSON.parseObject(response);
                        JSONObject jsonObject = jo.getJSONObject("data");
                        JSONArray jsonArray = jsonObject.getJSONArray("date");
                        // The key must match the server's spelling exactly; getIntValue gives 0
                        // when the key is missing.
                        int continuousSignCount = jsonObject.getIntValue("continuou_sign_count");
                        int integralNumber = jsonObject.getIntValue("integral");
                        mTvSignDay.setText("累计签到" + continuousSignCount + "天");
                        mTvIntegralNumber.setText(String.valueOf(integralNumber));
                        // Index i stands for day i+1 of currenMonth; with "2021-03", i=4 gives
                        // "2021-03-05" and i=11 gives "2021-03-12". This zero-padding matches the
                        // strings the decorators build.
                        int count = jsonArray == null ? 0 : jsonArray.size();
                        for (int i = 0; i < count; i++) {
                            int signType = jsonArray.getIntValue(i);

                            // Any status other than these two leaves that day undecorated.
                            if (signType == SignType.SIGN_RED_PACKAGE.getType()) {
                                if(i<9){
                                    redSigns.add(String.valueOf(currenMonth + "-0" + (i + 1)));
                                }else
                                    redSigns.add(String.valueOf(currenMonth + "-" + (i + 1)));
                            } else if (signType == SignType.SIGNED.getType()) {
                                if(i<9){
                                    strings.add(String.valueOf(currenMonth + "-0" + (i + 1)));
                                }else
                                    strings.add(String.valueOf(currenMonth + "-" + (i + 1)));
                            }
                        }
                        // The decorators get the lists themselves, so they match whatever the
                        // lists hold when the calendar checks each day.
                        mMaterialCalendarView.addDecorators(new SignDoneDecorator(ContextCompat.
                                getDrawable(mContext,
                                        R.mipmap.ec_icon_sign_calendar_signed), strings),
                                new RedPackageDecorator(ContextCompat.
                                        getDrawable(mContext,
                                                R.mipmap.ec_icon_sign_red_package), redSigns));
                    }
                })
                .error(new GlobleError())
                .raw().build()
                .postRaw();
    }


    /**
     * For year 2021, month 3, this returns "2021-03" and also shows it in mTvDate.
     */
    private String showDate(int year, int month) {
        StringBuffer sb = new StringBuffer();
        sb.append(year).
                append("-");
        if (month < 10) sb.append("0");
        String s = sb.append(month).toString();
        mTvDate.setText(s);
        return s;
    }

    @Override
    public void onDateLongClick(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date) {

    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
    }


    /**
     * This updates only the label; currenMonth and the decorated days still refer to the month
     * loaded first.
     */
    @Override
    public void onMonthChanged(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date) {

        showDate(date.getYear(), date.getMonth());
    }

    /**
     * The title order must match the fragment order, with index 0 for goods and 1 for coupons.
     * Swiping is disabled, so pages change only through the indicator.
     */
    private void initTitles() {
        mTitles.add("商品");
        mTitles.add("优惠券");

        SignGoodDelegate goodDelegate = SignGoodDelegate.newInstance();
        SignCouponDelegate couponDelegate = SignCouponDelegate.newInstance();

        mDelegates.add(goodDelegate);
        mDelegates.add(couponDelegate);


        SortPagerAdapter adapter =
                new SortPagerAdapter(this, mDelegates);
        mViewPager.setAdapter(adapter);
        mViewPager.setUserInputEnabled(false);
    }

    /**
     * The same FragmentContainerHelper is given to the adapter and attached to the indicator so
     * tab taps and the highlight stay in step; handlePageSelected(0) highlights the first tab at
     * start.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setSkimOver(true);
        FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();
        commonNavigator.setAdapter(new SignMagicAdapter(mContext, mFragmentContainerHelper,
                mTitles, mViewPager));
        mMagicIndicator.setNavigator(commonNavigator);
        mFragmentContainerHelper.attachMagicIndicator(mMagicIndicator);
        mFragmentContainerHelper.handlePageSelected(0);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Only this action reloads the sign data; the base class handles the event first.
        if ("INTEGRAL_SUB".equals(event.getAction())) {
            signDetail();
        }
    }
}
