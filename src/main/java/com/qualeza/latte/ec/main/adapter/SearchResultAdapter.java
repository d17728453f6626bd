/*
 * Binds search result rows by passing each row, with the current member type, to
 * ViewConfig.rootGustLoveForGoal_V. The member type starts at 1 and is replaced by the type of the
 * first UserProfile in the database if the load succeeds.
 */
package com.qualeza.latte.ec.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualeza.latte.ec.config.ViewConfig;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;

import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * Stays 1 when no profile is stored or the database load throws.
     */
    private int mMemberType = 1;

    public SearchResultAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
        // Any exception during the load is caught and ignored, which leaves the default type in
        // place.
        try {
            List<UserProfile> userProfiles = DatabaseManager.getInstance().getDao().loadAll();

            if (userProfiles != null && userProfiles.size() > 0) {
                UserProfile profile = userProfiles.get(0);
                mMemberType = profile.getType();

            }
        } catch (Exception e) {
        }
    }

    public int getMemberType() {
        return mMemberType;
    }

    /**
     * Affects only rows bound after the call; rows already on screen keep their old rendering
     * until they are rebound.
     */
    public void setMemberType(int memberType) {
        this.mMemberType = memberType;
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        ViewConfig.rootGustLoveForGoal_V(mContext,getMemberType(),helper,item);
    }
}
