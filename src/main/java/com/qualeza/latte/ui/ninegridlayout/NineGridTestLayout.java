/*
 * Stores the cell urls and video settings, and on any change rebuilds every child view from
 * scratch. rebuild() removes all children, adds one per shown url and calls requestLayout(), so
 * onMeasure and onLayout read only the child count and never the url list. Column count and cell
 * size are both derived from the child count and the width alone, which keeps measuring and layout
 * in agreement.
 */
package com.qualeza.latte.ui.ninegridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import cc.shinichi.library.ImagePreview;

import com.danikula.videocache.HttpProxyCacheServer;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.widget.SmallVideoPlayer;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures (and a video) of a material post in a grid: one cell is shown large, four in two
 * rows of two, otherwise three to a row. setUrlList(urls, video, videoIndex) takes the cells in
 * order; the cell at videoIndex whose url is the given video plays it (cover: the video's first
 * frame), every other cell shows its picture and opens it full screen when tapped. Without
 * setIsShowAll(true) at most nine cells are shown.
 */
public class NineGridTestLayout extends ViewGroup {

    /**
     * Cap on cells while show-all is off; extra urls are kept in the list but not shown.
     */
    private static final int MAX_COUNT = 9;

    /**
     * Gap between cells in pixels: 4dp converted once at construction, for example 12 pixels at
     * density 3.
     */
    private final int mGap;
    private final List<String> mUrls = new ArrayList<>();
    private String mVideo = null;
    /**
     * -1 marks no video cell, since no cell index equals it.
     */
    private int mVideoIndex = -1;
    private boolean mIsShowAll = false;

    public NineGridTestLayout(Context context) {
        this(context, null);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    /**
     * Takes a raw list and turns each element into text with String.valueOf, so a null element
     * becomes the text "null" rather than being skipped. A null list counts as empty.
     */
    public void setUrlList(List urlList, String video, int videoIndex) {
        final List<String> urls = new ArrayList<>();
        if (urlList != null) {
            for (Object url : urlList) {
                urls.add(String.valueOf(url));
            }
        }
        if (urls.equals(mUrls) && equal(video, mVideo) && videoIndex == mVideoIndex) {
            // A rebound row with the same content keeps its cells (and a playing video).
            return;
        }
        mUrls.clear();
        mUrls.addAll(urls);
        mVideo = video;
        mVideoIndex = videoIndex;
        rebuild();
    }

    public void setIsShowAll(boolean isShowAll) {
        if (mIsShowAll != isShowAll) {
            mIsShowAll = isShowAll;
            rebuild();
        }
    }

    /**
     * Null-aware string equality; two nulls are equal.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private int shownCount() {
        // With 12 urls this gives 9, or 12 when show-all is on.
        return mIsShowAll ? mUrls.size() : Math.min(MAX_COUNT, mUrls.size());
    }

    private void rebuild() {
        removeAllViews();
        final int count = shownCount();
        for (int i = 0; i < count; i++) {
            final String url = mUrls.get(i);
            // A video cell needs all three: the index matches, the video is non-empty, and the url
            // at that index is the video itself. Otherwise the url is shown as a picture.
            if (i == mVideoIndex && mVideo != null && !mVideo.isEmpty() && mVideo.equals(url)) {
                addView(videoCell(url));
            } else {
                addView(imageCell(url));
            }
        }
        requestLayout();
    }

    private View imageCell(final String url) {
        final AppCompatImageView image = new AppCompatImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideApp.with(getContext())
                .load(url)
                .apply(ImageOptionUtils.getNormalOptions())
                .into(image);
        image.setOnClickListener(v -> ImagePreview.getInstance()
                .setContext(getContext())
                .setImage(url)
                .setShowIndicator(false)
                .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                .setShowCloseButton(true)
                .setEnableDragClose(true)
                .start());
        return image;
    }

    private View videoCell(String url) {
        final SmallVideoPlayer player = new SmallVideoPlayer(getContext());
        // The cover request is the video url with a fixed query suffix appended.
        GlideApp.with(getContext())
                .load(url + "?vframe/jpg/offset/1")
                .apply(ImageOptionUtils.getNormalOptions())
                .into(player.thumbImageView);
        String playUrl = url;
        // Played through the video cache when the app has one, else straight from the url.
        try {
            final HttpProxyCacheServer proxy = Latte.getConfiguration(ConfigKeys.VIDEO_CACHE);
            if (proxy != null) {
                playUrl = proxy.getProxyUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.setUp(new JZDataSource(playUrl, ""), Jzvd.SCREEN_NORMAL);
        return player;
    }

    /**
     * One cell gives 1 column, four give 2, and any other count gives 3.
     */
    private int columns(int count) {
        if (count == 1) {
            return 1;
        }
        return count == 4 ? 2 : 3;
    }

    /**
     * Square side of each cell, from the inner width. One cell takes two thirds, so 900 gives 600.
     * Otherwise three cells and two gaps fill the width, so 900 with a 12-pixel gap gives (900 -
     * 24) / 3 = 292.
     */
    private int cellSize(int width, int count) {
        if (count == 1) {
            return width * 2 / 3;
        }
        // Cells are a third of the row wide, also in the 2x2 layout.
        return (width - mGap * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is taken from the spec; the height is computed from the rows, whatever
        // the parent offers.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        final int inner = width - getPaddingLeft() - getPaddingRight();
        final int cell = cellSize(inner, count);
        // Rows by ceiling division: 5 cells in 3 columns give (5 + 2) / 3 = 2 rows, and 4 cells in
        // 2 columns give 2.
        final int rows = (count + columns(count) - 1) / columns(count);
        final int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Height is the rows of cells plus the gaps between them: 2 rows of 292 with a 12 gap give
        // 596, plus padding.
        setMeasuredDimension(width, getPaddingTop() + getPaddingBottom() + rows * cell + (rows - 1) * mGap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
        final int columns = columns(count);
        // Cell size is recomputed from the laid-out width, so it matches onMeasure when the final
        // width equals the measured one.
        final int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight(), count);
        for (int i = 0; i < count; i++) {
            // Cell i goes to column i % columns and row i / columns. With 3 columns, cell 4 sits
            // in column 1 of row 1, at left padding plus 1 * (cell + gap).
            final int left = getPaddingLeft() + (i % columns) * (cell + mGap);
            final int top = getPaddingTop() + (i / columns) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
