/*
 * Stand-in for MagicIndicator's CommonNavigator, which no registry serves: a tab strip. It asks
 * its adapter for one title view per page and lays them out in a row, scrollable sideways, or
 * sharing the width equally in adjust mode, with the adapter's indicator drawn over the row.
 * onPageSelected calls onSelected on the chosen title and onDeselected on the one before (every
 * title starts deselected) and scrolls the chosen title into view; onPageScrolled reports a
 * swipe's progress through onLeave/onEnter and moves the indicator. Clicks are left to the
 * title views' own listeners, as the callers set them.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    /**
     * Kept for the callers' sake: the stand-in never animates across several titles at once.
     */
    private boolean mSkimOver;

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private boolean[] mSelected = new boolean[0];
    private final List<Rect> mTitleBounds = new ArrayList<>();
    private final List<Rect> mContentBounds = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        if (mAdjustMode != adjustMode) {
            mAdjustMode = adjustMode;
            if (mAdapter != null) {
                init();
            }
        }
    }

    public void setSkimOver(boolean skimOver) {
        mSkimOver = skimOver;
    }

    /**
     * The title views are built only here and in setAdjustMode. Nothing listens for later adapter
     * changes, so a changed count or set of titles needs setAdapter again. The library rebuilds on
     * the adapter's notifyDataSetChanged instead.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        init();
    }

    private void init() {
        removeAllViews();
        mTitles.clear();
        mIndicator = null;
        Context context = getContext();

        FrameLayout row = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer = new FrameLayout(context);

        if (mAdjustMode) {
            mScrollView = null;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            row.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mScrollView.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            row.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        row.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            mTitles.add(title);
            if (title instanceof View) {
                View view = (View) title;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                mTitleContainer.addView(view, lp);
            }
        }
        mSelected = new boolean[count];
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mTitles.get(i);
            if (title != null) {
                title.onDeselected(i, count);
            }
        }
        if (mAdapter != null) {
            mIndicator = mAdapter.getIndicator(context);
            if (mIndicator instanceof View) {
                mIndicatorContainer.addView((View) mIndicator,
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        providePositionData();
    }

    private void providePositionData() {
        if (mTitleContainer == null) {
            return;
        }
        mTitleBounds.clear();
        mContentBounds.clear();
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mTitleContainer.getChildAt(i);
            Rect bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            mTitleBounds.add(bounds);
            if (v instanceof SimplePagerTitleView) {
                SimplePagerTitleView t = (SimplePagerTitleView) v;
                mContentBounds.add(new Rect(t.getContentLeft(), t.getContentTop(), t.getContentRight(), t.getContentBottom()));
            } else {
                mContentBounds.add(new Rect(bounds));
            }
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(new ArrayList<>(mTitleBounds), new ArrayList<>(mContentBounds));
        }
    }

    public void onPageSelected(int position) {
        int count = mTitles.size();
        if (position < 0 || position >= count) {
            return;
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mTitles.get(i);
            if (title == null) {
                continue;
            }
            if (i == position) {
                if (!mSelected[i]) {
                    mSelected[i] = true;
                    title.onSelected(i, count);
                }
            } else if (mSelected[i]) {
                mSelected[i] = false;
                title.onDeselected(i, count);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        scrollToTitle(position);
    }

    /**
     * Unlike the library, the title row does not follow a swipe. It scrolls only when a page is
     * selected.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitles.size();
        if (position < 0 || position >= count) {
            return;
        }
        if (positionOffset > 0f && position + 1 < count) {
            // Swiping from position towards position + 1.
            notifyLeave(position, count, positionOffset);
            notifyEnter(position + 1, count, positionOffset);
        } else {
            // At rest on position: its neighbours are fully left, it is fully entered.
            notifyEnter(position, count, 1f);
            if (position > 0) {
                notifyLeave(position - 1, count, 1f);
            }
            if (position + 1 < count) {
                notifyLeave(position + 1, count, 1f);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    private void notifyEnter(int index, int count, float percent) {
        IPagerTitleView title = mTitles.get(index);
        if (title != null) {
            // Always passes true for leftToRight, whatever the swipe's direction. The library
            // passes the direction it works out from successive scroll offsets.
            title.onEnter(index, count, percent, true);
        }
    }

    private void notifyLeave(int index, int count, float percent) {
        IPagerTitleView title = mTitles.get(index);
        if (title != null) {
            title.onLeave(index, count, percent, true);
        }
    }

    private void scrollToTitle(final int position) {
        if (mScrollView == null || mTitleContainer == null || position >= mTitleContainer.getChildCount()) {
            return;
        }
        final View title = mTitleContainer.getChildAt(position);
        Runnable scroll = new Runnable() {
            @Override
            public void run() {
                int target = title.getLeft() + title.getWidth() / 2 - mScrollView.getWidth() / 2;
                mScrollView.smoothScrollTo(Math.max(0, target), 0);
            }
        };
        if (title.getWidth() > 0) {
            scroll.run();
        } else {
            post(scroll);
        }
    }
}
