/*
 * Shows a screen with a fixed version-notes title and a vertical list. The list rows come from
 * SettingVersionDataConvert and are handed to SettingVersionAdapter in one pass when the views are
 * bound. The back icon only closes the screen.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.diabin.latte.ec.R;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.mine.adapter.SettingVersionAdapter;
import com.qualeza.latte.ec.mine.convert.SettingVersionDataConvert;
import com.joanzapata.iconify.widget.IconTextView;

public class SettingVersionDelegate extends BaseActivity {

    @BindView(R.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R.id.iconBack)
    IconTextView mIconBack;
    @BindView(R.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * The view binding attaches this to the back icon. Finishing returns to whichever screen
     * started this one.
     */
    @OnClick(R.id.iconBack)
    public void onBackClick() {
        finish();
    }

    /**
     * Builds the explicit Intent only. The caller must pass it to startActivity, as
     * SettingsDelegate does.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, SettingVersionDelegate.class);
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_setting_version;
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("版本说明");

        // The list gets a vertical LinearLayoutManager before the adapter. The data is converted
        // once here, and the adapter is not kept in a field.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        final SettingVersionDataConvert settingVersionDataConvert = new SettingVersionDataConvert();
        final SettingVersionAdapter settingVersionAdapter = new SettingVersionAdapter(settingVersionDataConvert.convert());
        mRecyclerView.setAdapter(settingVersionAdapter);
    }
}
