/*
 * Shows the version notes as a list with two types. The constructor maps type 1 to the header
 * layout and type 2 to the release layout, and convert branches on the holder's view type to fill
 * the matching views.
 */
package com.qualeza.latte.ec.mine.adapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.AppUtils;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleRecyclerAdapter;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;

import java.util.ArrayList;

/**
 * The version notes: type 1 is the app's name and installed version, type 2 one release with its
 * version (TAG), date (TIME) and notes (TEXT).
 */
public class SettingVersionAdapter extends MultipleRecyclerAdapter {

    public SettingVersionAdapter(ArrayList<MultipleItemEntity> data) {
        super(data);
        // These numbers are the same ones convert switches on, so a new type needs an entry in
        // both places.
        addItemType(1, R.layout.item_setting_version_header);
        addItemType(2, R.layout.item_setting_version);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        switch (holder.getItemViewType()) {
            case 1:
                final AppCompatTextView tvName = holder.getView(R.id.tvName);
                final AppCompatTextView tvVersion = holder.getView(R.id.tvVersion);
                // The header ignores the entity and reads the name and version of the installed
                // app; version name 2.1.0 shows 当前版本 V2.1.0.
                tvName.setText(AppUtils.getAppName());
                tvVersion.setText("当前版本 V" + AppUtils.getAppVersionName());
                break;
            case 2:
                final AppCompatTextView tvTag = holder.getView(R.id.tvTag);
                final AppCompatTextView tvTime = holder.getView(R.id.tvTime);
                final AppCompatTextView tvText = holder.getView(R.id.tvText);
                // TAG is concatenated, so a string and a number both work; TAG 1.3.0 shows V1.3.0.
                tvTag.setText("V" + entity.getField(CommonOb.MultipleFields.TAG));
                tvTime.setText((String) entity.getField(CommonOb.MultipleFields.TIME));
                tvText.setText((String) entity.getField(CommonOb.MultipleFields.TEXT));
                break;
            // Any other type leaves its views untouched.
            default:
                break;
        }
    }
}
