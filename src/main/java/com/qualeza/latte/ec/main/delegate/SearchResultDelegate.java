/*
 * Shows the paged goods found for a keyword and keeps the query state (keyword, order, filters)
 * that every request is built from. Sort taps, search taps, pull-to-refresh and the drawer's 确定
 * change that state and call search(), which restarts at page 1; load-more asks for the next page.
 * Each first-page request gets a new search stamp, so replies to an older search never touch the
 * list. The drawer edits separate mChosen copies, which reach the query only on 确定. Categories
 * load once when the screen is bound; the cart badge reloads on resume and on cart or sign-in
 * events, and every request is added to mCalls.
 */
package com.qualeza.latte.ec.main.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayoutCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.joanzapata.iconify.widget.IconTextView;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.GlobleRefreshError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.config.call.IndexCallMannager;
import com.qualeza.latte.ec.main.adapter.SearchResultAdapter;
import com.qualeza.latte.ec.main.convert.BP.IndexDataConver_BP;
import com.qualeza.latte.ec.sort.GoodsCardClicks;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleRecyclerAdapter;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.ui.widget.SearchView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 搜索结果: the goods the search path finds for a keyword, two to a row. The sort bar orders them
 * by 人气 (sales), 佣金 (commission) or 价格 (each tap on it turns the price order up or down); the
 * filter drawer narrows them to a category and a price range (确定 applies the choices, 重置 clears
 * them). Pull to refresh, load-more at the end; the cart badge shows the cart count and opens the
 * cart tab.
 */
public class SearchResultDelegate extends BaseActivity {

    /**
     * Extra keys that newInstance writes and onBindView reads back; the two must stay the same.
     */
    private static final String ARG_CATEGORY_ID = "cate_id";
    private static final String ARG_KEYWORD = "keyword";

    /** The orders the search path knows ("sort"), each up or down ("order"). */
    private static final String SORT_PEOPLE = "sale_num";
    private static final String SORT_COMMISSION = "commission";
    private static final String SORT_PRICE = "price";

    /** Rows of the filter drawer: a heading, a category, the price range; three categories a row. */
    private static final int CHOICE_TITLE = 1;
    /**
     * These values double as the ChoiceAdapter view types and drive the span lookup, where only
     * CHOICE_CATEGORY takes a single cell.
     */
    private static final int CHOICE_CATEGORY = 2;
    private static final int CHOICE_PRICE = 3;
    private static final int CHOICE_SPAN = 3;

    /**
     * The results for keyword ("" finds every goods) within a category (0 for every category).
     */
    public static Intent newInstance(Context context, int categoryId, String keyword) {
        final Intent intent = new Intent(context, SearchResultDelegate.class);
        intent.putExtra(ARG_CATEGORY_ID, categoryId);
        intent.putExtra(ARG_KEYWORD, keyword == null ? "" : keyword);
        return intent;
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_search_result;
    }

    /**
     * Butter Knife fills these from the layout when the view is bound and throws if a required id
     * is missing, so they are null only before onBindView.
     */
    @BindView(R2.id.layoutToolbar)
    View mLayoutToolbar = null;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView = null;
    @BindView(R2.id.recyclerViewChooice)
    RecyclerView mRecyclerViewChooice = null;
    @BindView(R2.id.tvPeople)
    AppCompatTextView mTvPeople = null;
    @BindView(R2.id.tvYong)
    AppCompatTextView mTvYong = null;
    @BindView(R2.id.tvPrice)
    AppCompatTextView mTvPrice = null;
    @BindView(R2.id.tvChooice)
    AppCompatTextView mTvChooice = null;
    @BindView(R2.id.et_search_view)
    SearchView mEtSearchView = null;
    @BindView(R2.id.iconChooice)
    IconTextView mIconChooice = null;
    @BindView(R2.id.iconPriceDown)
    IconTextView mIconPriceDown = null;
    @BindView(R2.id.iconPriceUp)
    IconTextView mIconPriceUp = null;
    @BindView(R2.id.drawerLayout)
    DrawerLayout mDrawerLayout = null;
    @BindView(R2.id.layoutRight)
    BGABadgeLinearLayoutCompat mLayoutRight = null;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout = null;

