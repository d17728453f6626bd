package com.qualeza.latte.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * A popup of posters side by side in a ViewPager, one page per entry (IMAGE_URL the poster's
 * picture), as the store's and the live room's share popups show them. A subclass names its
 * pager, its page layout and the poster view in it, and fills a page in bindPage; drawPoster()
 * draws the poster shown now into a bitmap.
 */
public abstract class PosterPopup extends BasePopupWindow {

    private final List<MultipleItemEntity> mDatas;
    private final SparseArray<View> mPosters = new SparseArray<>();
    private final ViewPager mViewPager;
    private final int mPageLayout;
    private final int mPosterId;

    protected PosterPopup(Context context, List<MultipleItemEntity> datas, int pagerId, int pageLayout, int posterId) {
        super(context);
        mDatas = datas;
        mPageLayout = pageLayout;
        mPosterId = posterId;
        mViewPager = findViewById(pagerId);
        mViewPager.setAdapter(new PosterAdapter());
    }

    /** Fills a page with its entry. */
    protected abstract void bindPage(View page, MultipleItemEntity entity);

    /** The picture address of the poster shown now. */
    protected String currentImageUrl() {
        return mDatas.get(mViewPager.getCurrentItem()).getField(CommonOb.MultipleFields.IMAGE_URL);
    }

    /**
     * The poster shown now, drawn on white, or null when there is none on screen yet.
     */
    protected Bitmap drawPoster() {
        final int position = mViewPager.getCurrentItem();
        final View page = mPosters.get(position);
        if (page == null || position >= mDatas.size()) {
            return null;
        }
        final View poster = page.findViewById(mPosterId);
        if (poster.getWidth() <= 0 || poster.getHeight() <= 0) {
            return null;
        }
        final Bitmap bitmap = Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        poster.draw(canvas);
        return bitmap;
    }

    private final class PosterAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final View page = LayoutInflater.from(container.getContext()).inflate(mPageLayout, container, false);
            bindPage(page, mDatas.get(position));
            container.addView(page);
            mPosters.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            mPosters.remove(position);
        }
    }
}
