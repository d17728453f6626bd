/*
 * Exercises the settings screen and the feedback screen under Robolectric. It checks the cache
 * size, which counts a saved poster in the app's pictures folder, and the clearing of that cache
 * behind a confirm dialog. It also covers the version notes, the about page, the registration
 * agreement web page, feedback with a type picker and a picture upload, and logging out. The three
 * static helpers build the pictures folder path, write zero-filled files, and find a NumberPicker
 * inside a dialog. Permissions are granted before a screen or picker is used, because the screens
 * ask for them first.
 */
package com.qualeza.latte.ec.mine.delegate;

import static com.qualeza.latte.ec.mine.MineTestSupport.row;
import static com.qualeza.latte.ec.mine.MineTestSupport.start;
import static com.qualeza.latte.ec.mine.MineTestSupport.tap;
import static com.qualeza.latte.ec.mine.MineTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.diabin.latte.ec.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qualeza.latte.app.AccountManager;
import com.qualeza.latte.ec.database.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The settings (SettingsDelegate): the cache size and clearing it, the version notes, the
 * about page, the agreements, feedback with pictures (SettingSuggestDelegate) and logging out.
 */
public class SettingsTest extends Mine2TestBase {

    /**
     * Returns the app-named folder under the public pictures directory. The cache size counts
     * files in this folder, and clearing the cache empties it.
     */
    private static File picturesFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile(),
                AppUtils.getAppName());
    }

    /**
     * Creates the folder and any missing parents, then writes the given number of zero bytes to
     * the named file, replacing any file already there.
     */
    private static File file(File dir, String name, int bytes) throws IOException {
        dir.mkdirs();
        final File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void theCacheSizeShowsAndClearingEmptiesIt() throws IOException {
        signIn();
        // a saved share poster is what the settings count (and clear) besides Glide's cache
        file(picturesFolder(), "poster.jpg", 300 * 1024);
        // The permission is granted before the screen starts, because the size is read right after
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        final SettingsDelegate settings = start(SettingsDelegate.class, SettingsDelegate.newInstance(RuntimeEnvironment.getApplication()));
        assertEquals("系统设置", settings.mTvTitle.getText().toString());
        assertEquals(AppUtils.getAppVersionName(), settings.mTvText.getText().toString());
        final String shown = settings.mTvCacheSize.getText().toString();
        // The 300 * 1024-byte poster alone makes 300 KB, so the shown figure must be KB and at
        // least 300; Glide's cache may add more on top.
        assertTrue(shown, shown.endsWith("KB") && Double.parseDouble(shown.replace("KB", "")) >= 300);

        tap(settings.mLayoutCache);
        // The positive button is the confirm step; without it nothing is cleared.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals("0Byte", settings.mTvCacheSize.getText().toString());
        // list() returns an empty array, so the folder itself is kept while its files are deleted.
        assertEquals(0, picturesFolder().list().length);
    }

    @Test
    public void versionNotesAboutAndTheAgreementsOpen() {
        signIn();
        final SettingsDelegate settings = start(SettingsDelegate.class, SettingsDelegate.newInstance(RuntimeEnvironment.getApplication()));

        tap(settings.mLayoutVersion);
        final SettingVersionDelegate version = start(SettingVersionDelegate.class, nextStarted(SettingVersionDelegate.class));
        // Two notes are listed, and row 1 carries the current version name prefixed with V.
        assertEquals(2, rows(version.mRecyclerView));
        assertEquals("V" + AppUtils.getAppVersionName(), text(row(version.mRecyclerView, 1), R.id.tvTag));
        assertTrue(text(row(version.mRecyclerView, 1), R.id.tvText).startsWith("1.知名品牌"));

        tap(settings.mLayoutUs);
        final AbortDelegate about = start(AbortDelegate.class, nextStarted(AbortDelegate.class));
        assertEquals(AppUtils.getAppName(), about.mTvName.getText().toString());

        tap(settings.findViewById(R.id.layoutRegisterAuth));
        final Intent rule = nextStarted(AuthDetailDelegate.class);
        assertEquals(AppUtils.getAppName() + "用户注册协议", rule.getStringExtra("title"));
        // The agreement URL is the APP_HOST system property followed by the page path, with no
        // separator added in between.
        assertEquals(System.getProperty("APP_HOST") + "h5/index.html#/rule1", rule.getStringExtra("url"));
        final AuthDetailDelegate page = start(AuthDetailDelegate.class, rule);
        assertEquals(AppUtils.getAppName() + "用户注册协议", page.mTvTitle.getText().toString());
        // The web view must have loaded exactly the URL that the intent carried.
        assertEquals(System.getProperty("APP_HOST") + "h5/index.html#/rule1", shadowOf(page.mWebView).getLastLoadedUrl());
    }

    /**
     * Searches the views depth-first and returns the first NumberPicker found, or null when the
     * tree holds none.
     */
    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void feedbackWithATypeAndAPictureIsStored_anEmptyTextIsRefused() throws IOException {
        final JSONObject user = signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        final SettingSuggestDelegate feedback = start(SettingSuggestDelegate.class,
                SettingSuggestDelegate.newInstance(RuntimeEnvironment.getApplication()));

        // the type: the picker lists the stand-in's feedback types; the second is chosen
        tap(feedback.mTvType);
        // The dialog is polled until it is showing and contains a wheel, since its entries arrive
        // from a request.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        final Dialog picker = ShadowDialog.getLatestDialog();
        final NumberPicker wheel = wheel(picker.getWindow().getDecorView());
        assertEquals("体验建议", wheel.getDisplayedValues()[1]);
        // Position 1 is the second entry; it is stored below as type_id 2.
        wheel.setValue(1);
        tap(withText("确定"));
        assertEquals("体验建议", feedback.mTvType.getText().toString());

        // a picture: the add tile asks for storage, then the picker; its pick is uploaded at once
        final RecyclerView pictures = feedback.mRecyclerView;
        // Row 0 is the add tile; tapping it opens the picker with the choose request code checked
        // next.
        tap(row(pictures, 0).findViewById(R.id.ivImage));
        assertEquals(PictureConfig.CHOOSE_REQUEST, PictureSelectionConfig.getInstance().requestCode);
        final LocalMedia picked = new LocalMedia();
        picked.setCompressPath(file(RuntimeEnvironment.getApplication().getCacheDir(), "bug.png", 2048).getPath());
        final ArrayList<LocalMedia> medias = new ArrayList<>();
        medias.add(picked);
        feedback.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureSelector.EXTRA_RESULT_SELECTION, medias));
        // After one pick the grid holds two tiles, which shows that the picture was taken in.
        waitFor(() -> rows(pictures) == 2);

        feedback.mEdtPhone.setText("13800000001");
        tap(feedback.mTvSubmit);
        // A phone number alone is refused: the content is required, and nothing reaches the
        // feedbacks array.
        assertEquals("请填写您的问题", lastToast());
        assertTrue(servers.state.array("feedbacks").isEmpty());

        feedback.mEdtContent.setText("订单页面偶尔加载很慢");
        // The counter is typed length over 100; the ten-character text just set gives 10/100.
        assertEquals("10/100", feedback.mTvLastNumber.getText().toString());
        tap(feedback.mTvSubmit);
        waitFor(() -> !servers.state.array("feedbacks").isEmpty());
        final JSONObject stored = servers.state.array("feedbacks").getJSONObject(0);
        assertEquals(user.getLongValue("id"), stored.getLongValue("user_id"));
        assertEquals(2, stored.getIntValue("type_id"));
        assertEquals("订单页面偶尔加载很慢", stored.getString("content"));
        final JSONArray imgs = stored.getJSONArray("imgs");
        assertEquals(1, imgs.size());
        // The one stored image is the upload address of the picked file, not its local path.
        assertTrue(imgs.getString(0), imgs.getString(0).startsWith("https://img.shop.example/upload/"));
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", lastToast());
    }

    @Test
    public void logoutClearsTheStoredUserAndPostsLogout() {
        signIn();
        assertTrue(AccountManager.isSignIn());
        assertFalse(DatabaseManager.getInstance().getDao().loadAll().isEmpty());
        final SettingsDelegate settings = start(SettingsDelegate.class, SettingsDelegate.newInstance(RuntimeEnvironment.getApplication()));

        // The logout is checked right after the tap, with no waiting.
        tap(settings.mBtnExit);

        assertFalse(AccountManager.isSignIn());
        // Logging out empties the local user table as well as clearing the signed-in flag.
        assertTrue(DatabaseManager.getInstance().getDao().loadAll().isEmpty());
        assertTrue(events.has("logout"));
        assertTrue(settings.isFinishing());
        // the next request goes without a token: the stand-in answers signed out
        assertEquals(403, get("v1/setting/edit-info").getIntValue("code"));
    }
}