    /**
     * The query getGoods sends; it starts as sales order, high to low.
     */
    private String mKeyword = "";
    private String mSort = SORT_PEOPLE;
    private boolean mAscending = false;
    /** The filters the results are narrowed by (0 and "" for none). */
    private int mCategoryId = 0;
    private String mMinPrice = "";
    private String mMaxPrice = "";
    /** The choices in the drawer, applied by 确定. */
    private int mChosenCategoryId = 0;
    private String mChosenMinPrice = "";
    private String mChosenMaxPrice = "";

    /**
     * The last page that loaded for the current search; 0 means none yet, which load-more reads as
     * "first page still pending or failed".
     */
    private int mPage = 0;
    /** Counts the searches made; a reply to any but the latest is dropped. */
    private int mSearch = 0;
    /** The latest first page failed, so load-more asks for it again. */
    private boolean mFirstPageFailed = false;
    /**
     * The empty view is set only when the first reply arrives, so it does not show before any
     * results come.
     */
    private boolean mEmptyViewSet = false;

    private SearchResultAdapter mAdapter = null;
    private ChoiceAdapter mChoiceAdapter = null;

    @OnClick(R2.id.tvPeople)
    void onPeopleClick() {
        // Sales and commission always sort high to low, so tapping the active one again does
        // nothing, as sortBy returns early.
        sortBy(SORT_PEOPLE, false);
    }

    @OnClick(R2.id.tvYong)
    void onYongClick() {
        sortBy(SORT_COMMISSION, false);
    }

    /**
     * Worked through: from sales order, mSort is not price, so ascending is true; the next tap
     * finds price and ascending, so it gives false (high to low); the tap after that gives true
     * again.
     */
    @OnClick(R2.id.layoutPrice)
    void onPriceClick() {
        // the first tap sorts the lowest price first, each further tap turns the order
        sortBy(SORT_PRICE, !SORT_PRICE.equals(mSort) || !mAscending);
    }

    @OnClick(R2.id.layoutChooice)
    void onChooiceClick() {
        // The drawer starts from the applied filters, so edits left without 确定 are lost the next
        // time it opens; notifyDataSetChanged rebinds the selected tag and the price inputs.
        mChosenCategoryId = mCategoryId;
        mChosenMinPrice = mMinPrice;
        mChosenMaxPrice = mMaxPrice;
        mChoiceAdapter.notifyDataSetChanged();
        mDrawerLayout.openDrawer(GravityCompat.END);
    }

    @OnClick(R2.id.tvSure)
    void onChooiceSureClick() {
        hideSoftKeyboard();
        String min = mChosenMinPrice.trim();
        String max = mChosenMaxPrice.trim();
        // The bounds are swapped only when both are given, e.g. min "50" and max "20" become min
        // "20" and max "50"; an empty bound stays open.
        if (!min.isEmpty() && !max.isEmpty() && Double.parseDouble(min) > Double.parseDouble(max)) {
            final String lower = max;
            max = min;
            min = lower;
        }
        mCategoryId = mChosenCategoryId;
        mMinPrice = min;
        mMaxPrice = max;
        // The label colour is updated before the new search starts.
        showFilter();
        mDrawerLayout.closeDrawer(GravityCompat.END);
        search();
    }

    @OnClick(R2.id.tvReset)
    void onChooiceResetClick() {
        // Clears only the drawer choices; the applied filters stay until 确定 is tapped.
        mChosenCategoryId = 0;
        mChosenMinPrice = "";
        mChosenMaxPrice = "";
        mChoiceAdapter.notifyDataSetChanged();
    }

    @OnClick(R2.id.layoutRight)
    void onRightClick() {
        // MainActivity closes the screens above it and shows the cart tab
        EventBus.getDefault().post(new MessageEvent<>("main_index", 2));
    }

