package mall.jzwp.live.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.widget.PosterPopup;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

import mall.jzwp.live.R;

/**
 * The live preview's share popup: one poster per entry, side by side, each the room's picture
 * (IMAGE_URL) with the app's QR code (a Bitmap in TEXT). "微信好友" and "保存图片" draw the poster
 * on screen into a bitmap and hand it, with its picture address, to the listener's onShare or
 * onSave; "取消" closes the popup.
 */
public class LiveSharePopuwindow extends PosterPopup {

    private OnShareLisener mListener;

    public interface OnShareLisener {
        void onShare(Bitmap bitmap, String imageUrl);

        void onSave(Bitmap bitmap, String imageUrl);
    }

    public LiveSharePopuwindow(Context context, List<MultipleItemEntity> datas) {
        super(context, datas, R.id.vpLivePoster, R.layout.item_live_share_poster, R.id.layoutLivePoster);
        findViewById(R.id.tvLiveCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvLiveShare).setOnClickListener(v -> {
            final Bitmap bitmap = mListener == null ? null : drawPoster();
            if (bitmap != null) {
                mListener.onShare(bitmap, currentImageUrl());
                dismiss();
            }
        });
        findViewById(R.id.tvLiveSave).setOnClickListener(v -> {
            final Bitmap bitmap = mListener == null ? null : drawPoster();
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

    @Override
    protected void bindPage(View page, MultipleItemEntity entity) {
        final AppCompatImageView ivPoster = page.findViewById(R.id.ivLivePoster);
        final AppCompatImageView ivQr = page.findViewById(R.id.ivLiveQr);
        final Object qrCode = entity.getField(CommonOb.MultipleFields.TEXT);
        if (qrCode instanceof Bitmap) {
            ivQr.setImageBitmap((Bitmap) qrCode);
        }
        GlideApp.with(page.getContext())
                .load((String) entity.getField(CommonOb.MultipleFields.IMAGE_URL))
                .apply(ImageOptionUtils.getNormalOptions())
                .into(ivPoster);
    }
}
