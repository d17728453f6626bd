/*
 * Category tab. `getCategories` parses the category reply into `mCategories`, where each
 * first-level entry carries its children under `LIST`. `showCategories` then picks the category to
 * show: one asked for by a "sort_index" event, else the current one, else the first. `select`
 * resolves any id, first-level or child, to its first-level entry through `firstLevelOf`. It marks
 * that entry on the left, fills the right list with a "全部" row and the sub-categories, and asks
 * for goods page 1. `getGoods` numbers each request so only the latest reply changes the list.
 * Page 1 replaces the goods and keeps the sub-category rows; later pages append. `mCategoryId`,
 * `mPage` and `mFirstPageFailed` are shared by `select`, pull-to-refresh and load-more.
 */
package com.qualeza.latte.ec.sort;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayoutCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleRefreshError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.ec.config.call.IndexCallMannager;
import com.qualeza.latte.ec.main.convert.BP.IndexDataConver_BP;
import com.qualeza.latte.ec.sort.adapter.SortCategoryAdapter;
import com.qualeza.latte.ec.sort.adapter.SortGoodsAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.widget.SearchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 分类, MainActivity's tab 1: the first-level categories (v1/goods/category-all) on the left; on
 * the right the sub-categories of the selected one and the goods of the selected category
 * (v1/goods/category, paged by load-more, refreshed by pulling). The sticky "sort_index" event
 * (a category id, first-level or under one; -1 for none) selects a category; "cart_num_sort"
 * carries the cart count for the badge. The search box opens the search page, the 全部 button
 * the all-categories page, the cart the cart tab.
 */
public class SortDelegate extends BaseFragment {

    /**
     * The tag of the all-categories page: used to avoid adding it twice and to pop it when a
     * category is chosen.
     */
    private static final String ALL_CATEGROY = "all_categroy";

    @BindView(R2.id.layoutToolbar)
    View mLayoutToolbar = null;
    @BindView(R2.id.et_search_view)
    SearchView mEtSearchView = null;
    @BindView(R2.id.layoutRight)
    BGABadgeLinearLayoutCompat mLayoutRight = null;
    @BindView(R2.id.recyclerViewLeft)
    RecyclerView mRecyclerViewLeft = null;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView = null;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout = null;

    /** The first-level categories, each with the ones under it (LIST). */
    private final List<MultipleItemEntity> mCategories = new ArrayList<>();
    /**
     * Set once a category reply has been parsed, even an empty one. It decides whether a
     * "sort_index" id is selected now or kept pending, and lets a view made again redraw from
     * `mCategories` without a new request.
     */
    private boolean mCategoriesLoaded = false;
    /** A category asked for before the categories arrived; 0 for none. */
    private int mPendingId = 0;
    /** The category whose goods show, and its page; 0 before any is selected. */
    private int mCategoryId = 0;
    /**
     * 0 until a page of the current category arrives; load-more reads it to decide what to ask
     * for.
     */
    private int mPage = 0;
    /** Counts the goods lists asked for; a reply to any but the latest is dropped. */
    private int mRequest = 0;
    /** The latest first page of goods failed, so load-more asks for it again. */
    private boolean mFirstPageFailed = false;

    private SortCategoryAdapter mCategoryAdapter = null;
    private SortGoodsAdapter mGoodsAdapter = null;
    /**
     * -1 while no count is known; the count is kept so a view made later can show the badge.
     */
    private int mCartNumber = -1;

    @OnClick(R2.id.et_search_view)
    void onSearchClick() {
        ARouter.getInstance().build("/pages/search/search").navigation(mContext);
    }

    @OnClick(R2.id.layoutAllCategory)
    void onAllCategoryClick() {
        final FragmentManager manager = getParentFragmentManager();
        // The tag check stops a double tap from stacking two pages, and `isStateSaved` avoids
        // committing after state is saved, which would throw.
        if (manager.findFragmentByTag(ALL_CATEGROY) == null && !manager.isStateSaved()) {
            manager.beginTransaction()
                    .add(android.R.id.content, AllCategroyDelegate.newInstance(), ALL_CATEGROY)
                    .addToBackStack(ALL_CATEGROY)
                    .commit();
        }
    }

