/*
 * Binds each video goods row. The player gets the video address from TEXT together with the title.
 * The cover loads into the player's thumbnail, and the same title is shown below it in tvTitle.
 * The layout is fixed to item_index_video.
 */
package com.qualeza.latte.ec.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.ui.widget.SmallVideoPlayer;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

/**
 * 视频商品列表：each row (IndexDataConver_BP.getBP_VideoGoods) is a small player set up with the
 * goods video (TEXT) and its cover (IMAGE_URL), and the goods title (TITLE) under it.
 */
public class IndexVideoAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    public IndexVideoAdapter(List<MultipleItemEntity> data) {
        super(R.layout.item_index_video, data);
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        final SmallVideoPlayer player = helper.getView(R.id.videoplayer);
        final String title = item.getField(CommonOb.MultipleFields.TITLE);
        // setUp runs on every bind, so a reused player is given the current row's video and title.
        player.setUp((String) item.getField(CommonOb.MultipleFields.TEXT), title);
        // The cover goes into the player's own thumbImageView, so it shows in place of the video
        // until playback starts.
        GlideApp.with(mContext)
                .load((String) item.getField(CommonOb.MultipleFields.IMAGE_URL))
                .apply(ImageOptionUtils.getNormalOptions())
                .into(player.thumbImageView);
        helper.setText(R.id.tvTitle, title);
    }
}
