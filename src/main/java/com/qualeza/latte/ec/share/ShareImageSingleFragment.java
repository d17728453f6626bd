/*
 * Builds a shareable poster for one goods item and renders it to a bitmap. onBindView reads the
 * item fields from the arguments set by a newInstance overload and fills in the first stored
 * user's avatar and name. It also draws a QR code linking to the item's detail page and formats
 * the sale price and the struck-through market price. getShareBitmap snapshots the poster layout
 * through the view drawing cache and restores the cache settings it changed. The screen is adapted
 * against a 600 dp height.
 */
package com.qualeza.latte.ec.share;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.util.ImageOptionUtils;
import com.qualeza.latte.util.QRCodeUtil;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;


public class ShareImageSingleFragment extends BaseFragment implements CustomAdapt {


    @BindView(R2.id.ivTitle)
    AppCompatImageView mIvTitle;
    @BindView(R2.id.ivQr)
    AppCompatImageView mIvQr;
    @BindView(R2.id.tvShopPrice)
    AppCompatTextView mTvShopPrice;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tvMarketPrice)
    AppCompatTextView mTvMarketPrice;
    @BindView(R2.id.layoutInfo)
    ConstraintLayout mLayoutInfo;
    @BindView(R2.id.ivAvatar)
    AppCompatImageView mIvAvatar;
    @BindView(R2.id.tvNickName)
    AppCompatTextView mTvNickName;
    @BindView(R2.id.tvText)
    AppCompatTextView mTvText;
    @BindView(R2.id.layoutMember)
    LinearLayoutCompat mLayoutMember;
    @BindView(R2.id.ivTop)
    AppCompatImageView mIvTop;
    @BindView(R2.id.layoutShare)
    ConstraintLayout mLayoutShare;
    @BindView(R2.id.tvTime)
    AppCompatTextView mTvTime;
    private String pic = "";
    private String mShareAvatar = "";
    private String mShareUserName = "";

    /**
     * The overloads differ in the keys they store: this one omits uid, time and integral, so
     * onBindView reads them as 0, null and 0.
     */
    public static ShareImageSingleFragment newInstance(int id, String pic, String title, double price, double money) {
        ShareImageSingleFragment fragment = new ShareImageSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("thumb", pic);
        bundle.putString("title", title);
        bundle.putDouble("original", price);
        bundle.putDouble("shop", money);
        fragment.setArguments(bundle);
        return fragment;
    }
    public static ShareImageSingleFragment newInstance(int id, long uid, String pic, String title, double price, double money,String time) {
        ShareImageSingleFragment fragment = new ShareImageSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("thumb", pic);
        bundle.putString("title", title);
        bundle.putString("time", time);
        bundle.putDouble("original", price);
        bundle.putDouble("shop", money);
        bundle.putLong("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A nonzero integral makes onBindView show a points price instead of a cash price; money is
     * not stored, so the shop key reads as 0.0.
     */
    public static ShareImageSingleFragment newInstance(int id, long uid, String pic, String title, double price, int integral,String time) {
        ShareImageSingleFragment fragment = new ShareImageSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("thumb", pic);
        bundle.putString("title", title);
        bundle.putString("time", time);
        bundle.putDouble("original", price);
        bundle.putInt("integral", integral);
        bundle.putLong("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public Object setLayout() {
        return R.layout.frag_share_image_single;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Fills in the avatar and nickname before the arguments are read; it depends on the bound
        // views and mContext, not on the bundle.
        getShareMemberInfo();
        Bundle bundle = getArguments();
        pic = bundle.getString("thumb");
        String title = bundle.getString("title");
        final int id = bundle.getInt("id");
        long uid = bundle.getLong("uid");
        double price = bundle.getDouble("original");
        double money = bundle.getDouble("shop");
        String time = bundle.getString("time");
        int integral = bundle.getInt("integral");

        // For id 5 and uid 7 the encoded text is the API host followed by
        // h5/index.html#/goodsDetail?id=5&uid=7, drawn at 100 by 100; without a uid key the text
        // ends in uid=0.
        Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(Latte.getConfiguration(ConfigKeys.API_HOST) +
                "h5/index.html#/goodsDetail?id=" + id + "&uid=" + uid, 100, 100, "UTF-8", "H", "0", Color.BLACK, Color.WHITE);
        GlideApp.with(this).load(qrCodeBitmap).apply(ImageOptionUtils.getNormalOptions()).into(mIvQr);
        GlideApp.with(this).load(pic).apply(ImageOptionUtils.getNormalOptions()).into(mIvTop);
        mTvTitle.setText(title);
        if (integral == 0){
            String str = "\uffe5" + money;
            SpannableString sp = new SpannableString(str);
            sp.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvShopPrice.setText(sp);
        }else {
            mTvShopPrice.setText(integral + "积分");
        }
        // The market price is always shown and is struck through over its whole length; a double
        // such as 30 prints as 30.0.
        String str = "\uffe5" + price;
        SpannableString sp1 = new SpannableString(str);
        sp1.setSpan(new StrikethroughSpan(), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvMarketPrice.setText(sp1);

        mTvTime.setText("限时特卖" + "|" + time + "结束");
        // A missing time key gives null, which still builds a text, but the row is hidden because
        // isEmpty treats null as empty.
        mTvTime.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
    }


    /**
     * Uses only the first stored profile; an empty table leaves the avatar and name fields empty,
     * and any exception is printed and ignored.
     */
    private void getShareMemberInfo() {
        try {
            List<UserProfile> users = DatabaseManager.getInstance().getDao().loadAll();
            if (users.size() > 0) {
                UserProfile user = users.get(0);
                mShareAvatar = user.getAvatar();
                mShareUserName = user.getName();
                GlideApp.with(mContext).load(mShareAvatar).apply(ImageOptionUtils.getCircleAvatarOptions()).into(mIvAvatar);
                mTvNickName.setText(mShareUserName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getShareBitmap() {
        mLayoutShare.clearFocus();
        mLayoutShare.setPressed(false);

        // Caching must be allowed for getDrawingCache to return a bitmap; the previous flag is
        // kept so it can be restored.
        boolean willNotCache = mLayoutShare.willNotCacheDrawing();
        mLayoutShare.setWillNotCacheDrawing(false);

        int color = mLayoutShare.getDrawingCacheBackgroundColor();
        mLayoutShare.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        // A cache built under another background colour would be stale, so it is discarded before
        // being rebuilt with a transparent background.
        if (color != 0) {
            mLayoutShare.destroyDrawingCache();
        }
        mLayoutShare.buildDrawingCache();
        Bitmap bitmap = mLayoutShare.getDrawingCache();
        // A null cache ends the call early, after restoring both settings.
        if (bitmap == null) {
            mLayoutShare.setWillNotCacheDrawing(willNotCache);
            mLayoutShare.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // The result is derived before destroyDrawingCache releases the cache; then the flag and
        // background colour are put back.
        Bitmap bitmapNew = Bitmap.createBitmap(bitmap);
        mLayoutShare.destroyDrawingCache();
        mLayoutShare.setWillNotCacheDrawing(willNotCache);
        mLayoutShare.setDrawingCacheBackgroundColor(color);
        return bitmapNew;
    }

    @Override
    public float getSizeInDp() {
        // The design size is 600 dp, measured against height because isBaseOnWidth returns false.
        return 600;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
