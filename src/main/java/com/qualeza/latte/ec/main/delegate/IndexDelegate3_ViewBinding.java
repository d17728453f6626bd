/*
 * Connects the views of IndexDelegate3's layout to that class's fields and click methods through
 * ButterKnife, and undoes the connection. The constructor looks up each view by id under the given
 * root view, casts it to the field's type and assigns it on the target. For four of the views it
 * also attaches debouncing click listeners that call the target's handlers. Those four views are
 * kept here so that unbind can detach their listeners. unbind must come after the constructor and
 * can run only once, because a second call throws.
 */
package com.qualeza.latte.ec.main.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.widget.SuperSwipeRefreshLayout;
import com.qualeza.latte.ui.widget.MarqueeView;
import com.qualeza.latte.ui.widget.SearchView;
import com.qualeza.latte.ui.widget.viewpagerlayout.AutoPlayRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.joanzapata.iconify.widget.IconTextView;
import com.youth.banner.Banner;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class IndexDelegate3_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared at the start of unbind; a null value marks the bindings
     * as already released, which is what makes a repeated unbind throw.
     */
    private IndexDelegate3 target;

    /**
     * Views that carry click listeners, held only so unbind can remove those listeners; each
     * listener captures the target, so a listener left attached keeps the target reachable from
     * its view.
     */
    private View layoutLeftView;
    private View layoutRightView;
    private View etSearchView;
    private View labaShowView;

    /**
     * source is the root searched for every id, and every lookup is required: if an id is absent
     * from the inflated layout, the lookup throws with a message that includes the quoted field or
     * method description, and the target stays partly bound.
     */
    public IndexDelegate3_ViewBinding(final IndexDelegate3 target, View source) {
        this.target = target;

        View view;
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SuperSwipeRefreshLayout.class);
        target.mIconIndexScan = Utils.findRequiredViewAsType(source, R.id.icon_index_scan, "field 'mIconIndexScan'", IconTextView.class);
        // Looked up as a plain View because the same view serves both the field and the click
        // handler; castView checks the type for the field, while the untyped reference keeps the
        // listener and is stored for unbind.
        view = Utils.findRequiredView(source, R.id.layoutLeft, "field 'mLayoutLeft' and method 'onClickScanQrCode'");
        target.mLayoutLeft = Utils.castView(view, R.id.layoutLeft, "field 'mLayoutLeft'", RelativeLayout.class);
        layoutLeftView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled a
        // task posted after the first click, so a quick double tap on the scan area calls
        // onClickScanQrCode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickScanQrCode();
            }
        });
        target.mIconIndexMessage = Utils.findRequiredViewAsType(source, R.id.iconIndexMessage, "field 'mIconIndexMessage'", IconTextView.class);
        view = Utils.findRequiredView(source, R.id.layoutRight, "field 'mLayoutRight' and method 'onClickSearchCode'");
        target.mLayoutRight = Utils.castView(view, R.id.layoutRight, "field 'mLayoutRight'", BGABadgeLinearLayout.class);
        layoutRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSearchCode();
            }
        });
        target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", LinearLayoutCompat.class);
        target.mTbIndex = Utils.findRequiredViewAsType(source, R.id.tb_index, "field 'mTbIndex'", Toolbar.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", AutoPlayRecyclerView.class);
        target.mRecyclerView2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'mRecyclerView2'", RecyclerView.class);
        target.mSplit = Utils.findRequiredViewAsType(source, R.id.split, "field 'mSplit'", AppCompatTextView.class);
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBarLayout.class);
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        target.mRecyclerViewMain = Utils.findRequiredViewAsType(source, R.id.recyclerViewMain, "field 'mRecyclerViewMain'", RecyclerView.class);
        target.mTvTeamTitle = Utils.findRequiredViewAsType(source, R.id.tvTeamTitle, "field 'mTvTeamTitle'", AppCompatTextView.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'mIndicator'", MagicIndicator.class);
        target.mTvBackGround = Utils.findRequiredViewAsType(source, R.id.tvBackground, "field 'mTvBackGround'", AppCompatTextView.class);
        // These two are bound as plain View with no cast, so any view type carrying these ids is
        // accepted.
        target.mLayoutMain = Utils.findRequiredView(source, R.id.layoutMain, "field 'mLayoutMain'");
        target.mLayoutBanner = Utils.findRequiredView(source, R.id.layoutBanner, "field 'mLayoutBanner'");
        target.authorAvatar = Utils.findRequiredViewAsType(source, R.id.author_store_avator, "field 'authorAvatar'", AppCompatImageView.class);
        target.authorNameTitle = Utils.findRequiredViewAsType(source, R.id.author_store_title, "field 'authorNameTitle'", MarqueeView.class);
        target.itemBanner = Utils.findRequiredViewAsType(source, R.id.item_banner, "field 'itemBanner'", Banner.class);
        view = Utils.findRequiredView(source, R.id.et_search_view, "field 'mEtSearchView' and method 'onEdtSearchClick'");
        target.mEtSearchView = Utils.castView(view, R.id.et_search_view, "field 'mEtSearchView'", SearchView.class);
        etSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEdtSearchClick();
            }
        });
        target.listConfig = Utils.findRequiredViewAsType(source, R.id.list_config, "field 'listConfig'", RecyclerView.class);
        // laba_show has no field on the target; it is looked up only to attach the onPhoneQrCode
        // listener, so the description names just the method.
        view = Utils.findRequiredView(source, R.id.laba_show, "method 'onPhoneQrCode'");
        labaShowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhoneQrCode();
            }
        });
    }

    @Override
    public void unbind() {
        IndexDelegate3 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mIconIndexScan = null;
        target.mLayoutLeft = null;
        target.mIconIndexMessage = null;
        target.mLayoutRight = null;
        target.mLayoutToolbar = null;
        target.mTbIndex = null;
        target.mBanner = null;
        target.mRecyclerView2 = null;
        target.mSplit = null;
        target.mAppBar = null;
        target.mCoordinatorLayout = null;
        target.mRecyclerViewMain = null;
        target.mTvTeamTitle = null;
        target.mIndicator = null;
        target.mTvBackGround = null;
        target.mLayoutMain = null;
        target.mLayoutBanner = null;
        target.authorAvatar = null;
        target.authorNameTitle = null;
        target.itemBanner = null;
        target.mEtSearchView = null;
        target.listConfig = null;

        // Listeners are removed through the stored views rather than the target's fields, and this
        // matters for laba_show because it has no target field.
        layoutLeftView.setOnClickListener(null);
        layoutLeftView = null;
        layoutRightView.setOnClickListener(null);
        layoutRightView = null;
        etSearchView.setOnClickListener(null);
        etSearchView = null;
        labaShowView.setOnClickListener(null);
        labaShowView = null;
    }
}
