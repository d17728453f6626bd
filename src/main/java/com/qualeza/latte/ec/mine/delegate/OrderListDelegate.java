/*
 * Fragment that shows one status tab of the user's orders as a paged, searchable list and applies
 * order actions to it. getList pages through the order list endpoint, using mLastId as a cursor.
 * It replaces the adapter data on the first page and appends on later ones. onRefresh, reached
 * from pull-to-refresh, a search or a deferred resume, resets the cursor and counters and bumps
 * mListGeneration so older page responses are dropped. Cancel, confirm-receipt and delete requests
 * remove the order's rows locally through removeItem and post an EventBus action. onMessageEvent
 * decides whether this tab removes rows itself or refreshes on its next onResume.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.GlobleRefreshRecyclerError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.ec.cart.delegate.OrderDetailDelegate;
import com.qualeza.latte.ec.mine.adapter.OrderListAdapter;
import com.qualeza.latte.ec.mine.convert.OrderListDataConverter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.widget.SearchView;
import com.qualeza.latte.util.log.LatteLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class OrderListDelegate extends BaseFragment implements BaseQuickAdapter
        .RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set by onMessageEvent when this tab's data is out of date; onResume clears it and calls
     * onRefresh, so the reload waits until the fragment resumes.
     */
    private boolean isRefresh;

    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView = null;
    @BindView(R2.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout = null;
    @BindView(R2.id.etSearchView)
    SearchView mEtSearchView;

    private String mType = null;
    // -1全部 1待付款 2待发货 3待收货 5已完成
    private int type = -1;
    private OrderListAdapter mAdapter = null;

    /**
     * Paging cursor sent as the "id" parameter: 0 requests the first page, and after every
     * accepted response it takes the "id" value from the response's data object.
     */
    private  int mLastId = 0;

    private  int pageSize = 10;
    /**
     * Bumped by onRefresh so that list responses requested before it are ignored.
     */
    private int mListGeneration = 0;
    /**
     * Number of orders received since the last refresh; it is compared with mTotalCount to decide
     * whether another page exists.
     */
    private  int mCurrentCount = 0;
    /**
     * 是否已设置加载更多监听和空布局
     */
    private boolean isSetting = false;

    //取消原因列表
    private String mReason = null;
    //搜索词
    private String keywords = "";

    /**
     * Total order count from the server, read only while mLastId is 0, that is, from the first
     * page's response.
     */
    private  int mTotalCount = 0;


    /**
     * The status code goes into the arguments bundle, and onBindView reads it back into type from
     * getArguments().
     */
    public static OrderListDelegate newInstance(int type) {
        final OrderListDelegate dele = new OrderListDelegate();
        final Bundle args = new Bundle();
        args.putInt("type", type);
        dele.setArguments(args);
        return dele;

    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_order_list;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        type = getArguments().getInt("type");

        // Pull-to-refresh calls onRefresh on this fragment.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mEtSearchView.setSearchHint("订单号/姓名/商品名");
        mEtSearchView.setListener(new SearchView.OnSearchViewListener() {
            @Override
            public void onSearchClick(String word) {
                // The keyword is stored before onRefresh so the new first-page request carries it.
                keywords = word;
                onRefresh();
            }
        });

        // Cancel reasons are requested each time the view is bound.
        getCancelReson();

        // The first page is requested here, before mAdapter is created below; the success callback
        // checks mAdapter for null before touching the list.
        getList();


        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);


        mAdapter = OrderListAdapter.create(new ArrayList<MultipleItemEntity>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDelegate(this);
        // The detail screen gets the clicked entity's ID, but the position is moved forward to the
        // order's footer row (type 5) when the click is not on the footer itself. Example: header
        // at 3, goods at 4 and 5, footer at 6; a click on 4 passes 6. If no footer follows, the
        // clicked position is kept.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                final MultipleItemEntity entity = (MultipleItemEntity) adapter.getData().get(position);
                final int id = entity.getField(CommonOb.MultipleFields.ID);
                final int itemType = adapter.getItemViewType(position);
                final int orderType =  entity.getField(CommonOb.MultipleFields.TYPE);

                // 5: 订单底部条目
                if (itemType!=5){
                    int count = adapter.getData().size();
                    int initPosition = position;
                    for (int i=initPosition;i<count;i++){
                        int itemTypeIndex = adapter.getItemViewType(i);
                        if (itemTypeIndex == 5){
                            initPosition = i;
                            break;
                        }

                    }
                    position = initPosition;

                }

                // An entity whose TYPE field is 1 shows a message and does not open the detail
                // screen.
                if (orderType==1){
                    showMessage("该商品已下架");
                    return;
                }

                startActivity(OrderDetailDelegate.newInstance(mContext,id,position,type));
            }
        });



    }

    /**
     * Fetches cancel reasons with type 1 and keeps the raw response string, unparsed, in mReason;
     * it stays null until this request succeeds.
     */
    private void getCancelReson(){

        Call call = RestClient.builder()
                .url("v1/order/reason")
                .params("type",1)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        mReason = response;
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }


    private void getList() {
        // The generation is captured now so that, if onRefresh runs before this response arrives,
        // the callback sees a different value and discards it.
        final int generation = mListGeneration;




        final Call call = RestClient.builder()
                .url("v1/order/list")
                .params("pageSize", pageSize)
                .params("keywords", keywords)
                .params("id", mLastId)
                .params("status", type)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        if (generation != mListGeneration) {
                            return;
                        }
                        if (mAdapter != null) {

                            // Runs only for the first accepted response: it attaches the load-more
                            // listener, starts preloading when 4 items remain below the visible
                            // area, and sets the empty-list layout.
                            if (!isSetting) {
                                isSetting = true;
                                mAdapter.setOnLoadMoreListener(OrderListDelegate.this, mRecyclerView);
                                mAdapter.setPreLoadNumber(4);
                                mAdapter.setEmptyView(R.layout.empty_list_order, mRecyclerView);
                            }

                            // Stops the pull-to-refresh spinner once data has arrived.
                            if (mSwipeRefreshLayout!=null&&mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }

                            JSONObject object = JSON.parseObject(response);
                            JSONObject data = object.getJSONObject("data");

                            if(mLastId == 0){
                                mTotalCount = data.getIntValue("count");
                            }

                            int currentCount = data.getJSONArray("items").size();

                            // The check uses the count from before this response's items. Example
                            // with count 23 and pageSize 10: responses of 10, 10 and 3 items move
                            // mCurrentCount 0→10→20→23, with the first set and the rest appended.
                            // The next load-more request then sees 23 >= 23 and calls loadMoreEnd
                            // without adding data. With count 0 on the first page, the data is
                            // replaced by an empty list so the empty layout shows.
                            if (mCurrentCount >= mTotalCount) {
                                mAdapter.loadMoreEnd();
                                if (mLastId == 0) {
                                    mAdapter.setNewData(new ArrayList<>());
                                    mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                                }
                            } else {
                                ArrayList<MultipleItemEntity> tempList = new OrderListDataConverter()
                                        .setJsonData(response).convert();
                                if (mLastId == 0) {
                                    mAdapter.setNewData(tempList);
                                    // Turns load-more off when the first page does not fill the
                                    // RecyclerView.
                                    mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                                } else {
                                    mAdapter.addData(tempList);

                                }
                                mCurrentCount +=currentCount;



                                mAdapter.loadMoreComplete();
                            }


                            // The cursor advances in both branches, so the next request continues
                            // after this response.
                            mLastId = data.getIntValue("id");
                        }


                    }
                })
                .error(new GlobleRefreshRecyclerError(mAdapter, mSwipeRefreshLayout))
                .build()
                .get();
        mCalls.add(call);




    }


    /**
     * pay_success and sign_in only mark the tab for refresh. For order_detail_commit and
     * order_list_pay_success the event data must be an int[] holding a row position and a status
     * type. The tab whose type matches removes those rows at once, and every other tab refreshes
     * on resume. For receipt, cancel and delete, only tabs that are not visible are marked,
     * because the tab that sent the request removes the rows itself in its success callback.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);

        final String action = event.getAction();
        if (action.equals("pay_success")||action.equals("sign_in")) {
            isRefresh = true;
        }
        else if (action.equals("order_detail_commit")||action.equals("order_list_pay_success")){

            int[] datas = (int[]) event.getData();
            int postion = datas[0];
            int currentType = datas[1];
            LatteLogger.d("postion="+postion+"----currentType="+currentType);
            if (currentType==type){
                removeItem(postion);
            }else{
            isRefresh = true;
            }



        }else if (action.equals("order_get_good")||action.equals("order_cancel")||action.equals("order_delete")){
            if (!isVisible()){
                isRefresh = true;
            }
        }
    }

    /**
     * Posts the order id and the chosen reason code as "cause". On success it posts order_cancel
     * so other tabs refresh, then removes this order's rows starting from postion.
     */
    public void getOrderCancel(int id, int reason, int postion) {

        Call call = RestClient.builder()
                .url("v1/order/cancel")
                .loader(_mActivity)
                .params("id", id)
                .params("cause", reason)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("取消订单成功");
                        EventBus.getDefault().post(new MessageEvent<>("order_cancel", "h"));
                        removeItem(postion);

                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }

    // 11: 订单头部条目 12: 失效订单条目 5: 订单底部条目
    private void removeItem(int position){

        // Walks back from position to the nearest header row (type 11), collecting every index on
        // the way and the header itself, so the list is in descending order.
        List<Integer> removeIndexs = new ArrayList<>();
        for (int i = position;i>=0;i--){
            int itemType = mAdapter.getItemViewType(i);
            if (itemType==11){
                removeIndexs.add(i);
                break;
            }else {
                removeIndexs.add(i);
            }
        }
        // When position is itself a type 12 or header row, the rows below it up to and including
        // the footer (type 5) are added too. Each is inserted at the front, so the order stays
        // descending. Example: header 3, goods 4 and 5, footer 6. From 6 the list is [6,5,4,3].
        // From 3 it starts as [3] and grows to [6,5,4,3].
        int oderItemType = mAdapter.getItemViewType(position);
        if (oderItemType==12||mAdapter.getItemViewType(position)==11){
            int countInt = mAdapter.getItemCount();
            for (int i= position;i<countInt;i++){
                int itemType = mAdapter.getItemViewType(i);
                if (itemType==5){
                    removeIndexs.add(0,i);
                    break;
                }else if (!removeIndexs.contains(i)){
                    removeIndexs.add(0,i);
                }
            }
        }
        int removalNum = removeIndexs.size();
        // Because indices go from highest to lowest, each removal leaves the indices still to be
        // removed pointing at the same rows.
        for (int j = 0; j<removalNum; j++){

            mAdapter.remove(removeIndexs.get(j));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh flagged by onMessageEvent runs here, once, and the flag is cleared first.
        if (isRefresh){
            isRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {

        // Resetting the cursor and count makes getList fetch the first page, which replaces the
        // data instead of appending to it.
        mLastId = 0;
        mCurrentCount = 0;
        mListGeneration++;
        getList();

    }


    @Override
    public void onLoadMoreRequested() {
        // Continues from the current mLastId cursor.
        getList();

    }

    /**
     * Returns the raw reason response, or null before getCancelReson succeeds.
     */
    public String getReason() {
        return mReason;
    }

    /**
     * Confirms receipt of order id. On success it posts order_get_good and removes the order's
     * rows around postion.
     */
    public void sureGet(int id, int postion) {

        Call call = RestClient.builder()
                .loader(_mActivity)
                .url("v1/order/confirm-receipt")
                .params("id", id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("确认收货成功");
                        EventBus.getDefault().post(new MessageEvent<>("order_get_good", ""));

                        removeItem(postion);

                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);

    }

    /**
     * Deletes order id. On success it posts order_delete and removes the order's rows around
     * position.
     */
    public void delete(int id, final int position) {
        Call call = RestClient.builder()
                .loader(_mActivity)
                .url("v1/order/del")
                .params("id", id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("删除订单成功");
                        EventBus.getDefault().post(new MessageEvent<>("order_delete", ""));

                        removeItem(position);
                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }

    public int getType() {
        return type;
    }

    @Override
    public void onDestroyView() {
        // The search listener is cleared before the view is destroyed, so the search view no
        // longer calls into this fragment.
        mEtSearchView.setListener(null);
        super.onDestroyView();
    }
}
