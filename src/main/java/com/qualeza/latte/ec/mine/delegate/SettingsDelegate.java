/*
 * Runs the settings screen. On binding it sets the title and version text and totals the cache
 * size, and each row click opens another screen, the phone dialer or the system notification
 * settings. Clearing the cache is confirmed in a dialog and then routed through
 * SettingsDelegatePermissionsDispatcher. Depending on the storage-permission state, the dispatcher
 * calls back into deleteFiles, saveShowRationale, onSavePerinissionDenied or onSaveNeverAskAgain.
 * Logging out clears the sign-in flag and the local database, posts a logout event and closes the
 * screen.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.AccountManager;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.util.GlideCacheUtil;
import com.qualeza.latte.util.NotificationUtils;
import com.joanzapata.iconify.widget.IconTextView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.PermissionRequest;

public class SettingsDelegate extends BaseActivity {

    @BindView(R.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R.id.tvCacheSize)
    AppCompatTextView mTvCacheSize;
    @BindView(R.id.iconBack)
    IconTextView mIconBack;
    @BindView(R.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.layoutCache)
    LinearLayoutCompat mLayoutCache;
    @BindView(R.id.layoutSuggest)
    LinearLayoutCompat mLayoutSuggest;
    @BindView(R.id.layoutUs)
    LinearLayoutCompat mLayoutUs;
    @BindView(R.id.layoutVersion)
    LinearLayoutCompat mLayoutVersion;
    @BindView(R.id.layoutGoodComment)
    LinearLayoutCompat mLayoutGoodComment;
    @BindView(R.id.btnExit)
    AppCompatTextView mBtnExit;
    @BindView(R.id.btnChangeHttp)
    AppCompatTextView mBtnChange;
    @BindView(R.id.tvText)
    AppCompatTextView mTvText;

    @BindView(R.id.tvNotification)
    AppCompatTextView mTvNotification;

    public static Intent newInstance(Context context) {
        return new Intent(context, SettingsDelegate.class);

    }

    @OnClick(R.id.iconBack)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.layoutVersion)
    public void onVersionClick() {
        startActivity(SettingVersionDelegate.newInstance(mContext));
    }

    /**
     * The positive button does not delete directly but asks the dispatcher, so deleteFiles runs
     * only once write access to external storage is held or granted. The negative button just
     * dismisses the dialog.
     */
    @OnClick(R.id.layoutCache)
    public void onCacheClick() {
        new AlertDialog.Builder(mContext)
                .setMessage("是否删除所有缓存，包括下载的图片和视频？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsDelegatePermissionsDispatcher.deleteFilesWithPermissionCheck(SettingsDelegate.this);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    /**
     * super runs first, then the result goes to the dispatcher, which acts only on its own request
     * code and ignores any other.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SettingsDelegatePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher rather than by a click, so it runs with the storage permission in
     * place. It must stay visible within the package for the dispatcher to reach it.
     */
    void deleteFiles() {
        // The label is reset before the deletions, so it reads zero even if one of the calls below
        // throws partway.
        mTvCacheSize.setText("0Byte");
        GlideCacheUtil.getInstance().clearImageAllCache(mContext);
        // These are the same two paths as in onBindView, and they must match so that the size
        // shown there covers exactly the folders cleared here. deleteAllInDir empties each folder
        // but keeps the folder itself.
        String cachePathMovies = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES).getAbsoluteFile() + "/" + AppUtils.getAppName();
        String cachePathPictures = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsoluteFile() + "/" + AppUtils.getAppName();
        FileUtils.deleteAllInDir(cachePathMovies);
        FileUtils.deleteAllInDir(cachePathPictures);
    }

    /**
     * The request passed in offers two paths: proceed asks for the permission again, and cancel
     * ends in onSavePerinissionDenied.
     */
    void saveShowRationale(final PermissionRequest request) {
        showRationaleDialog(request);
    }

    void onSavePerinissionDenied() {
        showMessage("不允许存储内容到sd卡");
    }

    /**
     * Reached when the permission is refused and the system reports no rationale to show, so
     * asking again would not bring up the prompt.
     */
    void onSaveNeverAskAgain() {
        showMessage("永久拒绝存储权限");
    }

    @OnClick(R.id.layoutUs)
    public void onUsClick() {
        startActivity(AbortDelegate.newInstance(mContext));
    }

    @OnClick(R.id.layoutSuggest)
    public void onSuggestClick() {
        startActivity(SettingSuggestDelegate.newInstance(mContext));
    }

    @OnClick(R.id.layoutNotification)
    public void onNotificationClick() {
        NotificationUtils.showNotificationsSetting(mContext);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
     * calling permission is needed.
     */
    @OnClick(R.id.layoutPhone)
    public void onPhoneClick() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:4000123456");
        intent.setData(data);
        mContext.startActivity(intent);
    }

    /**
     * The sign flag and the database are cleared before the event is posted, so any subscriber
     * that reads them on receipt sees the logged-out state.
     */
    @OnClick(R.id.btnExit)
    public void onExitClick() {
        AccountManager.setSignState(false);
        //清空数据库
        DatabaseManager.getInstance().getDao().deleteAll();

        EventBus.getDefault().post(new MessageEvent("logout", "退出登录"));
        finish();
    }


    @OnClick(R.id.layoutPrivacyAuth)
    public void onlayoutPrivacyAuthClick() {
        startActivity(AuthDetailDelegate.privacy(mContext));
    }

    @OnClick(R.id.layoutRegisterAuth)
    public void onlayoutRegisterAuthClick() {
        startActivity(AuthDetailDelegate.registerAgreement(mContext));
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_settings;
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("系统设置");

        mTvText.setText(AppUtils.getAppVersionName());


        // The total adds the image cache reported by GlideCacheUtil to the sizes of the app-named
        // folders under the public Pictures and Movies directories. For example, 1,000 + 2,000 +
        // 500 bytes gives 3,500, which getFormatSize turns into the label text.
        String cachePathMovies = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES).getAbsoluteFile() + "/" + AppUtils.getAppName();
        String cachePathPictures = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsoluteFile() + "/" + AppUtils.getAppName();
        try {
            long cacheSize = GlideCacheUtil.getInstance().getCacheSizeLong(this) +
                    GlideCacheUtil.getInstance().getFolderSize(new File(cachePathPictures))
                    + GlideCacheUtil.getInstance().getFolderSize(new File(cachePathMovies));
            String cache = GlideCacheUtil.getInstance().getFormatSize(cacheSize);
            mTvCacheSize.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only calls super; no values are recomputed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
