/*
 * Shows the user's avatar, nickname, phone and level from the Intent extras set by newInstance and
 * from the local user store. onBindView loads the avatar through showAvatar and shows a
 * placeholder when the phone is empty. It shows highName if that is non-empty, otherwise typeName.
 * The nickname comes from the first stored UserProfile. onMessageEvent keeps the page current
 * while open: it reloads the avatar, replaces the nickname or closes the screen depending on the
 * event.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

/**
 * The user's own page, opened from the personal centre's avatar, nickname or level: avatar,
 * nickname, phone and level (highName, else typeName), with the way to edit the profile and
 * to the settings. Follows upload_avatar and update_user_info.
 */
public class UserCenterDelegate extends BaseActivity {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.ivAvatar)
    AppCompatImageView mIvAvatar;
    @BindView(R2.id.tvNickName)
    AppCompatTextView mTvNickName;
    @BindView(R2.id.tvPhone)
    AppCompatTextView mTvPhone;
    @BindView(R2.id.tvMemberLevel)
    AppCompatTextView mTvMemberLevel;

    /**
     * Any of the four strings may be null. onBindView substitutes for a null phone and a null
     * highName.
     */
    public static Intent newInstance(Context context, String avatar, String phone, String typeName, String highName) {
        final Intent intent = new Intent(context, UserCenterDelegate.class);
        intent.putExtra("avatar", avatar);
        intent.putExtra("phone", phone);
        intent.putExtra("typeName", typeName);
        intent.putExtra("highName", highName);
        return intent;
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.layoutProfile)
    void onProfileClick() {
        startActivity(UserProfileDelegate.newInstance(mContext));
    }

    @OnClick(R2.id.layoutSetting)
    void onSettingClick() {
        startActivity(SettingsDelegate.newInstance(mContext));
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_user_center;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("个人中心");
        final Intent intent = getIntent();
        showAvatar(intent.getStringExtra("avatar"));
        final String phone = intent.getStringExtra("phone");
        // A null or empty phone shows 未绑定手机 instead.
        mTvPhone.setText(TextUtils.isEmpty(phone) ? "未绑定手机" : phone);
        final String highName = intent.getStringExtra("highName");
        // Example: highName "" and typeName "VIP" show "VIP". If both are missing, setText
        // receives null and the label shows empty.
        mTvMemberLevel.setText(TextUtils.isEmpty(highName) ? intent.getStringExtra("typeName") : highName);
        // When no profile is stored, the nickname keeps whatever text the layout gives it.
        final List<UserProfile> users = DatabaseManager.getInstance().getDao().loadAll();
        if (users.size() > 0) {
            mTvNickName.setText(users.get(0).getName());
        }
    }

    /**
     * Shared by onBindView and the upload_avatar event, so both draw the avatar with the same
     * circular options.
     */
    private void showAvatar(String avatar) {
        GlideApp.with(mContext).load(avatar).apply(ImageOptionUtils.getCircleAvatarOptions()).into(mIvAvatar);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // The base handler runs first, so its own event handling still applies.
        super.onMessageEvent(event);
        if ("upload_avatar".equals(event.getAction())) {
            // The event data must be the new avatar as a String, or the cast throws
            // ClassCastException.
            showAvatar((String) event.getData());
        } else if ("update_user_info".equals(event.getAction())) {
            // Here the data must be the new nickname as a String.
            mTvNickName.setText((String) event.getData());
        } else if ("logout".equals(event.getAction())) {
            // Logging out closes this page, because what it shows belongs to the signed-out user.
            finish();
        }
    }
}