    @OnClick(R2.id.layoutRight)
    void onCartClick() {
        // MainActivity shows the cart tab
        EventBus.getDefault().post(new MessageEvent<>("main_index", 2));
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_sort;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setStatusBarHeight(mLayoutToolbar);

        mCategoryAdapter = new SortCategoryAdapter(new ArrayList<MultipleItemEntity>());
        mRecyclerViewLeft.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerViewLeft.setAdapter(mCategoryAdapter);
        mCategoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the already marked first-level row does nothing, so its goods are not
                // reloaded.
                final int id = mCategoryAdapter.getData().get(position).getField(CommonOb.MultipleFields.ID);
                if (id != mCategoryAdapter.getSelectedId()) {
                    select(id);
                }
            }
        });

        mGoodsAdapter = new SortGoodsAdapter(new ArrayList<MultipleItemEntity>());
        // The grid has `SPAN_COUNT` columns, and each row's width in columns comes from the
        // adapter's `getSpanSize`.
        final GridLayoutManager manager = new GridLayoutManager(mContext, SortGoodsAdapter.SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mGoodsAdapter.getSpanSize(position);
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mGoodsAdapter);
        // Card taps and child taps go to `GoodsCardClicks`, which acts only on goods rows; its
        // cart calls use this screen's `mCalls` and goods adapter.
        final GoodsCardClicks cardClicks = new GoodsCardClicks(mContext, new IndexCallMannager(_mActivity, mContext, mCalls, mGoodsAdapter));
        mGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final MultipleItemEntity entity = mGoodsAdapter.getItem(position);
                // A `TYPE_SUB` row is the "全部" row or a sub-category; tapping one that is not
                // selected reselects and reloads page 1. Any other row goes to the card handler.
                if (entity != null && entity.getItemType() == SortGoodsAdapter.TYPE_SUB) {
                    final int id = entity.getField(CommonOb.MultipleFields.ID);
                    if (id != mGoodsAdapter.getSelectedId()) {
                        select(id);
                    }
                } else {
                    cardClicks.onItemClick(adapter, view, position);
                }
            }
        });
        mGoodsAdapter.setOnItemChildClickListener(cardClicks);
        mGoodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // while a first page is on its way its reply resets the footer
                if (mPage > 0) {
                    // For example, once page 2 has arrived `mPage` is 2, and load-more asks for
                    // page 3.
                    getGoods(mPage + 1);
                } else if (mFirstPageFailed) {
                    // No page has arrived and the last first page failed, so it is asked for
                    // again. When `mPage` is 0 and nothing failed, a first page is still on its
                    // way and nothing is sent.
                    getGoods(1);
                }
            }
        }, mRecyclerView);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No category has been selected yet, for example because the category list failed,
                // so pulling retries the category list instead of goods.
                if (mCategoryId == 0) {
                    getCategories();
                } else {
                    // Reset so a load-more during the refresh does not ask for the next page of
                    // the old list.
                    mPage = 0;
                    getGoods(1);
                }
            }
        });
        // Restores the badge in a view made after the count arrived.
        if (mCartNumber >= 0) {
            showCartNumber(mCartNumber);
        }
        // a view made again shows what the tab held
        if (mCategoriesLoaded) {
            showCategories();
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Runs the first time the tab is shown: categories and the cart count are fetched in
        // parallel.
        getCategories();
        getCartNumber();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        final String action = event.getAction();
        if ("cart_num_sort".equals(action)) {
            // The event's data is the cart count as an int.
            showCartNumber((int) event.getData());
        } else if ("sign_in".equals(action)) {
            getCartNumber();
        } else if ("logout".equals(action) || "logout_token".equals(action)) {
            // Signed out: 0 hides the badge.
            showCartNumber(0);
        }
    }

    /**
     * "sort_index" (posted sticky, so it reaches this tab even when it is made after the post):
     * selects that category, or only shows the tab for -1. It is consumed here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(MessageEvent event) {
        if (!"sort_index".equals(event.getAction())) {
            return;
        }
        // Removed so the same sticky event is not delivered again and does not reselect on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
        // The all-categories page is closed even for -1, so the tab itself comes into view.
        closeAllCategroy();
        final int id = (int) event.getData();
        if (id == -1) {
            return;
        }
        // Without a bound view the adapters that `select` uses may not exist, so the id waits in
        // `mPendingId` until `showCategories` runs.
        if (mCategoriesLoaded && getView() != null) {
            select(id);
        } else {
            mPendingId = id;
        }
    }

    private void closeAllCategroy() {
        // `getParentFragmentManager` throws when the fragment is not added.
        if (!isAdded()) {
            return;
        }
        final FragmentManager manager = getParentFragmentManager();
        if (manager.findFragmentByTag(ALL_CATEGROY) != null && !manager.isStateSaved()) {
            manager.popBackStack(ALL_CATEGROY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void getCategories() {
        final Call call = RestClient.builder()
                .url("v1/goods/category-all")
                .success(response -> {
                    // The reply is dropped once the view is gone, leaving `mCategories` as it was.
                    if (getView() == null) {
                        return;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A reply without "data" leaves `mCategories` empty but still marks the
                    // categories loaded.
                    final JSONArray data = JSON.parseObject(response).getJSONArray("data");
                    mCategories.clear();
                    for (int i = 0; data != null && i < data.size(); i++) {
                        final JSONObject first = data.getJSONObject(i);
                        final List<MultipleItemEntity> children = new ArrayList<>();
                        final JSONArray array = first.getJSONArray("children");
                        for (int j = 0; array != null && j < array.size(); j++) {
                            // Children get a null `LIST`; only first-level entries carry one, and
                            // only theirs is read.
                            children.add(category(array.getJSONObject(j), null));
                        }
                        mCategories.add(category(first, children));
                    }
                    mCategoriesLoaded = true;
                    showCategories();
                })
                .error(new GlobleRefreshError(mSwipeRefreshLayout))
                .build()
                .get();
        mCalls.add(call);
    }

    /** The categories on the left, and the category asked for, else the one shown, else the first. */
    private void showCategories() {
        // A copy, so clearing `mCategories` on the next reply does not change the list the adapter
        // holds.
        mCategoryAdapter.setNewData(new ArrayList<>(mCategories));
        // For example, a pending 12 that is a child of 3 is kept. With no pending id and
        // `mCategoryId` 0, `firstLevelOf(0)` finds nothing unless some category has id 0, so the
        // first category's id is used.
        int id = mPendingId != 0 ? mPendingId : mCategoryId;
        // Cleared so a later refresh does not jump back to the asked-for category.
        mPendingId = 0;
        if (firstLevelOf(id) == null && !mCategories.isEmpty()) {
            id = mCategories.get(0).getField(CommonOb.MultipleFields.ID);
        }
        // With no categories nothing is selected, and the right list keeps what it showed.
        if (firstLevelOf(id) != null) {
            select(id);
        }
    }

    private static MultipleItemEntity category(JSONObject category, List<MultipleItemEntity> children) {
        return MultipleItemEntity.builder()
                .setItemType(SortGoodsAdapter.TYPE_SUB)
                .setField(CommonOb.MultipleFields.ID, category.getIntValue("id"))
                .setField(CommonOb.MultipleFields.NAME, category.getString("name"))
                .setField(CommonOb.MultipleFields.IMAGE_URL, category.getString("thumb"))
                .setField(CommonOb.MultipleFields.LIST, children)
                .build();
    }

    /** The first-level category that is id or holds it, or null. */
    private MultipleItemEntity firstLevelOf(int id) {
        // Checks each first-level id, then its children, in reply order. For id 7 under
        // first-level 3, entry 3 is returned; if 7 were also a later first-level id, the earlier
        // match wins.
        for (MultipleItemEntity first : mCategories) {
            if ((int) first.getField(CommonOb.MultipleFields.ID) == id) {
                return first;
            }
            final List<MultipleItemEntity> children = first.getField(CommonOb.MultipleFields.LIST);
            for (MultipleItemEntity child : children) {
                if ((int) child.getField(CommonOb.MultipleFields.ID) == id) {
                    return first;
                }
            }
        }
        return null;
    }

    /** Shows a category: its first-level one marked on the left, its goods on the right. */
    private void select(int id) {
        final MultipleItemEntity first = firstLevelOf(id);
        if (first == null) {
            return;
        }
        final int firstId = first.getField(CommonOb.MultipleFields.ID);
        // The left list marks only the first-level id, while `mCategoryId` keeps the exact id,
        // which may be a child's.
        mCategoryAdapter.setSelectedId(firstId);
        final int position = mCategoryAdapter.positionOf(firstId);
        if (position >= 0) {
            mRecyclerViewLeft.scrollToPosition(position);
        }
        mCategoryId = id;
        mGoodsAdapter.setSelectedId(id);
        // The right list is rebuilt with only the sub-category rows; the goods come with the page
        // 1 reply.
        mGoodsAdapter.setNewData(subCategories(first));
        mRecyclerView.scrollToPosition(0);
        mPage = 0;
        getGoods(1);
    }

    /** "全部" (the first-level category itself) and the categories under it. */
    private static List<MultipleItemEntity> subCategories(MultipleItemEntity first) {
        final List<MultipleItemEntity> rows = new ArrayList<>();
        // The "全部" row carries the first-level category's own id, so tapping it selects the whole
        // first-level category.
        rows.add(MultipleItemEntity.builder()
                .setItemType(SortGoodsAdapter.TYPE_SUB)
                .setField(CommonOb.MultipleFields.ID, (int) first.getField(CommonOb.MultipleFields.ID))
                .setField(CommonOb.MultipleFields.NAME, "全部")
                .build());
        final List<MultipleItemEntity> children = first.getField(CommonOb.MultipleFields.LIST);
        rows.addAll(children);
        return rows;
    }

    private void getGoods(final int page) {
        // Numbers each request. If choosing category A sends request 5 and then choosing B sends
        // 6, A's reply carries 5, which no longer matches `mRequest`, and is dropped.
        final int request = ++mRequest;
        // Cleared on every new request, so only a failure of the latest first page triggers a
        // retry.
        mFirstPageFailed = false;
        // Captured when the request is made; the id is sent as `first_cat_id` even when it is a
        // child's id.
        final int categoryId = mCategoryId;
        final Call call = RestClient.builder()
                .url("v1/goods/category")
                .params("first_cat_id", categoryId)
                .params("page", page)
                .success(response -> {
                    if (request != mRequest || getView() == null) {
                        return;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    final JSONArray goodsList = JSON.parseObject(response).getJSONObject("data").getJSONArray("goodsList");
                    final List<MultipleItemEntity> goods = IndexDataConver_BP.getBP_GusseLove_List(goodsList);
                    final int size = goods.size();
                    // `mPage` moves only on success, so after page 3 fails with `mPage` at 2, the
                    // next load-more asks for page 3 again.
                    mPage = page;
                    if (page == 1) {
                        // the sub-categories stay, the goods shown before go
                        final List<MultipleItemEntity> rows = new ArrayList<>();
                        // Keeps the "全部" and sub-category rows, whose selection was set by
                        // `select`, and drops the goods shown before.
                        for (MultipleItemEntity row : mGoodsAdapter.getData()) {
                            if (row.getItemType() == SortGoodsAdapter.TYPE_SUB) {
                                rows.add(row);
                            }
                        }
                        if (size == 0) {
                            // An empty row appears only when page 1 has no goods.
                            rows.add(MultipleItemEntity.builder().setItemType(SortGoodsAdapter.TYPE_EMPTY).build());
                        }
                        rows.addAll(goods);
                        mGoodsAdapter.setNewData(rows);
                    } else {
                        mGoodsAdapter.addData(goods);
                    }
                    if (size == 0) {
                        // An empty page 1 hides the load-more footer, since the empty row already
                        // says so; an empty later page shows the end-of-list footer.
                        mGoodsAdapter.loadMoreEnd(page == 1);
                    } else {
                        mGoodsAdapter.loadMoreComplete();
                    }
                })
                .error((code, msg) -> {
                    if (request == mRequest && getView() != null) {
                        // Only a failed first page is flagged; a failed later page leaves `mPage`
                        // as it is, so load-more retries it.
                        mFirstPageFailed = page == 1;
                        mGoodsAdapter.loadMoreFail();
                    }
                    // Passed on for every failure, whether the request is the latest or not.
                    new GlobleRefreshError(mSwipeRefreshLayout).onError(code, msg);
                })
                .build()
                .get();
        mCalls.add(call);
    }

    /** The cart count of the signed-in user; a guest's badge stays hidden. */
    private void getCartNumber() {
        final Call call = RestClient.builder()
                .url("v1/member/cart-num")
                .success(response -> showCartNumber(JSON.parseObject(response).getIntValue("data")))
                .error((code, msg) -> showCartNumber(0))
                .build()
                .get();
        mCalls.add(call);
    }

    /** "99+" above 99, hidden at 0. */
    private void showCartNumber(int num) {
        // Stored before the view check so `onBindView` can show it later.
        mCartNumber = num;
        if (mLayoutRight == null) {
            return;
        }
        if (num > 0) {
            // For example, 150 shows "99+" and 42 shows "42"; 0 or below hides the badge.
            mLayoutRight.showTextBadge(num > 99 ? "99+" : String.valueOf(num));
        } else {
            mLayoutRight.hiddenBadge();
        }
    }
}
