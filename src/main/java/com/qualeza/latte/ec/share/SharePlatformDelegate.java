/*
 * Loads one good by id, builds its two share views from it, then serves the tabs and the bottom
 * bar from them. onBindView reads the intent extras and wires every clickable view to one listener
 * before getGood fetches the detail. showGood keeps the title, subtitle and thumbnail, creates
 * both fragments and adds them with the pictures tab hidden. Until that response arrives mSingle
 * is null, so share and save return at once and showTab only recolours the tabs. mShowAltas, set
 * by showTab, decides whether share and save act on the card or on the pictures.
 */
package com.qualeza.latte.ec.share;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.ShareBitmapLayout;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.ApiMethod;
import com.qualeza.latte.ec.config.util.ShareUtil;
import com.qualeza.latte.ec.database.DataBaseUtil;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.wechat.LatteWeChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 分享平台：shares one good (ARouter "/share/platform", extras "id", "type" (2 for a points good,
 * 3 for an ordinary one) and "integral" (the points it costs)). The good comes from
 * v1/goods/detail. "单图分享" shows its card with the sharer and a QR code of its page
 * (ShareImageSingleFragment); "多图分享" shows its pictures (ShareImageAltasFragment). The bottom
 * bar sends the card, or on the pictures tab the good's page, to a WeChat chat or to Moments, and
 * saves the card (or every picture) to the phone once the storage permission is granted.
 */
@RuntimePermissions
@Route(path = "/share/platform")
public class SharePlatformDelegate extends BaseActivity {

    /**
     * Extras read in onBindView; each defaults to 0 when absent.
     */
    private int mId;
    private int mType;
    private int mIntegral;
    /**
     * Kept for the web share on the pictures tab; empty until the detail arrives.
     */
    private String mTitle = "";
    private String mSubTitle = "";
    private String mThumb = "";
    /**
     * Both fragments are created together in showGood, so once mSingle is set, mAltas is set too.
     */
    ShareImageSingleFragment mSingle;
    ShareImageAltasFragment mAltas;
    /**
     * Which tab is shown; share and save read it.
     */
    private boolean mShowAltas = false;
    private AppCompatTextView mTvSingle;
    private AppCompatTextView mTvAltas;

