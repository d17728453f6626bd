/*
 * Activity that hosts the order tabs: five OrderListDelegate pages in a ViewPager2, one for each
 * status code (-1, 1, 2, 3, 5), with a MagicIndicator title bar above them. initTitles fills
 * mTitles and mDelegates in matching order and sets the pager adapter. initMagicIndicator then
 * builds the title bar from mTitles, and the pager jumps to the tab index taken from the intent.
 * Swiping is disabled, so the page changes through title taps, which switch without animation.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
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

public class OrderMineHomeDelegate extends BaseActivity {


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
     * Titles and pages match by index, so both lists must keep the same length and order.
     */
    private ArrayList<String> mTitles = new ArrayList<>();

    private List<Fragment> mDelegates = new ArrayList<>();

    /**
     * Starting tab position, read from the "index" extra, with 0 when the extra is missing.
     */
    private int index = 0;

    /**
     * index is a tab position, 0 to 4 in the order of initTitles, not a status code.
     */
    public static Intent newInstance(Context context, int index) {
        Intent intent = new Intent(context, OrderMineHomeDelegate.class);
        intent.putExtra("index", index);
        return intent;
    }


    @OnClick(R2.id.iconBack)
    public void onBackClick() {
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_favourable_condition;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        // The layout's btnSure button has no use on this screen and is hidden.
        mBtnSure.setVisibility(View.GONE);
        mTvTitle.setText("我的订单");
        index = getIntent().getIntExtra("index", 0);
        // initTitles must come first: the navigator's getCount reads mTitles, and setCurrentItem
        // needs the adapter that initTitles sets.
        initTitles();
        initMagicIndicator();


        if (mViewPager != null) {
            mViewPager.setCurrentItem(index, false);
        }

        // The pager's first child is taken as its RecyclerView, and its item view cache is sized
        // to the tab count (5) so off-screen pages are kept cached instead of recycled.
        final RecyclerView recyclerView = (RecyclerView) mViewPager.getChildAt(0);
        recyclerView.setItemViewCacheSize(mTitles.size());


    }

    private void initTitles() {

        mTitles.add("全部");
        mTitles.add("待付款");
        mTitles.add("待发货");
        mTitles.add("待收货");
        mTitles.add("已完成");


        // Status codes passed here become each page's type and its request's status parameter; -1
        // requests all orders.
        OrderListDelegate delegateAllOrder = OrderListDelegate.newInstance(-1);
        OrderListDelegate delegateNeedPay = OrderListDelegate.newInstance(1);
        OrderListDelegate delegateNeedDelivery = OrderListDelegate.newInstance(2);
        OrderListDelegate delegateNeedReceive = OrderListDelegate.newInstance(3);
        OrderListDelegate delegateCompleted = OrderListDelegate.newInstance(5);

        mDelegates.add(delegateAllOrder);
        mDelegates.add(delegateNeedPay);
        mDelegates.add(delegateNeedDelivery);
        mDelegates.add(delegateNeedReceive);
        mDelegates.add(delegateCompleted);


        final SortPagerAdapter adapter = new SortPagerAdapter(this, mDelegates);
        mViewPager.setAdapter(adapter);
        // Disabling user input stops swiping between pages.
        mViewPager.setUserInputEnabled(false);

    }

    private void initMagicIndicator() {
        mMagicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(_mActivity);
        // Adjust mode spreads the titles across the full width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // A color-transition title fades between the grey normal color and the red
                // selected color.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(_mActivity, R.color.ec_text_666666));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(_mActivity, R.color.ec_text_red_c20114));
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.getContentLeft();
                // The 13 pt size is converted to pixels and applied as a pixel size.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.pt2px(mContext, 13));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mViewPager != null) {
                            // Here index is the method parameter, the tapped title's position, not
                            // the activity's field.
                            mViewPager.setCurrentItem(index, false);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The underline is as wide as the title text and uses the same red as the selected
                // title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(ContextCompat.getColor(_mActivity, R.color.ec_text_red_c20114));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPager2Helper.bind(mMagicIndicator, mViewPager);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page and title lists are emptied after the superclass teardown.
        mDelegates.clear();
        mTitles.clear();
    }
}
