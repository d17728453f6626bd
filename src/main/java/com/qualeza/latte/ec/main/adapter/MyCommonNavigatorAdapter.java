/*
 * Supplies a CommonNavigator with one horizontal title view per entry in titles, each showing a
 * time label, a status label and a CountdownView. Clicking a title passes its index to the
 * FragmentContainerHelper. When a title is selected, it is restyled and the shared
 * BaseQuickAdapter's items of type 104 are replaced with that title's item list; then the
 * registered ScrollViewAtPostion is asked to scroll. currentTimeIndex is shared by all title
 * views, so selecting the index already recorded does nothing. Every countdown reports to this
 * adapter's onEnd, which posts one MessageEvent on the default EventBus.
 */
package com.qualeza.latte.ec.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.iwgang.countdownview.CountdownView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.timer.BaseTimerTask;
import com.qualeza.latte.util.timer.ITimerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import me.jessyan.autosize.utils.AutoSizeUtils;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the countdown end listener so that all title views share one onEnd callback.
 */
public class MyCommonNavigatorAdapter extends CommonNavigatorAdapter implements CountdownView.OnCountdownEndListener {
    private static final String TAG = "ztthjb";
    private Context mContext;
    private ArrayList<MultipleItemEntity> titles;
    private BaseQuickAdapter mAdapter;
    private CommonNavigator commonNavigator;
    /**
     * Stays null until setScrollToPosition is called; onSelected checks for null before using it.
     */
    private ScrollViewAtPostion listenner;
    /**
     * Starts at the constructor value and is updated by onSelected. For example, if the
     * constructor gets 0 and title 0 is then selected, onSelected sees the same index and skips
     * both the restyle and the data swap.
     */
    private int currentTimeIndex;
    private FragmentContainerHelper fragmentContainerHelper;
    private long mCountdownTime;
    private int timeCount = 0;
    /**
     * Keyed by the index passed to initTimer. Storing a new timer under a key cancels the one
     * already stored there.
     */
    private SparseArray<Timer> mTimers = new SparseArray<>();

    public MyCommonNavigatorAdapter(Context context, ArrayList<MultipleItemEntity> titles, BaseQuickAdapter adapter, FragmentContainerHelper fragmentContainerHelper, int currentTimeIndex) {
        mContext = context;
        this.titles = titles;
        this.mAdapter = adapter;
        this.currentTimeIndex = currentTimeIndex;
        this.fragmentContainerHelper = fragmentContainerHelper;
        Log.e(TAG, "MyCommonNavigatorAdapter: create");
    }

