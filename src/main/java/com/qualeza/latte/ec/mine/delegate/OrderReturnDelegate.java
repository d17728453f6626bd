/*
 * Shows two tabs in a ViewPager2: OrderReturnListDelegate built with 5, and
 * OrderReturnHistoryDelegate. onBindView fills mTitles and mDelegates in the same order and gives
 * the fragments to SortPagerAdapter. It then builds a MagicIndicator in which tab i shows
 * mTitles[i] and selects page i. Swiping is off, so the page changes only through a tab click or
 * through onMessageEvent, which jumps to the second tab when a return_apply_success event arrives.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.delegates.ViewPager2Helper;
import com.qualeza.latte.ec.sort.adapter.SortPagerAdapter;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 售后：「售后申请」列出可申请售后的订单，「申请记录」列出已提交的售后单
 */
public class OrderReturnDelegate extends BaseActivity {

    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.magicIndicator)
    MagicIndicator mMagicIndicator;
    @BindView(R2.id.viewPager)
    ViewPager2 mViewPager;
    @BindView(R2.id.btnSure)
    AppCompatButton mBtnSure;

    /**
     * mTitles and mDelegates are parallel: entry i of each belongs to page i, so always add to
     * both together.
     */
    private final ArrayList<String> mTitles = new ArrayList<>();
    private final List<Fragment> mDelegates = new ArrayList<>();

    public static Intent newInstance(Context context) {
        return new Intent(context, OrderReturnDelegate.class);
    }

    @OnClick(R2.id.iconBack)
    public void onBackClick() {
        finish();
    }

    @Override
    public int setLayout() {
        // Uses the delegate_favourable_condition layout, whose btnSure this screen hides in
        // onBindView.
        return R.layout.delegate_favourable_condition;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mBtnSure.setVisibility(View.GONE);
        mTvTitle.setText("售后服务");

        mTitles.add("售后申请");
        mTitles.add("申请记录");
        mDelegates.add(OrderReturnListDelegate.newInstance(5));
        mDelegates.add(OrderReturnHistoryDelegate.newInstance());
        mViewPager.setAdapter(new SortPagerAdapter(this, mDelegates));
        // With user input off, the pager ignores swipes. Tab clicks call setCurrentItem directly.
        mViewPager.setUserInputEnabled(false);
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        mMagicIndicator.setBackgroundColor(Color.WHITE);
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the two titles share the navigator's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                final SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // ColorTransitionPagerTitleView blends between the normal and the selected colour
                // as the page offset changes.
                titleView.setNormalColor(ContextCompat.getColor(mContext, R.color.ec_text_666666));
                titleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114));
                titleView.setText(mTitles.get(index));
                // pt2px turns 14 AutoSize pt into pixels, and the size is set in COMPLEX_UNIT_PX
                // so the value is not scaled a second time.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.pt2px(mContext, 14));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passing false jumps straight to the page without smooth scrolling.
                        mViewPager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                final LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT makes the line as wide as the title text instead of the whole
                // tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPager2Helper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // The base handler runs first for every event.
        super.onMessageEvent(event);
        //提交售后申请后切到申请记录
        if ("return_apply_success".equals(event.getAction()) && mViewPager != null) {
            // Index 1 is 申请记录, the second page added in onBindView. The null check above skips the
            // switch when the views are no longer bound.
            mViewPager.setCurrentItem(1, false);
        }
    }
}
