/*
 * Links a title bar to a product detail list inside a CoordinatorLayout. The child is cast to a
 * RelativeLayout whose child 0 is a back icon and child 1 a row of three tab containers, and the
 * scroll target is cast to a RecyclerView. During vertical scrolls, while the list's position-0
 * item is laid out, the tab row is hidden and the back icon turns white. Otherwise the row is
 * shown, the icon turns dark, and a top margin pushes the list below the bar. When a scroll stops,
 * the behavior also finds the detail and comment-header positions in the adapter data and selects
 * the tab that matches the first visible position.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.detail.GoodDetailAdapter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class GoodDetailBehavior extends CoordinatorLayout.Behavior {

    private static final String TAG = "GoodDetailBehavior";
    private int firstIndex = 0;
    /**
     * These positions come from scanning the adapter data for item types 2 and 110. A value of -1
     * means not found, and the scan is repeated on each stop while either one is still -1. When
     * several items share a type, the last one wins.
     */
    private int detailIndex = -1;
    private int commentIndex = -1;


    public GoodDetailBehavior() {

    }


    public GoodDetailBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用于找到所要依赖的View(监听的View)
     *
     * @param parent
     * @param child
     * @param dependency
     * @return true：依赖，监听
     */
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Only a view with the id recyclerViewMain counts as a dependency.
        return dependency.getId() == R.id.recyclerViewMain;
    }

    /**
     * 在依赖的View位置，状态，大小改变时回调的方法
     *
     * @param parent
     * @param child
     * @param dependency
     * @return
     */
    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target, int type) {
        super.onStopNestedScroll(parent, child, target, type);

        // The casts and index-based child lookups below depend on this exact view order in the
        // title bar and the tab row.
        RecyclerView recyclerViewMain = (RecyclerView) target;
        RecyclerView.LayoutManager layoutManager = recyclerViewMain.getLayoutManager();
        // A non-null result means position 0 is currently laid out, which is used as the test for
        // being at the top of the list.
        View itemView = layoutManager.findViewByPosition(0);
        RelativeLayout rlTitle = ((RelativeLayout) child);
        LinearLayoutCompat llTab = (LinearLayoutCompat) rlTitle.getChildAt(1);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        IconTextView mIcTvBack = (IconTextView) rlTitle.getChildAt(0);
        AppCompatTextView tvTab1 = (AppCompatTextView) ((RelativeLayout) llTab.getChildAt(0)).getChildAt(0);
        AppCompatTextView tvTab2 = (AppCompatTextView) ((RelativeLayout) llTab.getChildAt(1)).getChildAt(0);
        AppCompatTextView tvTab3 = (AppCompatTextView) ((RelativeLayout) llTab.getChildAt(2)).getChildAt(0);
        if (itemView != null) {
            // The visibility checks mean layout params are only reset when the state actually
            // changes.
            if (llTab.getVisibility() != View.GONE) {
                llTab.setVisibility(View.GONE);
                layoutParams.topMargin = 0;
                target.setLayoutParams(layoutParams);
                mIcTvBack.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.item_white_txt_FFFFFF));//修改为白色字体

            }
        } else {
            if (llTab.getVisibility() != View.VISIBLE) {
                llTab.setVisibility(View.VISIBLE);
                // The list's top margin becomes the bar height plus AutoSizeUtils.pt2px of 20, so
                // the list starts below the visible bar.
                layoutParams.topMargin = child.getHeight() + AutoSizeUtils.pt2px(parent.getContext(), 20);
                target.setLayoutParams(layoutParams);
                mIcTvBack.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.ec_text_333333));//修改为黑色字体
            }

        }
        GoodDetailAdapter goodDetailAdapter = (GoodDetailAdapter) recyclerViewMain.getAdapter();
        if (commentIndex == -1 || detailIndex == -1) {
            List<MultipleItemEntity> datas = goodDetailAdapter.getData();
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                int itemType = datas.get(i).getItemType();
                //商品详情
                if (itemType == 2) {
                    detailIndex = i;
                }
                //评论头部
                if (itemType == 110) {

                    commentIndex = i;
                }
            }
        }
        // Tab selection only runs when the list uses a GridLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            int i = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            // With no comment header, tab 1 covers positions before the detail item and tab 3
            // covers the rest.
            if (commentIndex == -1) {//说明没有评论

                if (i < detailIndex) {
                    tvTab1.setSelected(true);
                    tvTab3.setSelected(false);
                    tvTab2.setSelected(false);
                } else {
                    tvTab3.setSelected(true);
                    tvTab1.setSelected(false);
                    tvTab2.setSelected(false);
                }
            } else {
                if (i < commentIndex) {
                    tvTab1.setSelected(true);
                    tvTab3.setSelected(false);
                    tvTab2.setSelected(false);
                } else if (commentIndex <= i && i < detailIndex || detailIndex == -1) {
                    tvTab3.setSelected(false);
                    tvTab1.setSelected(false);
                    tvTab2.setSelected(true);

                } else if (detailIndex <= i) {
                    tvTab3.setSelected(true);
                    tvTab1.setSelected(false);
                    tvTab2.setSelected(false);
                }
            }
        }
    }


    /**
     * 嵌套滚动时回调
     *
     * @param parent
     * @param child
     * @param target
     * @param dxConsumed
     * @param dyConsumed
     * @param dxUnconsumed
     * @param dyUnconsumed
     * @param type
     */
    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Repeats the bar toggle from onStopNestedScroll while the scroll is still running,
        // without changing tab selection.
        RecyclerView recyclerViewMain = (RecyclerView) target;
        RecyclerView.LayoutManager layoutManager = recyclerViewMain.getLayoutManager();
        View itemView = layoutManager.findViewByPosition(0);
        RelativeLayout rlTitle = ((RelativeLayout) child);
        LinearLayoutCompat llTab = (LinearLayoutCompat) rlTitle.getChildAt(1);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        IconTextView mIcTvBack = (IconTextView) rlTitle.getChildAt(0);
        if (itemView != null) {
            if (llTab.getVisibility() != View.GONE) {
                llTab.setVisibility(View.GONE);
                layoutParams.topMargin = 0;
                target.setLayoutParams(layoutParams);
                mIcTvBack.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.item_white_txt_FFFFFF));//修改为白色字体

            }
        } else {
            if (llTab.getVisibility() != View.VISIBLE) {
                llTab.setVisibility(View.VISIBLE);
                layoutParams.topMargin = child.getHeight() + AutoSizeUtils.pt2px(parent.getContext(), 20);
                target.setLayoutParams(layoutParams);
                mIcTvBack.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.ec_text_333333));//修改为黑色字体

            }

        }
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only a purely vertical nested scroll is accepted, and that is what routes the list's
        // scrolling to onNestedScroll and onStopNestedScroll.
        return axes == View.SCROLL_AXIS_VERTICAL;

    }
}
