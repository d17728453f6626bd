/*
 * Runs the shopping cart screen. It loads the cart list from the server and lets the user select
 * single items or all items, switch into an edit mode to delete or favourite them, and check
 * purchase limits before the order confirmation screen opens. mAdapter is built lazily on the
 * first cart response, and it gets an empty view holding a paged recommendation grid that is
 * filled through load-more requests. Select-all and edit states live in view tags. onRefresh
 * resets those tags, the totals and the recommendation paging before it reloads the cart.
 * Event-bus actions and resume checks trigger refreshes.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.ViewStubCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.GlobleRefreshError;
import com.qualeza.latte.app.AccountManager;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.ec.cart.ICartItemListener;
import com.qualeza.latte.ec.cart.ShopCartDataConverter;
import com.qualeza.latte.ec.cart.adapter.ShopCartAdapter;
import com.qualeza.latte.ec.cart.adapter.ShopEmptyAdapter;
import com.qualeza.latte.ec.cart.view.MyShopLinearLayoutManager;
import com.qualeza.latte.ec.config.call.IndexCallMannager;
import com.qualeza.latte.ec.config.util.PayUtil;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;
import com.qualeza.latte.ec.good.GoodStandardPop;
import com.qualeza.latte.ec.good.GoodTypes;
import com.qualeza.latte.ec.listenner.ShopClickListener;
import com.qualeza.latte.ec.main.convert.BP.IndexDataConver_BP;
import com.qualeza.latte.ec.sign.SignInActivity;
import com.qualeza.latte.ec.widget.SortGridDecoration;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.widget.BaseBottomDialog;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Acts as the cart list's success callback, receives item price and selection changes from the
 * adapter, and handles pull-to-refresh and load-more for the recommendation grid.
 */