    @Override
    public int getCount() {
        // A null list gives zero titles instead of throwing.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        Log.e(TAG, "getTitleView: ");
        // The view is built with the constructor's mContext, not the context parameter.
        final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(mContext);
        View rootLayout = LayoutInflater.from(mContext).inflate(R.layout.item_index_limit_time_horizontal_layout_v1, null);
        AppCompatTextView tvTime = rootLayout.findViewById(R.id.tvTime);
        AppCompatImageView ivCrown = rootLayout.findViewById(R.id.ivCrown);
        ConstraintLayout layoutContent = rootLayout.findViewById(R.id.layout_content);
        LinearLayoutCompat layoutStatus = rootLayout.findViewById(R.id.layoutStatus);
        AppCompatTextView tvStatus = rootLayout.findViewById(R.id.tvStatus);
        AppCompatTextView tvStatusContent = rootLayout.findViewById(R.id.tvStatusContent);
        CountdownView countdownView = rootLayout.findViewById(R.id.countdownView);

        // index must be within titles, since get throws for an index outside it.
        MultipleItemEntity item = titles.get(index);
        String time = item.getField(CommonOb.MultipleFields.NAME);
        int status = item.getField(CommonOb.MultipleFields.STATUS);
        // mCountdownTime is one field shared by every title view, so it holds the value of
        // whichever title was built last. The attach listener below reads this title's own time.
        final long countdownTime = item.getField(CommonOb.MultipleFields.TIME);
        mCountdownTime = countdownTime;
        // The key is always 0, so each title view built cancels the timer started for the title
        // built before it.
        initTimer(0);
        String imageUrl = item.getField(CommonOb.MultipleFields.IMAGE_URL);
        tvTime.setText(time);


        // Only titles after the first change layoutStatus visibility; title 0 keeps its inflated
        // visibility.
        if (mCountdownTime > 0) {
            if (index != 0) {
                layoutStatus.setVisibility(View.VISIBLE);
            }
            countdownView.start(mCountdownTime);
        } else {
            countdownView.stop();
            if (index != 0) {
                layoutStatus.setVisibility(View.GONE);
            }
        }

        // Every title's countdown reports to this adapter, so onEnd cannot tell which title ended.
        countdownView.setOnCountdownEndListener(this);
        layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes false for the smooth-scroll flag, so the switch is not animated.
                fragmentContainerHelper.handlePageSelected(index, false);
            }
        });

        // Restarts the countdown each time the title is attached again, for example after it
        // scrolls back into the navigator, from this title's own time.
        countdownView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Log.e(TAG, "getTitleView: onViewAttachedToWindow");
                if (countdownTime > 0) {
                    if (index != 0) {
                        layoutStatus.setVisibility(View.VISIBLE);
                    }
                    ((CountdownView) v).start(countdownTime);
                } else {
                    if (index != 0) {
                        layoutStatus.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        // Each title is half the screen width, so two titles fill the navigator's width. The
        // height is 54 pt converted to pixels.
        commonPagerTitleView.setContentView(rootLayout, new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth() / 2, AutoSizeUtils.pt2px(mContext, 54)));
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {


            @Override
            public void onSelected(int index, int totalCount) {
                // This index is the callback parameter and shadows the outer index. The check
                // against currentTimeIndex stops the data swap from running again for the slot
                // already selected.
                if (index != currentTimeIndex) {
                    currentTimeIndex = index;
                    Log.e(TAG, "getTitleView: onSelected");
                    // The first title shows tvStatusContent in place of the countdown, with the
                    // same fixed label that showTimeTitle gives status 0.
                    if (index == 0) {
                        countdownView.setVisibility(View.GONE);
                        tvStatusContent.setVisibility(View.VISIBLE);
                        tvStatus.setText("精选");

                    } else {
                        countdownView.setVisibility(View.VISIBLE);
                        tvStatusContent.setVisibility(View.GONE);
                        showTimeTitle(status, tvStatus);

                    }
                    ivCrown.setVisibility(View.VISIBLE);
                    layoutStatus.setBackgroundResource(R.drawable.ec_shape_index_magic_select_bg);
                    tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_index_limit_time_bg));
                    tvStatus.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                    tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_red_fff90e07));
                    tvStatusContent.setTextColor(Color.parseColor("#F51F19"));

                    // The TEXT field of the selected title holds the list of items to insert into
                    // the shared adapter.
                    MultipleItemEntity entity = titles.get(index);
                    // When the shared adapter is empty, no swap happens, although the title is
                    // still restyled and currentTimeIndex is updated.
                    if (mAdapter.getData().size() > 0) {
                        List multipleItemEntities = entity.getField(CommonOb.MultipleFields.TEXT);
                        List<MultipleItemEntity> data = mAdapter.getData();
                        int titleSize = data == null ? 0 : data.size();
                        // Drop the items of the previous time slot before inserting the new ones
                        for (int i = titleSize - 1; i > -1; i--) {
                            // Items are walked from the end so that removing one does not shift
                            // the indexes still to be checked.
                            if (data.get(i).getItemType() == 104) {
                                mAdapter.remove(i);
                            }
                        }
                        // Inserting at position 0 puts the new slot's items ahead of any items
                        // that were kept.
                        mAdapter.addData(0, multipleItemEntities);
                        if (listenner != null) {
                            listenner.scrollToPosition();
                        }
                    }
                }

            }

            @Override
            public void onDeselected(int index, int totalCount) {
                Log.e(TAG, "onDeselected: ");
                // Restores the unselected look. Titles other than the first switch back to the
                // countdown and their status label.
                if (index != 0) {
                    countdownView.setVisibility(View.VISIBLE);
                    tvStatusContent.setVisibility(View.GONE);
                    showTimeTitle(status, tvStatus);
                } else {
                    tvStatus.setText("精选");
                }

                tvTime.setTextColor(Color.parseColor("#858587"));
                tvStatus.setTextColor(Color.parseColor("#FF9E9C"));

                tvStatus.setBackground(null);
                tvStatusContent.setTextColor(Color.parseColor("#FF9E9C"));
                ivCrown.setVisibility(View.INVISIBLE);
                layoutStatus.setBackgroundResource(R.drawable.ec_shape_index_magic_unselect_bg);
            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

            }
        });
        return commonPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returns no indicator, so the selected title is shown only by its restyled views.
        return null;
    }


    @Override
    public void onEnd(CountdownView cv) {
        // The post carries a fixed key and an empty payload, so any title's countdown reaching its
        // end produces the same event.
        EventBus.getDefault().post(new MessageEvent<String>("index_countview_end", ""));
    }

    /**
     * Callback that onSelected invokes after it has swapped the adapter's items.
     */
    public interface ScrollViewAtPostion {
        void scrollToPosition();
    }

    public void setScrollToPosition(ScrollViewAtPostion listenner) {
        this.listenner = listenner;
    }

    /**
     * Maps status to a label: 0 gives the same label as the first title, 1 gives one label, and
     * any other value, for example 2, gives a third.
     */
    private void showTimeTitle(int status, AppCompatTextView tv) {
        if (status == 0) {
            tv.setText("精选");
        } else if (status == 1) {
            tv.setText("距结束");
        } else {
            tv.setText("距开始");
        }
    }

    private void initTimer(int index) {
        // One-element arrays let the anonymous listener cancel and clear the timer and update the
        // remaining time.
        Timer[] timer = {new Timer()};
        // Takes a copy of mCountdownTime at the moment of the call, so later builds of other
        // titles do not change this countdown.
        final long[] remaining = {mCountdownTime};
        BaseTimerTask task = new BaseTimerTask(new ITimerListener() {
            @Override
            public void onTimer() {
                // Stops once the remaining time is 1000 ms or less. For example, 1000 gives 0 and
                // cancels on the first tick, which runs at once.
                if ((remaining[0] - 1000L) <= 0) {
                    if (timer[0] != null) {
                        timer[0].cancel();
                        timer[0] = null;
                    }
                }
                remaining[0] -= 1000L;
            }
        });
        // The first tick runs at once and then one runs every 1000 ms.
        timer[0].schedule(task, 0, 1000);
        // Any timer already stored under this key is cancelled before it is replaced.
        Timer previous = mTimers.get(index);
        if (previous != null) {
            previous.cancel();
        }
        mTimers.put(index, timer[0]);
    }
}
