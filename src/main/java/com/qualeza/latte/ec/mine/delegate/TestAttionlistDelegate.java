/*
 * Shows two paged lists on one RecyclerView and SwipeRefreshLayout: the people who viewed the
 * user's shares and the goods they viewed. showTab swaps the adapter, attaches load-more and calls
 * onRefresh. onRefresh resets mPage to 1, raises mGeneration and calls getData. getData records
 * the tab and generation when it sends a request. Its success handler drops any reply whose tab or
 * generation has since changed, so a slow reply never lands in the wrong list. A person's share
 * icon builds one poster entry per picture in the "share" extra, with a QR code of the user's
 * store link, and opens SharePopuwindow. Saving a poster first checks storage permission.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleRefreshRecyclerError;
import com.qualeza.latte.ShareBitmapLayout;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.mine.adapter.AttentionGoodAdapter;
import com.qualeza.latte.ec.mine.adapter.TaPeopleAdapter;
import com.qualeza.latte.ec.share.SharePopuwindow;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.QRCodeUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 谁看了我的分享 (route "/mine/attention/list", extra "share": the store poster pictures): the
 * people of the user's team who opened goods lately (TaPeopleAdapter), and the goods they opened
 * most (AttentionGoodAdapter). A person's share icon offers the store posters to save.
 */