    @OnClick(R2.id.iconBack)
    void onIconBackClick() {
        finish();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        // The category from the intent becomes an applied filter, so the filter label is red from
        // the start when it is not 0.
        final String keyword = getIntent().getStringExtra(ARG_KEYWORD);
        mKeyword = keyword == null ? "" : keyword.trim();
        mCategoryId = getIntent().getIntExtra(ARG_CATEGORY_ID, 0);

        final EditText edtSearch = mEtSearchView.findViewById(R.id.edtSearch);
        edtSearch.setText(mKeyword);
        // A new keyword from the search box keeps the current order and filters and restarts at
        // page 1.
        mEtSearchView.setListener(new SearchView.OnSearchViewListener() {
            @Override
            public void onSearchClick(String keywords) {
                mKeyword = keywords;
                search();
            }
        });

        mAdapter = new SearchResultAdapter(R.layout.item_index_guess_love_wzg_3, new ArrayList<MultipleItemEntity>());
        final GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the load-more footer and the empty view take the whole row
                return position < mAdapter.getData().size() ? 1 : 2;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // One GoodsCardClicks handles both taps on a whole card and taps on views inside it.
        final GoodsCardClicks clicks = new GoodsCardClicks(mContext, new IndexCallMannager(this, mContext, mCalls, mAdapter));
        mAdapter.setOnItemClickListener(clicks);
        mAdapter.setOnItemChildClickListener(clicks);
        // E.g. after page 2 loads mPage is 2, so the next request is page 3; a failed page 3
        // leaves mPage at 2, so it is asked for again.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // while a first page is on its way its reply resets the footer
                if (mPage > 0) {
                    getGoods(mPage + 1);
                } else if (mFirstPageFailed) {
                    getGoods(1);
                }
            }
        }, mRecyclerView);
        // Pulling restarts the same query; a successful reply stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                search();
            }
        });

        mChoiceAdapter = new ChoiceAdapter(new ArrayList<MultipleItemEntity>());
        final GridLayoutManager choiceManager = new GridLayoutManager(mContext, CHOICE_SPAN);
        // Categories take one of the three cells, while headings and the price row take the whole
        // row.
        choiceManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mChoiceAdapter.getItemViewType(position) == CHOICE_CATEGORY ? 1 : CHOICE_SPAN;
            }
        });
        mRecyclerViewChooice.setLayoutManager(choiceManager);
        mRecyclerViewChooice.setAdapter(mChoiceAdapter);
        mChoiceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only category rows react; headings carry a first-level id but cannot be chosen.
                // E.g. with 5 chosen, tapping 5 gives 0 and tapping 7 gives 7.
                final MultipleItemEntity entity = mChoiceAdapter.getItem(position);
                if (entity != null && entity.getItemType() == CHOICE_CATEGORY) {
                    final int id = entity.getField(CommonOb.MultipleFields.ID);
                    // one category at a time; tapping the chosen one again drops it
                    mChosenCategoryId = mChosenCategoryId == id ? 0 : id;
                    mChoiceAdapter.notifyDataSetChanged();
                }
            }
        });

        // The bars are coloured from the start state before the first search; the categories load
        // on their own request alongside it.
        showSort();
        showFilter();
        search();
        getCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up cart changes made on other screens.
        getCartNumber();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        final String action = event.getAction();
        // Cart and sign-in events refetch the count, while logout hides the badge without a
        // request.
        if ("cart_num".equals(action) || "shop_cart_all_change".equals(action) || "sign_in".equals(action)) {
            getCartNumber();
        } else if ("logout".equals(action) || "logout_token".equals(action)) {
            mLayoutRight.hiddenBadge();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first and leaves the screen only on the next press.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The anonymous listener holds this activity, so it is dropped from the search view before
        // the screen is destroyed.
        mEtSearchView.setListener(null);
        super.onDestroy();
    }

    private void sortBy(String sort, boolean ascending) {
        // Picking the order already in use sends no request.
        if (sort.equals(mSort) && ascending == mAscending) {
            return;
        }
        mSort = sort;
        mAscending = ascending;
        showSort();
        search();
    }

    private void showSort() {
        // The active order is red and the others dark; each price arrow is grey unless price order
        // is active, and then only the arrow for the current direction is red.
        final int selected = ContextCompat.getColor(mContext, R.color.ec_text_red_fff90e07);
        final int normal = ContextCompat.getColor(mContext, R.color.ec_text_333333);
        final int off = ContextCompat.getColor(mContext, R.color.ec_gray_cdcdcd);
        final boolean price = SORT_PRICE.equals(mSort);
        mTvPeople.setTextColor(SORT_PEOPLE.equals(mSort) ? selected : normal);
        mTvYong.setTextColor(SORT_COMMISSION.equals(mSort) ? selected : normal);
        mTvPrice.setTextColor(price ? selected : normal);
        mIconPriceUp.setTextColor(price && mAscending ? selected : off);
        mIconPriceDown.setTextColor(price && !mAscending ? selected : off);
    }

    private void showFilter() {
        // The label turns red as soon as any applied filter is set.
        final boolean filtered = mCategoryId != 0 || !mMinPrice.isEmpty() || !mMaxPrice.isEmpty();
        final int color = ContextCompat.getColor(mContext, filtered ? R.color.ec_text_red_fff90e07 : R.color.ec_text_333333);
        mTvChooice.setTextColor(color);
        mIconChooice.setTextColor(color);
    }

    /** Asks for the first page again, with the current keyword, order and filters. */
    private void search() {
        // With mPage at 0, load-more does nothing until the first reply arrives.
        mPage = 0;
        getGoods(1);
    }

    private void getGoods(final int page) {
        // E.g. with mSearch at 3, a new search makes it 4 and stamps the request 4, and its later
        // pages are stamped 4 too; a search after that raises it to 5, so replies stamped 4 are
        // dropped.
        final int search = page == 1 ? ++mSearch : mSearch;
        // Cleared on every request and set again only by a failed latest first page.
        mFirstPageFailed = false;
        final RestClientBuilder builder = RestClient.builder()
                .url("v1/goods/category-list")
                .params("keyword", mKeyword)
                .params("cate_id", mCategoryId)
                .params("sort", mSort)
                .params("order", mAscending ? "asc" : "desc")
                .params("page", page);
        // The price bounds are sent only when set, while keyword and cate_id are always sent, ""
        // and 0 included.
        if (!TextUtils.isEmpty(mMinPrice)) {
            builder.params("min_price", mMinPrice);
        }
        if (!TextUtils.isEmpty(mMaxPrice)) {
            builder.params("max_price", mMaxPrice);
        }
        // A new handler for each request, tied to the pull-to-refresh view.
        final GlobleRefreshError refreshError = new GlobleRefreshError(mSwipeRefreshLayout);
        final Call call = builder
                .success(response -> {
                    // A stale reply returns before the spinner or the list is touched.
                    if (search != mSearch) {
                        return;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The reply is read as data.goodsList for the cards and data.total for the end
                    // check.
                    final JSONObject data = JSON.parseObject(response).getJSONObject("data");
                    final JSONArray goodsList = data.getJSONArray("goodsList");
                    final List<MultipleItemEntity> entities = IndexDataConver_BP.getBP_GusseLove_List(goodsList);
                    final int size = entities.size();
                    // mPage advances only on success, which is what lets load-more retry a failed
                    // page under the same number.
                    mPage = page;
                    if (page == 1) {
                        if (!mEmptyViewSet) {
                            mEmptyViewSet = true;
                            mAdapter.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.item_search_empty, mRecyclerView, false));
                        }
                        // A first page replaces the whole list and scrolls back to the top.
                        mAdapter.setNewData(entities);
                        mRecyclerView.scrollToPosition(0);
                    } else {
                        mAdapter.addData(entities);
                    }
                    // E.g. with total 25 and ten per page, after page 3 there are 25 items, 25 ≥
                    // 25, so load-more ends; an empty page ends it too.
                    if (size == 0 || mAdapter.getData().size() >= data.getIntValue("total")) {
                        // a first page that holds everything shows no "no more" footer
                        mAdapter.loadMoreEnd(page == 1);
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                })
                .error((code, msg) -> {
                    // Only the latest search updates the footer; the error handler runs for stale
                    // replies as well.
                    if (search == mSearch) {
                        mFirstPageFailed = page == 1;
                        mAdapter.loadMoreFail();
                    }
                    refreshError.onError(code, msg);
                })
                .build()
                .get();
        // The call is kept in mCalls with the screen's other requests.
        mCalls.add(call);
    }

    /** The categories of the filter drawer: each first-level one with 全部 and the ones under it. */
    private void getCategories() {
        // Runs once per screen; until it succeeds the drawer has no rows, the price range
        // included.
        final Call call = RestClient.builder()
                .url("v1/goods/category-all")
                .success(response -> {
                    final JSONArray categories = JSON.parseObject(response).getJSONArray("data");
                    final List<MultipleItemEntity> choices = new ArrayList<>();
                    // The price heading and inputs come first, then for each first-level category
                    // a heading, a 全部 tag that chooses the parent id, and one tag for each child.
                    choices.add(choice(CHOICE_TITLE, 0, "价格区间"));
                    choices.add(choice(CHOICE_PRICE, 0, ""));
                    // A missing category list or children array just adds no rows.
                    for (int i = 0; categories != null && i < categories.size(); i++) {
                        final JSONObject first = categories.getJSONObject(i);
                        choices.add(choice(CHOICE_TITLE, first.getIntValue("id"), first.getString("name")));
                        choices.add(choice(CHOICE_CATEGORY, first.getIntValue("id"), "全部"));
                        final JSONArray children = first.getJSONArray("children");
                        for (int j = 0; children != null && j < children.size(); j++) {
                            final JSONObject second = children.getJSONObject(j);
                            choices.add(choice(CHOICE_CATEGORY, second.getIntValue("id"), second.getString("name")));
                        }
                    }
                    mChoiceAdapter.setNewData(choices);
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * The ID and NAME fields set here are what convert and the drawer click listener read.
     */
    private static MultipleItemEntity choice(int type, int id, String name) {
        return MultipleItemEntity.builder()
                .setItemType(type)
                .setField(CommonOb.MultipleFields.ID, id)
                .setField(CommonOb.MultipleFields.NAME, name)
                .build();
    }

    /** The cart count on the badge ("99+" above 99); a guest or an empty cart shows none. */
    private void getCartNumber() {
        final Call call = RestClient.builder()
                .url("v1/member/cart-num")
                .success(response -> {
                    // E.g. 150 shows "99+", 7 shows "7", and 0 hides the badge; a failed request
                    // hides it too.
                    final int num = JSON.parseObject(response).getIntValue("data");
                    if (num > 0) {
                        mLayoutRight.showTextBadge(num > 99 ? "99+" : String.valueOf(num));
                    } else {
                        mLayoutRight.hiddenBadge();
                    }
                })
                .error((code, msg) -> mLayoutRight.hiddenBadge())
                .build()
                .get();
        mCalls.add(call);
    }

    /** The rows of the filter drawer; the chosen category is selected, the price inputs keep the range. */
    private class ChoiceAdapter extends MultipleRecyclerAdapter {

        ChoiceAdapter(List<MultipleItemEntity> data) {
            super(data);
            addItemType(CHOICE_TITLE, R.layout.item_search_choice_title);
            addItemType(CHOICE_CATEGORY, R.layout.item_search_choice_tag);
            addItemType(CHOICE_PRICE, R.layout.item_search_choice_price);
        }

        @Override
        protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
            // Headings and categories bind the same way, but only a category row can show as
            // selected.
            switch (holder.getItemViewType()) {
                case CHOICE_TITLE:
                case CHOICE_CATEGORY:
                    final AppCompatTextView tvName = holder.getView(R.id.tvName);
                    tvName.setText((String) entity.getField(CommonOb.MultipleFields.NAME));
                    final int id = entity.getField(CommonOb.MultipleFields.ID);
                    tvName.setSelected(holder.getItemViewType() == CHOICE_CATEGORY && id == mChosenCategoryId);
                    break;
                case CHOICE_PRICE:
                    // Both inputs of the price row are bound to the drawer's chosen bounds.
                    bindPrice(holder.getView(R.id.edtMinPrice), true);
                    bindPrice(holder.getView(R.id.edtMaxPrice), false);
                    break;
                default:
                    break;
            }
        }

        private void bindPrice(AppCompatEditText edit, final boolean min) {
            // a recycled row keeps its old watcher: drop it before showing this range
            if (edit.getTag() instanceof TextWatcher) {
                edit.removeTextChangedListener((TextWatcher) edit.getTag());
            }
            edit.setText(min ? mChosenMinPrice : mChosenMaxPrice);
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The text is trimmed before it is stored; something like "5." is kept and
                    // read as 5 when 确定 compares the bounds.
                    String text = s.toString().trim();
                    // a lone "." is no price yet
                    if (".".equals(text)) {
                        text = "";
                    }
                    if (min) {
                        mChosenMinPrice = text;
                    } else {
                        mChosenMaxPrice = text;
                    }
                }
            };
            // The watcher is added only after setText, so the text set above is not written back,
            // and it is kept in the tag so the next bind can remove it.
            edit.addTextChangedListener(watcher);
            edit.setTag(watcher);
        }
    }
}
