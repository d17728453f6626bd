package com.qualeza.latte.ec.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * The store poster popup (home page and personal centre): one poster per entry, side by side —
 * the poster picture (IMAGE_URL), the user's avatar (TITLE) and name (NAME), and the store's QR
 * code (a Bitmap in TEXT). "保存图片" draws the poster on screen into a bitmap and hands it, with
 * its picture address, to the listener; "取消" closes the popup.
 */
public class SharePopuwindow extends BasePopupWindow {

    private final List<MultipleItemEntity> mDatas;
    private final SparseArray<View> mPosters = new SparseArray<>();
    private final ViewPager mViewPager;
    private OnShareLisener mListener;

    public SharePopuwindow(Context context, List<MultipleItemEntity> datas) {
        super(context);
        mDatas = datas;
        mViewPager = findViewById(R.id.vpPoster);
        mViewPager.setAdapter(new PosterAdapter());
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_share_poster);
    }

    public void setListener(OnShareLisener listener) {
        this.mListener = listener;
    }

    private void save() {
        final int position = mViewPager.getCurrentItem();
        final View page = mPosters.get(position);
        if (mListener == null || page == null || position >= mDatas.size()) {
            return;
        }
        final View poster = page.findViewById(R.id.layoutPoster);
        if (poster.getWidth() <= 0 || poster.getHeight() <= 0) {
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        poster.draw(canvas);
        mListener.onSave(bitmap, (String) mDatas.get(position).getField(CommonOb.MultipleFields.IMAGE_URL));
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
            final Context context = container.getContext();
            final View page = LayoutInflater.from(context).inflate(R.layout.item_share_poster, container, false);
            final MultipleItemEntity entity = mDatas.get(position);
            final AppCompatImageView ivPoster = page.findViewById(R.id.ivPoster);
            final AppCompatImageView ivAvatar = page.findViewById(R.id.ivAvatar);
            final AppCompatImageView ivQrCode = page.findViewById(R.id.ivQrCode);
            final AppCompatTextView tvName = page.findViewById(R.id.tvName);
            tvName.setText((String) entity.getField(CommonOb.MultipleFields.NAME));
            final Object qrCode = entity.getField(CommonOb.MultipleFields.TEXT);
            if (qrCode instanceof Bitmap) {
                ivQrCode.setImageBitmap((Bitmap) qrCode);
            }
            GlideApp.with(context)
                    .load((String) entity.getField(CommonOb.MultipleFields.IMAGE_URL))
                    .apply(ImageOptionUtils.getNormalOptions())
                    .into(ivPoster);
            GlideApp.with(context)
                    .load((String) entity.getField(CommonOb.MultipleFields.TITLE))
                    .apply(ImageOptionUtils.getCircleAvatarOptions())
                    .into(ivAvatar);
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

    public interface OnShareLisener {
        void onSave(Bitmap bitmap, String imageUrl);
    }
}
