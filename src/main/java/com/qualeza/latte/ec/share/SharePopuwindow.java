package com.qualeza.latte.ec.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.widget.PosterPopup;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

/**
 * The store poster popup (home page and personal centre): one poster per entry, side by side —
 * the poster picture (IMAGE_URL), the user's avatar (TITLE) and name (NAME), and the store's QR
 * code (a Bitmap in TEXT). "保存图片" draws the poster on screen into a bitmap and hands it, with
 * its picture address, to the listener; "取消" closes the popup.
 */
public class SharePopuwindow extends PosterPopup {

    private OnShareLisener mListener;

    public SharePopuwindow(Context context, List<MultipleItemEntity> datas) {
        super(context, datas, R.id.vpPoster, R.layout.item_share_poster, R.id.layoutPoster);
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
        final Bitmap bitmap = mListener == null ? null : drawPoster();
        if (bitmap != null) {
            mListener.onSave(bitmap, currentImageUrl());
        }
    }

    @Override
    protected void bindPage(View page, MultipleItemEntity entity) {
        final Context context = page.getContext();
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
    }

    public interface OnShareLisener {
        void onSave(Bitmap bitmap, String imageUrl);
    }
}