public class ShopCartDelegate extends BaseFragment implements ISuccess, ICartItemListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R2.id.goods_rv)
    RecyclerView mRecyclerView = null;

    /**
     * The tag holds the select-all state as an int: 0 means not all selected and 1 means all
     * selected. It must be set in onBindView before any click, because handlers cast it straight
     * to int.
     */
    @BindView(R2.id.icon_shop_cart_selected_all)
    IconTextView mIconSelectAll = null;

    @BindView(R2.id.stub_no_item)
    ViewStubCompat mStubNoItem = null;

    @BindView(R2.id.tv_topbar_shop_cart_total_price)
    AppCompatTextView mTvTotalPrice = null;

    /**
     * The tag holds the edit toggle: 1 means buy mode with "编辑" shown, and 0 means edit mode with
     * "完成" shown and the delete layout visible.
     */
    @BindView(R2.id.tv_shop_cart_toolbar_edit)
    AppCompatTextView mTvEdit = null;

    @BindView(R2.id.layout_buy)
    LinearLayoutCompat mLayoutBuy = null;
    @BindView(R2.id.layout_edit)
    LinearLayoutCompat mLayoutEdit = null;
    @BindView(R2.id.shop_toolbar)
    View mLayoutToolbar = null;

    @BindView(R2.id.srl_shop_cart)
    SwipeRefreshLayout mSwipeRefreshLayout = null;

    /**
     * Stays null until the first cart response reaches onSuccess, which is why most handlers check
     * it first.
     */
    private ShopCartAdapter mAdapter = null;

    private int mCurrentCount = 0;
    private int mTotalCount = 0;
    private String mTotalPrice = "0.00";
    private BaseBottomDialog noteDialog = null;
    private String noteString = "";
    /**
     * Guards the one-time adapter, layout manager and empty-view setup in onSuccess, so later
     * responses only swap the data.
     */
    private boolean isSetting = false;
    /**
     * Set by sign-in and logout events; onResume runs one refresh and clears it.
     */
    private boolean isLogout = false;
    private boolean isReload = false;
    private MyShopLinearLayoutManager myShopManner;
    private ShopEmptyAdapter mShopEmptyAdapter;
    /**
     * Backing list for the recommendation adapter. Its first entry is the full-width entity added
     * in initEmptyShopList, and refreshes keep only that entry.
     */
    private List<MultipleItemEntity> emptyGoodList = new ArrayList<>();
    private IndexCallMannager indexCall;
    /**
     * Next recommendation page to request. It starts at 1, onRefresh sets it back to 1, and it
     * goes up after every parsed response, including empty ones.
     */
    private int page = 1;
    /**
     * Becomes true once the "商品推荐" title row is added for page 1, and onRefresh sets it back to
     * false.
     */
    private boolean isAddGuess = false;
    private RecyclerView emptyList;
    @BindView(2131427833)
    LinearLayoutCompat mLayoutButtom;
    /**
     * Span count of the recommendation grid. Each item's SPAN_SIZE is a share of these 12 columns;
     * for example, 6 gives two items per row.
     */
    private int MAX_GRIDE_VIEW_NUMBER = 12;


    public static ShopCartDelegate newInstance() {
        return new ShopCartDelegate();
    }

    @OnClick(2131427815)
    void onClickSelectAll() {
        selectAllClick();
    }

    /**
     * Reads the tag to decide the direction. With tag 0 it marks every row selected and shows the
     * adapter's total price; otherwise it clears every row and shows zero. Each item is written
     * back with setData at its own index so its row rebinds.
     */
    private void selectAllClick() {
        if (mAdapter != null) {
            int status = (int) mIconSelectAll.getTag();

            if (status == 0) {//全选
                mIconSelectAll.setTextColor(ContextCompat.getColor(getContext(), R.color.app_main));
                mIconSelectAll.setTag(1);

                int index = 0;
                for (MultipleItemEntity item : mAdapter.getData()) {
                    item.setField(CommonOb.ShopCartItemFields.IS_SELECTED, true);
                    mAdapter.setData(index, item);
                    index++;
                }
                // The adapter's selected-price tally is reset to match the new all-or-nothing
                // state before the total is read and formatted.
                mAdapter.resetSelectPrice(true);
                mTvTotalPrice.setText("合计:￥" + PayUtil.formatToNumber(Double.valueOf(mAdapter.getTotalPrice()), PayUtil.NUMBER_COUT));

            } else {
                mIconSelectAll.setTextColor(Color.GRAY);
                mIconSelectAll.setTag(0);

                int index = 0;
                for (MultipleItemEntity item : mAdapter.getData()) {
                    item.setField(CommonOb.ShopCartItemFields.IS_SELECTED, false);
                    mAdapter.setData(index, item);
                    index++;
                }
                mAdapter.resetSelectPrice(false);
                mTvTotalPrice.setText("合计:￥0.0");
            }
        }
    }


    //右挂角布局↓

    @OnClick(R2.id.tv_shop_cart_toolbar_edit)
    void onClickEdit(View view) {
        rightBtnClick(view);
    }

    /**
     * The tag is read before it is flipped. With tag 1, every row gets TAG true, the label becomes
     * "完成", and the delete layout replaces the buy layout. With tag 0 the steps run in reverse.
     * The whole range is notified so every row redraws in the new mode.
     */
    private void rightBtnClick(View view) {
        if (mAdapter != null) {
            int isSelect = (int) view.getTag();

            mTvEdit.setText(isSelect == 1 ? "完成" : "编辑");

            List<MultipleItemEntity> list = mAdapter.getData();
            for (MultipleItemEntity entity : list) {
                entity.setField(CommonOb.MultipleFields.TAG, isSelect == 1);
            }
            mAdapter.notifyItemRangeChanged(0, list.size());

            if (isSelect == 1) {
                view.setTag(0);
                mLayoutBuy.setVisibility(View.GONE);
                mLayoutEdit.setVisibility(View.VISIBLE);
            } else {
                view.setTag(1);
                mLayoutBuy.setVisibility(View.VISIBLE);
                mLayoutEdit.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R2.id.tv_shop_cart_toolbar_delete)
    void onClickRemove(View view) {
        delete();
    }

    /**
     * Asks for confirmation first; the delete request is sent only from the positive button.
     */
    private void delete() {
        new AlertDialog.Builder(mContext) //注意此处是AlertDialog的Builder
                .setTitle("温馨提示")
                .setMessage("您确定要删除选中商品吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteHttp();
                    }
                })
                .create()                        //创建AlertDialog
                .show();                                    //显示对话框
    }

    /**
     * Joins the cart IDs of the selected rows with commas and strips the trailing comma; for
     * example, rows 12 and 15 give "12,15". When nothing is selected, the string stays null and
     * only a prompt is shown. On success, the cart is reloaded and a "cart_num" event is posted.
     */
    private void deleteHttp() {
        List<MultipleItemEntity> list = mAdapter.getData();
        List<String> str = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();

        for (MultipleItemEntity e : list) {
            if ((boolean) e.getField(CommonOb.ShopCartItemFields.IS_SELECTED)) {
                int id = e.getField(CommonOb.MultipleFields.ID);
                str.add(id + "");
                buffer.append(id + ",");
            }
        }

        String cart_ids = null;
        if (buffer.length() > 0) {
            cart_ids = buffer.substring(0, buffer.length() - 1);
        }

        if (!TextUtils.isEmpty(cart_ids)) {
            Call call = RestClient.builder()
                    .loader(_mActivity)
                    .url("v1/cart/remove")
                    .params("cart_id", cart_ids)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            onRefresh();//刷新购物车
                            EventBus.getDefault().post(new MessageEvent<String>("cart_num", "hhh"));

                        }
                    })
                    .error(new GlobleError())
                    .raw()
                    .build()
                    .postRaw();
            // Every request is added to mCalls, the call list inherited from BaseFragment.
            mCalls.add(call);
        } else {
            showMessage("请先选择商品");
        }
    }


    //右挂角布局↑

    //开启刷新
    @Override
    public void onRefresh() {
        // The member level comes from the first stored user profile. With no profile, level 1 is
        // passed to the recommendation adapter.
        List<UserProfile> userProfileList = DatabaseManager.getInstance().getDao().loadAll();
        if (userProfileList != null && userProfileList.size() > 0) {
            UserProfile userProfile = userProfileList.get(0);
            int level = userProfile.getType();
            if (null != mShopEmptyAdapter) {
                mShopEmptyAdapter.setMemberType(level);
            }
        } else {
            if (null != mShopEmptyAdapter) {
                mShopEmptyAdapter.setMemberType(1);
            }
        }

        // Recommendation paging starts over. The list is cut back to its first entry so the next
        // load-more can add the title row and page 1 again.
        isAddGuess = false;
        page = 1;
        if (null != mShopEmptyAdapter && mShopEmptyAdapter.getData().size() > 1) {
            // setNewData also lets load-more ask for page 1 again after an earlier end.
            mShopEmptyAdapter.setNewData(new ArrayList<>(mShopEmptyAdapter.getData().subList(0, 1)));
        }
        // Totals, edit mode and select-all are reset to their start values before the reload, so
        // the UI never shows selections from the old list.
        mTvTotalPrice.setText("合计:￥" + 0.0);
        mTvEdit.setText("编辑");
        mTvEdit.setTag(1);
        mLayoutBuy.setVisibility(View.VISIBLE);
        mLayoutEdit.setVisibility(View.GONE);

        mIconSelectAll.setTextColor(Color.GRAY);
        mIconSelectAll.setTag(0);
        if (mAdapter != null) {
            mAdapter.resetSelectPrice(false);
        }
        getCartList();


    }

    /**
     * Shows the refresh spinner and requests the cart. This fragment's onSuccess handles the
     * reply, and GlobleRefreshError receives the refresh layout on failure.
     */
    private void getCartList() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        Call call = RestClient.builder()
                .url("v1/cart/list")
                .success(this)
                .error(new GlobleRefreshError(mSwipeRefreshLayout))
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * Requests one page of cart recommendations. Load-more is switched on first so the adapter can
     * request the following pages.
     */
    private void getCardRecommendList() {
        mShopEmptyAdapter.setEnableLoadMore(true);

        // Snapshot of the page being requested. The title row is added only when the page is still
        // 1 both at request time and in the reply.
        final int currentPage = page;

        Call call = RestClient.builder()
                .url("v1/goods/category")
                .params("first_cat_id", 0)
                .params("page", page)
                .params("recommend", "cart")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray goodsList = JSON.parseObject(response).getJSONObject("data").getJSONArray("goodsList");
                            int goodsCout = goodsList == null ? 0 : goodsList.size();

                            // The title goes in only once, before the first page's goods; for
                            // example, page 1 with 10 goods gives a title row, 10 detail rows and
                            // page 2.
                            if (goodsCout != 0 && page == 1 && currentPage == page) {
                                MultipleItemEntity titleData = IndexDataConver_BP.getBP_GusseLove_Title("商品推荐");
                                mShopEmptyAdapter.addData(titleData);
                                isAddGuess = true;
                            }

                            List<MultipleItemEntity> detailDatas = new ArrayList<>();
                            for (int i = 0; i < goodsCout; i++) {
                                // Each goods object's label array is converted first, then passed
                                // with its position i to build one grid entity. A missing label
                                // array counts as zero labels.
                                JSONObject goods = (JSONObject) goodsList.getJSONObject(i);
                                List<MultipleItemEntity> goodLables = new ArrayList<>();
                                JSONArray lable_list = goods.getJSONArray("lable_list");
                                int labelCout = lable_list == null ? 0 : lable_list.size();
                                for (int j = 0; j < labelCout; j++) {
                                    JSONObject label = lable_list.getJSONObject(j);
                                    goodLables.add(IndexDataConver_BP.getBP_GusseLove_Label(label));
                                }
                                detailDatas.add(IndexDataConver_BP.getBP_GusseLove_Detail(goods, goodLables, i));
                            }

                            // An empty page ends load-more with the footer hidden; on page 1 the
                            // current list is set again as new data. A non-empty page completes
                            // the load and appends the rows.
                            if (goodsCout == 0) {
                                mShopEmptyAdapter.loadMoreEnd(true);
                                if (page == 1) {
                                    List<MultipleItemEntity> list = mShopEmptyAdapter.getData();
                                    mShopEmptyAdapter.setNewData(list);
                                }
                            } else {
                                mShopEmptyAdapter.loadMoreComplete();
                                mShopEmptyAdapter.addData(detailDatas);
                            }
                            page++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            mShopEmptyAdapter.loadMoreFail();
                        }
                    }
                })
                .error(new GlobleRefreshError(mSwipeRefreshLayout))
                .build()
                .get();

        mCalls.add(call);
    }

    //↑底部布局↓

    @OnClick(R2.id.tv_shop_cart_fav)
    void onClickCollect() {
        collectClick();
    }

    /**
     * Collects the goods IDs of the selected rows as a comma-joined string, trailing comma
     * stripped, and sends them to the collect call. With no selection, it shows a prompt instead.
     */
    private void collectClick() {
        List<MultipleItemEntity> list = mAdapter.getData();
        List<MultipleItemEntity> ss = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        for (MultipleItemEntity e : list) {
            if ((boolean) e.getField(CommonOb.ShopCartItemFields.IS_SELECTED)) {
                ss.add(e);

                int goodsId = e.getField(CommonOb.ShopCartItemFields.GOODS_ID);
                buffer.append(goodsId + ",");
            }
        }


        String goodsIds = null;
        if (buffer.length() > 0) {
            goodsIds = buffer.substring(0, buffer.length() - 1);
        }

        if (!TextUtils.isEmpty(goodsIds)) {
            addCollect(goodsIds);
        } else {
            showMessage("请先选择商品");
        }
    }

    public void addCollect(String idstr) {

        Call call = RestClient.builder()
                .url("v1/goods-collect/collect")
                .loader(_mActivity)
                .params("goods_id", idstr)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("添加收藏成功");
                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);

    }

    @OnClick(R2.id.tv_shop_cart_go_to_pay)
    void onClickPay() {
        if (mAdapter != null) {
            goToPay();
        }
    }


    /**
     * Checks each selected row in list order and stops at the first rule that fails, without
     * sending anything. Rows that pass add their cart ID and goods ID to comma-joined strings.
     */
    private void goToPay() {

        List<MultipleItemEntity> list = mAdapter.getData();
        StringBuffer buffer = new StringBuffer();

        StringBuffer goodIdStrBuffer = new StringBuffer();
        StringBuffer stringBuffer = new StringBuffer();
        List<Integer> deleteData = new ArrayList<>();
        for (MultipleItemEntity e : list) {
            if ((boolean) e.getField(CommonOb.ShopCartItemFields.IS_SELECTED)) {
                int cartId = e.getField(CommonOb.MultipleFields.ID);
                int goodsId = e.getField(CommonOb.ShopCartItemFields.GOODS_ID);
                int zuNum = e.getField(CommonOb.ShopCartItemFields.ZU_NUM);

                int singleMin = e.getField(CommonOb.ShopCartItemFields.SINGLE_MIN);
                int singleMax = e.getField(CommonOb.ShopCartItemFields.SINGLE_MAX);

                // Limits are checked against the quantity summed over all selected rows of the
                // same goods, not only this row's COUNT.
                int count = getGoodTotalNum(list, goodsId);

                // A group size above 1 means the quantity must be a multiple. The message is shown
                // only when both the row count and the summed count miss; for example, with zuNum
                // 3, rows of 2 and 4 give a total of 6 and pass.
                if (zuNum > 1) {
                    if ((int) e.getField(CommonOb.ShopCartItemFields.COUNT) % zuNum != 0 && count % zuNum != 0) {
                        String title = e.getField(CommonOb.ShopCartItemFields.TITLE);
                        showMessage(title + "，购买数量需要为" + zuNum + "的倍数");
                        return;
                    }
                }

                // A limit of 0 means no limit. For example, with singleMin 5 and a total of 3, the
                // minimum message is shown and checkout stops.
                if (count < singleMin && singleMin != 0) {
                    showMessage("该商品单次最少购买" + singleMin + "件");
                    return;
                }


                if (count > singleMax && singleMax != 0) {
                    showMessage("该商品单次最多购买" + singleMax + "件");
                    return;
                }

                buffer.append(cartId);
                buffer.append(",");

                goodIdStrBuffer.append(goodsId);
                goodIdStrBuffer.append(",");
            }
        }

        int size = deleteData.size();
        for (int i = 0; i < size; i++) {
            MultipleItemEntity e = list.get(deleteData.get(i));
            int id = e.getField(CommonOb.ShopCartItemFields.GOODS_ID);
            int id2 = e.getField(CommonOb.ShopCartItemFields.COUNT);
            int id3 = e.getField(CommonOb.ShopCartItemFields.ZU_NUM);
            for (int i1 = 0; i1 < stringBuffer.length(); i1++) {
                int index = stringBuffer.indexOf(id + "", i1);
            }
        }


        String cart_ids = null;
        if (buffer.length() > 0) {
            cart_ids = buffer.substring(0, buffer.length() - 1);
        }

        // Checkout goes ahead only when at least one row passed. A goods ID appears once per
        // selected row, so two rows of the same goods repeat it.
        String goodsId = null;
        if (goodIdStrBuffer.length() > 0) {
            EventBus.getDefault().post(new MessageEvent<String>("cart_num", "hhh"));
            goodsId = goodIdStrBuffer.substring(0, goodIdStrBuffer.length() - 1);
            startActivity(OrderSureDelegate.newInstance(mContext, 2, cart_ids, goodsId));
        } else {
            showMessage("请先选择要结算的商品");
        }
    }

    /**
     * Adds up COUNT over the selected rows whose goods ID matches; for example, selected rows of
     * goods 7 with counts 2 and 4 return 6. Rows that are not selected are ignored.
     */
    private int getGoodTotalNum(List<MultipleItemEntity> list, int goodId) {
        int count = 0;
        for (MultipleItemEntity e : list) {
            if ((boolean) e.getField(CommonOb.ShopCartItemFields.IS_SELECTED)) {
                int goodsId = e.getField(CommonOb.ShopCartItemFields.GOODS_ID);
                int num = e.getField(CommonOb.ShopCartItemFields.COUNT);

                if (goodsId==goodId) {
                    count += num;
                }
            }
        }
        return count;
    }

    //↑底部布局↑

    @Override
    public Object setLayout() {
        return R.layout.delegate_shop_cart;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // The cart request starts first, and the view tags that the click handlers depend on are
        // set right after it.
        getCartList();

        mIconSelectAll.setTag(0);
        setStatusBarHeight(mLayoutToolbar);

        // Turning off change animations lets rows updated by setData and notifyItemRangeChanged
        // redraw without the default cross-fade.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mTvEdit.setTag(1);
    }

    @Override
    public void onSuccess(String response) {
        // Stops the spinner that getCartList started.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if (!isSetting) {
            isSetting = true;

            List<MultipleItemEntity> list = new ArrayList<>();
            mAdapter = new ShopCartAdapter(list);
            mAdapter.setCartItemListener(this);
            mAdapter.setDelegate(this);

            // The layout manager must exist before initEmptyShopList runs, because that method
            // turns its scrolling off.
            myShopManner = new MyShopLinearLayoutManager(getContext());

            mRecyclerView.setLayoutManager(myShopManner);
            mRecyclerView.setAdapter(mAdapter);
            //添加空置布局
            initEmptyShopList(mAdapter);

            // Tapping a cart row opens the goods detail for that row's goods ID.
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MultipleItemEntity entity = (MultipleItemEntity) adapter.getData().get(position);
                    int goodsId = entity.getField(CommonOb.ShopCartItemFields.GOODS_ID);

                    startActivity(GoodDetailDelegate.newInstance(mContext, goodsId));
                }
            });


            if (mAdapter.getData().size() > 0) {
                myShopManner.setScrollEnable(true);
            }
        }

        // Each response is converted and replaces the adapter data. Scrolling is turned on only
        // when the cart has rows, and the bottom bar and edit button are hidden for an empty list.
        if (mAdapter != null) {
            final ShopCartDataConverter converter = new ShopCartDataConverter();
            List<MultipleItemEntity> list = converter.setJsonData(response).convert();
            mAdapter.setNewData(list);
            if (mAdapter.getData().size() > 0) {
                myShopManner.setScrollEnable(true);
            } else {
                myShopManner.setScrollEnable(false);
            }

            if (list != null && list.size() == 0) {
                mLayoutButtom.setVisibility(View.GONE);
                mTvEdit.setVisibility(View.GONE);

            } else {
                mLayoutButtom.setVisibility(View.VISIBLE);
                mTvEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        String type = event.getAction();
        if (type.equals("cart_num")) {
            onRefresh();
        } else if (type.equals("shop_cart_all_change")) {
            boolean isSelect = (boolean) event.getData();
            if (isSelect) {
                mIconSelectAll.setTextColor(ContextCompat.getColor(getContext(), R.color.app_main));
                mIconSelectAll.setTag(1);
            } else {
                mIconSelectAll.setTextColor(Color.GRAY);
                mIconSelectAll.setTag(0);
            }
        } else if (event.getAction().equals("sign_in")) {
            isReload = true;
            isLogout = true;
        } else if ("logout".equals(type)) {
            isLogout = true;
            isReload = true;
        }
    }


    @Override
    public void onItemClick(double itemTotalPrice) {
        if (mTvTotalPrice != null) {
            String formatPrice = PayUtil.formatToNumber(Double.valueOf(mAdapter.getSelectPrice()), PayUtil.NUMBER_COUT);
            mTvTotalPrice.setText("合计:￥" + formatPrice);
        }
    }

    @Override
    public void onItemSelected(String selected) {
        if (mTvTotalPrice != null) {
            String formatPrice = PayUtil.formatToNumber(Double.valueOf(selected), PayUtil.NUMBER_COUT);
            mTvTotalPrice.setText("合计:￥" + formatPrice);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AccountManager.isSignIn()) {
            startActivity(new Intent(getContext(), SignInActivity.class));
        }
        if (isLogout) {
            onRefresh();
            isLogout = false;
        }

    }

    /**
     * Loads the goods detail for the row's goods ID and opens the spec picker with the nested
     * data.data object from the reply.
     */
    public void showStandard(MultipleItemEntity entity, int page) {
        int goodId = (int) entity.getField(CommonOb.ShopCartItemFields.GOODS_ID);

        Call call = RestClient.builder()
                .url("v1/goods/detail")
                .loader(getContext())
                .params("id", goodId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        JSONObject data = obj.getJSONObject("data");
                        JSONObject dataDetail = data.getJSONObject("data");
                        showStandardDialog(dataDetail, entity);
                    }
                })
                .error(new GlobleError())
                .build()
                .get();

        mCalls.add(call);
    }

    /**
     * Opens the spec picker in reselect mode, prefilled with the row's current properties and
     * count. Only the red button acts: it sends the chosen quantity and SKU with this row's cart
     * and goods IDs.
     */
    public void showStandardDialog(JSONObject data, MultipleItemEntity entity) {
        int num = entity.getField(CommonOb.ShopCartItemFields.COUNT);
        String properties = entity.getField(CommonOb.ShopCartItemFields.PROPERTIES_ID);
        int goodId = (int) entity.getField(CommonOb.ShopCartItemFields.GOODS_ID);
        int cartId = (int) entity.getField(CommonOb.MultipleFields.ID);

        GoodStandardPop pop = new GoodStandardPop(mContext, GoodTypes.GOOD_STANDARD_RESELECT, data, properties, num, 0.00);
        pop.setmListener(new GoodStandardPop.OnStandardClickListener() {
            @Override
            public void onRedButton(int num, int skuId) {
                addCard(num, skuId, cartId, goodId);
            }

            @Override
            public void onBlackButton(int num, int skuId) {

            }

            @Override
            public void onClose() {

            }
        });
        pop.showPopupWindow();
    }

    //空购物车时的推荐列表
    private void initEmptyShopList(ShopCartAdapter adapterCart) {

        // Builds the recommendation grid that the cart adapter shows as its empty view. It shares
        // mCalls with IndexCallMannager and uses this fragment as its load-more listener.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.empty_list_cart_v, null);

        mShopEmptyAdapter = new ShopEmptyAdapter(emptyGoodList);
        mShopEmptyAdapter.setEnableLoadMore(false);
        indexCall = new IndexCallMannager(_mActivity, getContext(), mCalls, mShopEmptyAdapter);

        emptyList = (RecyclerView) layout.findViewById(R.id.empty_list);
        emptyList.setAdapter(mShopEmptyAdapter);
        emptyList.addItemDecoration(new SortGridDecoration(mContext, 8));
        mShopEmptyAdapter.setOnLoadMoreListener(this, emptyList);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, MAX_GRIDE_VIEW_NUMBER, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows in the data use their own SPAN_SIZE. Positions past the data, such as a
                // load-more footer, take the full 12 columns.
                if (position < mShopEmptyAdapter.getData().size()) {
                    return mShopEmptyAdapter.getData().get(position).getField(CommonOb.MultipleFields.SPAN_SIZE);
                } else {
                    return MAX_GRIDE_VIEW_NUMBER;
                }
            }
        });
        emptyList.setLayoutManager(gridLayoutManager);
        // This full-width entity is the single entry that onRefresh keeps when it trims the
        // recommendation list.
        MultipleItemEntity divierEntity = MultipleItemEntity.builder().setItemType(108).build();
        divierEntity.setField(CommonOb.MultipleFields.SPAN_SIZE, MAX_GRIDE_VIEW_NUMBER);
        mShopEmptyAdapter.addData(divierEntity);
        // Cart scrolling starts off and is turned on in onSuccess once the cart has rows.
        myShopManner.setScrollEnable(false);

        //点击事件监听
        emptyList.addOnItemTouchListener(new ShopClickListener(this));
        adapterCart.setEmptyView(layout);
    }

    /**
     * Sends the reselected quantity and SKU for an existing cart row and reloads the cart on
     * success.
     */
    private void addCard(int goodNum, int skuId, int cartId, int goodId) {
        String url = "v1/cart/join";
        Call call = RestClient.builder()
                .url(url)
                .loader(_mActivity)
                .loader(getContext())
                .params("goods_id", goodId)
                .params("num", goodNum)
                .params("sku_id", skuId)
                .params("cart_id", cartId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        onRefresh();
                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }

    //    调用sku库存校验
    public void checkSku(int goodsId, int skuId, int num) {
        indexCall.checkSku(goodsId, skuId, num);
    }

    @Override
    public void onLoadMoreRequested() {
        getCardRecommendList();
    }
}
