/*
 * Shows each open group with its starter's avatar and a countdown. A fixed end time is kept per
 * entity, so a row that is scrolled away and bound again resumes from the time really left instead
 * of restarting from TIME.
 */
package com.qualeza.latte.ec.mine.adapter;

import androidx.appcompat.widget.AppCompatImageView;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;

import android.os.SystemClock;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 正在拼团的团：one row per group, the starter's avatar (IMAGE_URL) and the time left in ms (TIME)
 * counting down.
 */
public class TeamGoodDetailTeamAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * Maps each entity to its end time on the elapsedRealtime clock. The weak keys let an entry go
     * once the entity itself is no longer referenced.
     */
    private final Map<MultipleItemEntity, Long> mDeadlines = new WeakHashMap<>();

    public TeamGoodDetailTeamAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        final AppCompatImageView ivAvatar = helper.getView(R.id.ivAvatar);
        final CountdownView countdownView = helper.getView(R.id.countdownView);
        GlideApp.with(mContext)
                .load((String) item.getField(CommonOb.MultipleFields.IMAGE_URL))
                .apply(ImageOptionUtils.getCircleAvatarOptions())
                .into(ivAvatar);
        final Long time = item.getField(CommonOb.MultipleFields.TIME);
        Long deadline = mDeadlines.get(item);
        // Only the first bind of an entity fixes its end. TIME 60000 bound at clock 5000 gives an
        // end of 65000, and a later bind at clock 25000 starts the view at 40000.
        if (deadline == null) {
            // A missing TIME counts as zero, so that countdown starts at zero.
            deadline = SystemClock.elapsedRealtime() + (time == null ? 0 : time);
            mDeadlines.put(item, deadline);
        }
        // Clamped at zero, so a group past its end shows 0 rather than a negative span.
        countdownView.start(Math.max(0, deadline - SystemClock.elapsedRealtime()));
    }
}