@Route(path = "/mine/attention/list")
public class TestAttionlistDelegate extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Request code that links the storage permission request in savePoster to its result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_SAVE = 21;

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tvTabPeople)
    AppCompatTextView mTvTabPeople;
    @BindView(R2.id.tvTabGoods)
    AppCompatTextView mTvTabGoods;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private TaPeopleAdapter mPeopleAdapter;
    private AttentionGoodAdapter mGoodAdapter;
    /**
     * True while the goods tab is shown. getData picks its URL and adapter from this value, and
     * replies are checked against it.
     */
    private boolean isGoods = false;
    /**
     * Next page to fetch, counting from 1. onRefresh resets it, and it advances only after an
     * accepted reply. For example, a refresh loads page 1 and sets mPage to 2, so the next
     * load-more asks for page 2.
     */
    private int mPage = 1;
    /**
     * Raised by every refresh, including each tab switch. A reply whose captured value differs is
     * treated as stale and ignored.
     */
    private int mGeneration = 0;
    /**
     * Poster picture URLs from the "share" extra. The list stays empty when the extra is missing
     * or not an ArrayList, and showPosters then shows only a prompt.
     */
    private ArrayList<String> mShareImgs = new ArrayList<>();

    public static Intent newInstance(Context context) {
        return new Intent(context, TestAttionlistDelegate.class);
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.tvTabPeople)
    void onPeopleClick() {
        showTab(false);
    }

    @OnClick(R2.id.tvTabGoods)
    void onGoodsClick() {
        showTab(true);
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_attention_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("谁看了我的分享");
        // getSerializableExtra returns Object. The instanceof test guards the cast to a list, but
        // the element type is not checked.
        final Object share = getIntent().getSerializableExtra("share");
        if (share instanceof ArrayList) {
            mShareImgs = (ArrayList<String>) share;
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mPeopleAdapter = new TaPeopleAdapter(R.layout.item_ta_people, new ArrayList<MultipleItemEntity>());
        // Only the people adapter has a child-click listener. The id check limits it to the
        // iconShare view among that row's clickable children.
        mPeopleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iconShare) {
                    showPosters();
                }
            }
        });
        mGoodAdapter = new AttentionGoodAdapter(R.layout.item_attention_good, new ArrayList<MultipleItemEntity>());
        // Each adapter gets its own inflated empty view, because a single View cannot be attached
        // to two parents.
        for (BaseQuickAdapter adapter : new BaseQuickAdapter[]{mPeopleAdapter, mGoodAdapter}) {
            final View empty = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
            ((AppCompatTextView) empty.findViewById(R.id.tvText)).setText("暂无浏览记录");
            adapter.setEmptyView(empty);
        }
        // Opens on the people tab, which also starts the first load.
        showTab(false);
    }

    /**
     * Runs in full even when the tapped tab is already selected, so tapping the same tab again
     * reloads page 1.
     */
    private void showTab(boolean goods) {
        isGoods = goods;
        mTvTabPeople.setSelected(!goods);
        mTvTabGoods.setSelected(goods);
        // The selected tab's text uses ec_text_red_c20114 and the other tab uses ec_text_666666.
        mTvTabPeople.setTextColor(ContextCompat.getColor(mContext, goods ? R.color.ec_text_666666 : R.color.ec_text_red_c20114));
        mTvTabGoods.setTextColor(ContextCompat.getColor(mContext, goods ? R.color.ec_text_red_c20114 : R.color.ec_text_666666));
        final BaseQuickAdapter adapter = goods ? mGoodAdapter : mPeopleAdapter;
        mRecyclerView.setAdapter(adapter);
        // Load-more is attached to whichever adapter has just been installed, so reaching the end
        // of the list calls onLoadMoreRequested for the visible tab.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        onRefresh();
    }

    private void getData() {
        // The tab, generation and adapter are captured now, so the handler below judges the reply
        // by the state at the time of the request.
        final boolean goods = isGoods;
        final int generation = mGeneration;
        final BaseQuickAdapter adapter = goods ? mGoodAdapter : mPeopleAdapter;
        final Call<String> call = RestClient.builder()
                .url(goods ? "v1/member/visitors-goods" : "v1/member/visitors")
                .params("page", mPage)
                .params("pageSize", 10)
                .success(new ISuccess() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess(String response) {
                        // Cleared before the staleness check, so a stale reply still stops the
                        // refresh spinner.
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Example: the user pulls to refresh again before the first reply arrives,
                        // so mGeneration goes from 1 to 2. The old reply still carries 1, so it
                        // returns here and leaves mPage and the list untouched.
                        if (goods != isGoods || generation != mGeneration) {
                            return;
                        }
                        final JSONArray list = JSON.parseObject(response).getJSONObject("data").getJSONArray("list");
                        // A missing list counts as zero rows, which then ends load-more below.
                        final int size = list == null ? 0 : list.size();
                        final List<MultipleItemEntity> rows = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            final JSONObject item = list.getJSONObject(i);
                            // Goods rows carry the thumbnail, title and view count. People rows
                            // carry the avatar, user id, name, last visit, creation time and type
                            // name, each under its own MultipleFields key.
                            if (goods) {
                                rows.add(MultipleItemEntity.builder()
                                        .setField(CommonOb.MultipleFields.IMAGE_URL, item.getString("thumb"))
                                        .setField(CommonOb.MultipleFields.NAME, item.getString("title"))
                                        .setField(CommonOb.MultipleFields.TEXT, item.getIntValue("count"))
                                        .build());
                            } else {
                                rows.add(MultipleItemEntity.builder()
                                        .setField(CommonOb.MultipleFields.IMAGE_URL, item.getString("avatar"))
                                        .setField(CommonOb.MultipleFields.STATUS, item.getString("user_id"))
                                        .setField(CommonOb.MultipleFields.NAME, item.getString("username"))
                                        .setField(CommonOb.MultipleFields.TEXT, item.getString("last_time"))
                                        .setField(CommonOb.MultipleFields.TIME, item.getString("created_at"))
                                        .setField(CommonOb.MultipleFields.TAG, item.getString("type_name"))
                                        .build());
                            }
                        }
                        // Page 1 replaces the whole list and turns load-more off when the rows do
                        // not fill the screen. Later pages are appended.
                        if (mPage == 1) {
                            adapter.setNewData(rows);
                            adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                        } else {
                            adapter.addData(rows);
                        }
                        // Only an empty page ends paging, and loadMoreEnd(true) hides the footer.
                        // A short page, such as 4 of 10 rows, leaves load-more on, so the end is
                        // found by one more request that returns nothing.
                        if (size == 0) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreComplete();
                        }
                        // Advances after every accepted reply, including an empty one.
                        mPage++;
                    }
                })
                .error(new GlobleRefreshRecyclerError(adapter, mSwipeRefreshLayout))
                .build()
                .get();
        mCalls.add(call);
    }

    @Override
    public void onRefresh() {
        // mPage is reset before getData runs, because getData reads it when building the request.
        mPage = 1;
        mGeneration++;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the current mPage and generation. A refresh started while this load is in flight
        // makes its reply stale.
        getData();
    }

    /**
     * The store posters: each share picture with the user's avatar, name and the QR code of the
     * user's store page.
     */
    private void showPosters() {
        if (mShareImgs.isEmpty()) {
            showMessage("暂无分享海报");
            return;
        }
        // The first stored UserProfile is taken as the current user. With no stored profile the
        // link uses uid 0 and the name and avatar are empty.
        final List<UserProfile> users = DatabaseManager.getInstance().getDao().loadAll();
        final UserProfile user = users.isEmpty() ? null : users.get(0);
        // A single QR bitmap of the store link is built here and shared by every poster entry.
        final Bitmap qr = QRCodeUtil.createQRCodeBitmap(Latte.getConfiguration(ConfigKeys.API_HOST) + "h5/index.html?uid="
                + (user == null ? 0 : user.getUserId()), 100, 100, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        final List<MultipleItemEntity> posters = new ArrayList<>();
        // One entry per share picture: TEXT holds the QR bitmap, NAME the user's name and TITLE
        // the user's avatar.
        for (String img : mShareImgs) {
            posters.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.IMAGE_URL, img)
                    .setField(CommonOb.MultipleFields.TEXT, qr)
                    .setField(CommonOb.MultipleFields.NAME, user == null ? "" : user.getName())
                    .setField(CommonOb.MultipleFields.TITLE, user == null ? "" : user.getAvatar())
                    .build());
        }
        final SharePopuwindow popup = new SharePopuwindow(mContext, posters);
        popup.setListener(new SharePopuwindow.OnShareLisener() {
            @Override
            public void onSave(Bitmap bitmap, String imageUrl) {
                // The popup passes in the bitmap and image URL of the poster being saved.
                savePoster(bitmap, imageUrl);
            }
        });
        popup.showPopupWindow();
    }

    private void savePoster(Bitmap bitmap, String imageUrl) {
        // Without write permission this only asks for it and returns. The poster is not saved, and
        // after a grant the user must tap save again.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SAVE);
            return;
        }
        // A null or empty path from createShareFileByUtil is reported as a failure; any other path
        // is shown to the user.
        final String path = new ShareBitmapLayout(mContext).createShareFileByUtil(bitmap, imageUrl);
        showMessage(TextUtils.isEmpty(path) ? "图片保存失败" : "图片保存成功到：" + path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the REQUEST_SAVE result is handled. An empty grantResults, as when the request is
        // interrupted, counts as a denial.
        if (requestCode == REQUEST_SAVE) {
            showMessage(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    ? "已允许存储，请再次保存" : "不允许存储内容到sd卡");
        }
    }
}
