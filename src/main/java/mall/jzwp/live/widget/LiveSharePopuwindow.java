package mall.jzwp.live.widget;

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
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

import mall.jzwp.live.R;
import razerdp.basepopup.BasePopupWindow;

/**
 * The live preview's share popup: one poster per entry, side by side, each the room's picture
 * (IMAGE_URL) with the app's QR code (a Bitmap in TEXT). "微信好友" and "保存图片" draw the poster
 * on screen into a bitmap and hand it, with its picture address, to the listener's onShare or
 * onSave; "取消" closes the popup.
 */
public class LiveSharePopuwindow extends BasePopupWindow {

    private final List<MultipleItemEntity> mDatas;
    private final SparseArray<View> mPosters = new SparseArray<>();
    private final ViewPager mViewPager;
    private OnShareLisener mListener;

    public interface OnShareLisener {
        void onShare(Bitmap bitmap, String imageUrl);

        void onSave(Bitmap bitmap, String imageUrl);
    }

    public LiveSharePopuwindow(Context context, List<MultipleItemEntity> datas) {
        super(context);
        mDatas = datas;
        mViewPager = findViewById(R.id.vpLivePoster);
        mViewPager.setAdapter(new PosterAdapter());
        findViewById(R.id.tvLiveCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvLiveShare).setOnClickListener(v -> {
            final Bitmap bitmap = drawPoster();
            if (bitmap != null) {
                mListener.onShare(bitmap, currentImageUrl());
                dismiss();
            }
        });
        findViewById(R.id.tvLiveSave).setOnClickListener(v -> {
            final Bitmap bitmap = drawPoster();
            if (bitmap != null) {
                mListener.onSave(bitmap, currentImageUrl());
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_live_share);
    }

    public void setListener(OnShareLisener listener) {
        this.mListener = listener;
    }

    private String currentImageUrl() {
        return mDatas.get(mViewPager.getCurrentItem()).getField(CommonOb.MultipleFields.IMAGE_URL);
    }

    /**
     * The poster shown now, drawn on white, or null when there is none on screen yet.
     */
    private Bitmap drawPoster() {
        final int position = mViewPager.getCurrentItem();
        final View page = mPosters.get(position);
        if (mListener == null || page == null || position >= mDatas.size()) {
            return null;
        }
        final View poster = page.findViewById(R.id.layoutLivePoster);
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
            final Context context = container.getContext();
            final View page = LayoutInflater.from(context).inflate(R.layout.item_live_share_poster, container, false);
            final MultipleItemEntity entity = mDatas.get(position);
            final AppCompatImageView ivPoster = page.findViewById(R.id.ivLivePoster);
            final AppCompatImageView ivQr = page.findViewById(R.id.ivLiveQr);
            final Object qrCode = entity.getField(CommonOb.MultipleFields.TEXT);
            if (qrCode instanceof Bitmap) {
                ivQr.setImageBitmap((Bitmap) qrCode);
            }
            GlideApp.with(context)
                    .load((String) entity.getField(CommonOb.MultipleFields.IMAGE_URL))
                    .apply(ImageOptionUtils.getNormalOptions())
                    .into(ivPoster);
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