    @Override
    public int setLayout() {
        return R.layout.activity_share_platform;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        mId = getIntent().getIntExtra("id", 0);
        mType = getIntent().getIntExtra("type", 0);
        mIntegral = getIntent().getIntExtra("integral", 0);
        setStatusBarHeight(findViewById(R.id.layoutToolbar));
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.share_title);
        mTvSingle = findViewById(R.id.tvSingle);
        mTvAltas = findViewById(R.id.tvAltas);
        // One listener serves all six views, telling them apart by id.
        final View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int id = v.getId();
                if (id == R.id.iconBack) {
                    finish();
                } else if (id == R.id.tvSingle || id == R.id.tvAltas) {
                    showTab(id == R.id.tvAltas);
                } else if (id == R.id.tvWeChat) {
                    share(ShareUtil.TYPE_SESSION);
                } else if (id == R.id.tvMoments) {
                    share(ShareUtil.TYPE_TIME_LINE);
                } else if (id == R.id.tvSave) {
                    save();
                }
            }
        };
        for (int id : new int[]{R.id.iconBack, R.id.tvSingle, R.id.tvAltas, R.id.tvWeChat, R.id.tvMoments, R.id.tvSave}) {
            findViewById(id).setOnClickListener(clicks);
        }
        // Called after mTvSingle and mTvAltas are set, which the showTab call in showGood needs.
        getGood();
    }

    private void getGood() {
        mCalls.add(RestClient.builder()
                .url(ApiMethod.GOOD_DETAIL)
                .params("id", mId)
                .success(response -> {
                    // The good sits two levels down, under data and then data again.
                    final JSONObject data = JSON.parseObject(response).getJSONObject("data").getJSONObject("data");
                    showGood(data);
                })
                .error(new GlobleError())
                .build()
                .get());
    }

    private void showGood(JSONObject data) {
        mTitle = data.getString("title");
        mSubTitle = data.getString("subtitle");
        mThumb = data.getString("thumb");
        final double marketPrice = data.getDoubleValue("market_price");
        // a points good shows what it costs in points, from the detail page or else the good itself
        final int integral = mType == 2 ? (mIntegral > 0 ? mIntegral : data.getIntValue("need_integral")) : 0;
        // seconds left of a limited-time sale; 0 when the good is not on one
        final long left = data.getLongValue("format_end_time");
        // Example: 7200 seconds left at 09:30 gives today's date with 11:30; 0 or less gives an
        // empty string.
        final String time = left > 0 ? new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + left * 1000)) : "";
        final long uid = DataBaseUtil.getUserId();
        // A positive integral picks the points card; otherwise the shop price is used. Example:
        // type 2 with integral extra 0 and need_integral 500 gives a 500-point card, while type 3
        // always gives the shop_price card, as does a type 2 good needing 0 points.
        mSingle = integral > 0
                ? ShareImageSingleFragment.newInstance(mId, uid, mThumb, mTitle, marketPrice, integral, time)
                : ShareImageSingleFragment.newInstance(mId, uid, mThumb, mTitle, marketPrice, data.getDoubleValue("shop_price"), time);
        final ArrayList<String> images = new ArrayList<>();
        final JSONArray imgs = data.getJSONArray("imgs");
        // A missing imgs array leaves the list empty.
        for (int i = 0; imgs != null && i < imgs.size(); i++) {
            images.add(imgs.getString(i));
        }
        // With no pictures, the thumbnail alone stands in; with no thumbnail either, the pictures
        // tab stays empty and its save does nothing.
        if (images.isEmpty() && !TextUtils.isEmpty(mThumb)) {
            images.add(mThumb);
        }
        mAltas = ShareImageAltasFragment.newInstance(images);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments already in layoutContent, such as ones restored after the activity was
        // recreated, are removed so the tabs are not stacked twice.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.layoutContent) {
                transaction.remove(restored);
            }
        }
        // commitAllowingStateLoss lets this run even if the response arrives after the activity's
        // state was saved, where commit would throw.
        transaction
                .add(R.id.layoutContent, mSingle)
                .add(R.id.layoutContent, mAltas)
                .hide(mAltas)
                .commitAllowingStateLoss();
        // Selects the card tab, matching the hidden pictures fragment.
        showTab(false);
    }

    private void showTab(boolean altas) {
        mShowAltas = altas;
        final int red = ContextCompat.getColor(this, R.color.ec_text_red_fff90e07);
        final int normal = ContextCompat.getColor(this, R.color.ec_text_333333);
        mTvSingle.setTextColor(altas ? normal : red);
        mTvAltas.setTextColor(altas ? red : normal);
        // Before the good loads only the tab colours change, though the choice still reaches
        // mShowAltas.
        if (mSingle == null) {
            return;
        }
        final Fragment shown = altas ? mAltas : mSingle;
        final Fragment hidden = altas ? mSingle : mAltas;
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commitAllowingStateLoss();
    }

    /**
     * Sends the card, or on the pictures tab the good's page with its picture, to WeChat (scene
     * ShareUtil.TYPE_SESSION or TYPE_TIME_LINE).
     */
    private void share(int scene) {
        if (mSingle == null) {
            return;
        }
        final IWXAPI api = LatteWeChat.getInstance().getWXAPI();
        // Without a WeChat API or an installed app, only a message is shown.
        if (api == null || !api.isWXAppInstalled()) {
            showMessage("请先安装微信APP");
            return;
        }
        if (mShowAltas) {
            // Example: id 12 and user 34 give API_HOST + SHARE_GOODS_DETAIL + "12&uid=34".
            final String url = Latte.getConfiguration(ConfigKeys.API_HOST) + ApiMethod.SHARE_GOODS_DETAIL + mId
                    + "&uid=" + DataBaseUtil.getUserId();
            ShareUtil.shareWeb(url, mTitle, mSubTitle, mThumb, scene);
        } else {
            final Bitmap card = mSingle.getShareBitmap();
            // A null card sends nothing and shows no message.
            if (card != null) {
                ShareUtil.shareBitmap(card, scene);
            }
        }
    }

    private void save() {
        if (mSingle == null) {
            return;
        }
        if (mShowAltas) {
            // The pictures fragment runs its own permission check.
            mAltas.saveAll();
        } else {
            // The card goes through this activity's permission check, with the thumbnail URL
            // passed on to saveBitmap.
            SharePlatformDelegatePermissionsDispatcher.saveBitmapWithPermissionCheck(this, mSingle.getShareBitmap(), mThumb);
        }
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void saveBitmap(Bitmap bitmap, String imageUrl) {
        // An empty or null path means the save failed.
        final String path = new ShareBitmapLayout(mContext).createShareFileByUtil(bitmap, imageUrl);
        showMessage(TextUtils.isEmpty(path) ? "图片保存失败" : "图片保存成功到：" + path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher resumes the pending card save once permission is granted, or routes the
        // refusal to the denied or never-ask callback.
        SharePlatformDelegatePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void saveShowRationale(PermissionRequest request) {
        // showRationaleDialog receives the request, which can go on to ask or be cancelled.
        showRationaleDialog(request);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onSavePerinissionDenied() {
        showMessage("权限被拒绝");
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onSaveNeverAskAgain() {
        showMessage("永久拒绝存储权限");
    }
}
