/*
 * Checks the user page and the profile editor. It covers the header built from newInstance
 * arguments, the loading and saving of profile fields, and the upload of a new avatar. Each test
 * signs in first and starts the screen straight from its newInstance intent. Results are then read
 * from up to four places: the user JSON that signIn returned, servers.state, the local database
 * through DatabaseManager, and the recorded events. Saving and uploading run asynchronously, so
 * the tests wait for the editor to finish, or for an event, before reading any of them.
 */
package com.qualeza.latte.ec.mine.delegate;

import static com.qualeza.latte.ec.mine.MineTestSupport.start;
import static com.qualeza.latte.ec.mine.MineTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qualeza.latte.ec.database.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The profile: the user's page (UserCenterDelegate) and the profile editor
 * (UserProfileDelegate): its details, saving them, and a new avatar.
 */
public class ProfileTest extends Mine2TestBase {

    @Test
    public void theUserPageShowsTheUserAndOpensTheEditor() {
        signIn();
        // The nickname is not among these arguments, yet it is shown; the phone and the level are
        // shown exactly as passed.
        final UserCenterDelegate page = start(UserCenterDelegate.class, UserCenterDelegate.newInstance(
                RuntimeEnvironment.getApplication(), "", "13800000001", "普通会员", ""));
        assertEquals("小优", page.mTvNickName.getText().toString());
        assertEquals("13800000001", page.mTvPhone.getText().toString());
        assertEquals("普通会员", page.mTvMemberLevel.getText().toString());

        // The layout id is fully qualified because this file does not import the R class.
        tap(page.findViewById(com.diabin.latte.ec.R.id.layoutProfile));
        nextStarted(UserProfileDelegate.class);
    }

    @Test
    public void editingTheNicknameSavesItAndTheCentreShowsIt() {
        final JSONObject user = signIn();
        final UserProfileDelegate editor = start(UserProfileDelegate.class,
                UserProfileDelegate.newInstance(RuntimeEnvironment.getApplication()));
        // The editor fills its fields from a request, so the nickname is polled before the other
        // fields are read.
        waitFor(() -> "小优".equals(editor.mEdtNickName.getText().toString()));
        assertEquals("YP10001", editor.mTvRecommendCode.getText().toString());
        assertEquals("10001", editor.mTvID.getText().toString());
        assertEquals("1995-08-16", editor.mTvBirthday.getText().toString());
        assertEquals("浙江省杭州市西湖区", editor.mTvCity.getText().toString());
        // the liked categories: the top categories, 美食 chosen
        assertEquals(3, editor.mFlowLayout.getChildCount());
        // The selected list holds positions, so index 0 chosen means the first of the three top
        // categories is a liked one.
        assertTrue(editor.mFlowLayout.getSelectedList().contains(0));

        editor.mEdtNickName.setText("优优");
        editor.mEdtSign.setText("爱生活");
        tap(editor.mIconWomen);
        tap(editor.findViewById(com.diabin.latte.ec.R.id.tvRight));
        // Saving is asynchronous; the editor finishes only once it is done, so all checks below
        // wait for this.
        waitFor(editor::isFinishing);

        assertEquals("保存成功", lastToast());
        // The user object that signIn returned reflects the save, so it is read again directly
        // rather than fetched.
        assertEquals("优优", user.getString("username"));
        // The women icon is saved as gender "0" on the server, while the local database record
        // keeps the text 女.
        assertEquals("0", user.getString("gender"));
        assertEquals("爱生活", servers.state.object("member_profiles").getJSONObject("10001").getString("signature"));
        assertTrue(events.has("update_user_info"));
        assertEquals("女", DatabaseManager.getInstance().getDao().loadAll().get(0).getGender());
        // what the personal centre asks for its header
        final JSONObject member = get("v1/member/member-info").getJSONObject("data").getJSONObject("member");
        assertEquals("优优", member.getString("username"));
    }

    @Test
    public void aNewAvatarIsUploadedAndKept() throws IOException {
        final JSONObject user = signIn();
        // Storage permissions are granted before the tap, so the avatar tap goes straight to the
        // picture selector.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        final UserProfileDelegate editor = start(UserProfileDelegate.class,
                UserProfileDelegate.newInstance(RuntimeEnvironment.getApplication()));
        waitFor(() -> "小优".equals(editor.mEdtNickName.getText().toString()));

        tap(editor.mIvAvatar);
        // The tap opened the selector with request code 188, and the result delivered below must
        // use the same code.
        assertEquals(188, PictureSelectionConfig.getInstance().requestCode);
        final File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // 1024 zero bytes are enough for the file to be accepted and uploaded.
            out.write(new byte[1024]);
        }
        final LocalMedia cropped = new LocalMedia();
        // Only the compress path is set on the picked media, and the upload succeeds with that
        // alone.
        cropped.setCompressPath(picture.getPath());
        final ArrayList<LocalMedia> medias = new ArrayList<>();
        medias.add(cropped);
        // Calling onActivityResult directly delivers the selector's answer without running the
        // selector itself.
        editor.onActivityResult(188, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureSelector.EXTRA_RESULT_SELECTION, medias));
        waitFor(() -> events.has("upload_avatar"));

        final String avatar = user.getString("avatar");
        // The avatar is passed as the assert message, so a failure shows the address that was
        // actually stored.
        assertTrue(avatar, avatar.startsWith("https://img.shop.example/upload/") && avatar.endsWith(".png"));
        assertEquals(avatar, DatabaseManager.getInstance().getDao().loadAll().get(0).getAvatar());
        // The server-side user, the local record and the profile request must all hold the same
        // uploaded address.
        assertEquals(avatar, get("v1/member/member-profile").getJSONObject("data").getString("avatar"));
    }
}
