/*
 * Fills a popup share card once, in the constructor, from the good's MultipleItemEntity, and can
 * later hand out a snapshot of it. The listener comes from setListener and may be set any time
 * before the save button is tapped; with none set, the snapshot is made and dropped. The popup's
 * content comes from dialog_share_good through onCreateContentView.
 */
package com.qualeza.latte.ec.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;
import com.qualeza.latte.ec.config.util.PayUtil;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述：商品分享卡片。A card of the good to share: its picture (TAG), title (TITLE), price
 * (GoodFields.SHOP_PRICE) and struck-out original price (GoodFields.ORIGINAL_PRICE), with the
 * sharer's avatar (BANNERS) and name (NAME) and a QR code bitmap (IMAGE_URL) of the good's page.
 * "保存图片" draws the card into a bitmap and hands it, with the picture's URL, to the listener.
 */
public class ShareGoodPopuwindow extends BasePopupWindow {

    /**
     * Kept for the save click, which reads the picture URL again.
     */
    private final MultipleItemEntity mItem;
    private OnShareLisener mListener;

    public ShareGoodPopuwindow(Context context, MultipleItemEntity item) {
        super(context);
        mItem = item;
        // Looked up right after super(context), so the layout from onCreateContentView is already
        // in place.
        final View layoutCard = findViewById(R.id.layoutCard);
        final AppCompatImageView ivImage = findViewById(R.id.ivImage);
        final AppCompatImageView ivAvatar = findViewById(R.id.ivAvatar);
        final AppCompatImageView ivQrCode = findViewById(R.id.ivQrCode);
        final AppCompatTextView tvName = findViewById(R.id.tvName);
        final AppCompatTextView tvTitle = findViewById(R.id.tvTitle);
        final AppCompatTextView tvPrice = findViewById(R.id.tvPrice);
        final AppCompatTextView tvOldPrice = findViewById(R.id.tvOldPrice);
        final AppCompatTextView tvSave = findViewById(R.id.tvSave);
        final IconTextView iconClose = findViewById(R.id.iconClose);

        final String thumb = item.getField(CommonOb.MultipleFields.TAG);
        // Prices are read as Double and may be absent; absent ones show as 0.
        final Double price = item.getField(CommonOb.GoodFields.SHOP_PRICE);
        final Double original = item.getField(CommonOb.GoodFields.ORIGINAL_PRICE);
        GlideApp.with(context).load(thumb).apply(ImageOptionUtils.getNormalOptions()).into(ivImage);
        GlideApp.with(context).load((String) item.getField(CommonOb.MultipleFields.BANNERS))
                .apply(ImageOptionUtils.getCircleAvatarOptions()).into(ivAvatar);
        ivQrCode.setImageBitmap((Bitmap) item.getField(CommonOb.MultipleFields.IMAGE_URL));
        tvName.setText((String) item.getField(CommonOb.MultipleFields.NAME));
        tvTitle.setText((String) item.getField(CommonOb.MultipleFields.TITLE));
        tvPrice.setText("￥" + PayUtil.formatToNumber(price == null ? 0 : price, PayUtil.NUMBER_COUT));
        final String oldPrice = "￥" + PayUtil.formatToNumber(original == null ? 0 : original, PayUtil.NUMBER_COUT);
        final SpannableString span = new SpannableString(oldPrice);
        // The strike covers the whole text, currency sign included.
        span.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvOldPrice.setText(span);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createBitmap rejects a zero width or height, so an unmeasured card gives a 1×1
                // image instead of an exception.
                final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, layoutCard.getWidth()),
                        Math.max(1, layoutCard.getHeight()), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                // A new ARGB_8888 bitmap is transparent; the white fill keeps any transparent part
                // of the card from coming out transparent in the saved image.
                canvas.drawColor(Color.WHITE);
                layoutCard.draw(canvas);
                // Dismissed only after drawing, while the card is still laid out.
                dismiss();
                if (mListener != null) {
                    mListener.onSave(bitmap, (String) mItem.getField(CommonOb.MultipleFields.TAG));
                }
            }
        });
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces any earlier listener; with null, a save makes a snapshot that goes nowhere.
     */
    public void setListener(OnShareLisener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateContentView() {
        // The constructor's lookups depend on this layout's ids: layoutCard, three image views,
        // five text views and iconClose.
        return createPopupById(R.layout.dialog_share_good);
    }

    /**
     * Receives the card snapshot and the good's picture URL.
     */
    public interface OnShareLisener {
        void onSave(Bitmap bitmap, String mimgUrl);
    }
}
