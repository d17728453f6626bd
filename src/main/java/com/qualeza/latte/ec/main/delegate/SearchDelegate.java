/*
 * Runs the search entry screen: a search box, a cloud of hot search terms and a cloud of past
 * searches. On each onResume, and 500 ms after a sign_in event, both clouds are fetched from the
 * server and their adapters replaced. The tag click listeners read from whichever adapter is
 * current. Tapping a tag, or submitting text through the search box listener, records a search
 * statistic and opens SearchResultDelegate with the term. The delete icon clears history on the
 * server and shows an empty history cloud.
 */
package com.qualeza.latte.ec.main.delegate;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.statistic.DataCoverUtil;
import com.qualeza.latte.ec.statistic.action.StatisticAction;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.widget.SearchView;
import com.qualeza.latte.util.TimeUtils;
import com.joanzapata.iconify.widget.IconTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@Route(path = "/pages/search/search")
public class SearchDelegate extends BaseActivity {


    /**
     * 设置布局
     */
    @Override
    public int setLayout() {
        return R.layout.delegate_search;
    }

    /**
     * Both stay null until the first response arrives, and each response replaces them. The click
     * listeners cast their items to MultipleItemEntity, which matches what the response handlers
     * build.
     */
    private TagAdapter mHistoryAdapter = null;
    private TagAdapter mHotAdapter = null;
    @BindView(R.id.layoutToolbar)
    View mLayoutToolbar;
    @BindView(R.id.layoutGuess)
    TagFlowLayout mLayoutGuess;//热搜
    @BindView(R.id.layoutHistory)
    TagFlowLayout mLayoutHistory;//历史搜索
    @BindView(R.id.iconDelete)
    IconTextView mIconDelete;
    @BindView(R.id.searchEdit)
    SearchView mSearchEdit;

    @OnClick(R.id.iconDelete)
    void onDelete() {
        delete();
    }

    /**
     * Asks the server to clear search history. On success the history cloud gets a fresh empty
     * adapter, so nothing is left to tap until the next fetch.
     */
    private void delete() {
        Call call = RestClient.builder()
                .url("v1/search/del")
                .loader(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("清空成功");
                        mHistoryAdapter = new TagAdapter(new ArrayList()) {
                            @Override
                            public View getView(FlowLayout parent, int position, Object o) {
                                TextView tv = (TextView) LayoutInflater.from(_mActivity).inflate(R.layout.flowlayout_search_item, parent, false);
                                return tv;
                            }
                        };
                        mLayoutHistory.setAdapter(mHistoryAdapter);
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * Last term sent to the results screen; starts empty.
     */
    String keywords = "";

    @OnClick(R.id.iconBack)
    void onBackClick() {
        finish();
    }

    /**
     * Opens results with the text currently in the search view, even if it is empty. Unlike
     * onSearchClick, this path records no statistic.
     */
    @OnClick(R.id.searchBack)
    void onClickBack() {
        keywords = mSearchEdit.getKeywords();
        startActivity(SearchResultDelegate.newInstance(mContext, 0, keywords));
    }

    /**
     * One shared entity for typed searches; each submission overwrites its TEXT field before it is
     * recorded.
     */
    private MultipleItemEntity itemEntity = MultipleItemEntity.builder().build();

    @Override
    protected void onBindView(Bundle bundle) {
        setStatusBarHeight(mLayoutToolbar);

        // Reads the tapped entry from the current history adapter and copies its NAME into TEXT,
        // the same shape used for typed searches. It then records the search and opens the results
        // for that text.
        mLayoutHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                MultipleItemEntity entity = (MultipleItemEntity) mHistoryAdapter.getItem(position);
                int id = (Integer) entity.getField(CommonOb.MultipleFields.ID);
                String searchText = (String) entity.getField(CommonOb.MultipleFields.NAME);
                entity.setField(CommonOb.CommonFields.TEXT, searchText);
                statisticSearch(entity);
                startActivity(SearchResultDelegate.newInstance(mContext, 0, searchText));
                return true;
            }
        });

        // Same flow as the history cloud, but reads from the hot-search adapter.
        mLayoutGuess.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                MultipleItemEntity entity = (MultipleItemEntity) mHotAdapter.getItem(position);
                int id = (Integer) entity.getField(CommonOb.MultipleFields.ID);
                String searchText = (String) entity.getField(CommonOb.MultipleFields.NAME);
                entity.setField(CommonOb.CommonFields.TEXT, searchText);
                statisticSearch(entity);
                startActivity(SearchResultDelegate.newInstance(mContext, 0, searchText));
                return true;
            }
        });

        mSearchEdit.setListener(new SearchView.OnSearchViewListener() {
            @Override
            public void onSearchClick(String content) {
                keywords = content;
                // Empty submissions are ignored; otherwise the results screen opens and the term
                // is recorded.
                if (!TextUtils.isEmpty(keywords)) {
                    startActivity(SearchResultDelegate.newInstance(mContext, 0, keywords));
                    itemEntity.setField(CommonOb.CommonFields.TEXT, keywords);
                    statisticSearch(itemEntity);
                }
            }
        });
    }

    /**
     * Sends one search action under the "category_list" label. It carries the entity converted to
     * JSON, the current time in milliseconds and the configured user id cast to Integer.
     */
    private void statisticSearch(MultipleItemEntity entity) {
        this.addCollection("category_list", StatisticAction.ACTION_SEARCH, DataCoverUtil.converToJson_bySearch(entity), TimeUtils.getNowMills(), (Integer) Latte.getConfiguration(ConfigKeys.USERID));
    }

    /**
     * Refetching on every resume rebuilds both clouds whenever the screen returns to the
     * foreground, for example after coming back from search results.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getHistorySearch();
        getHotSearch();
    }

    /**
     * Requests type 2 from the search index endpoint and builds the hot cloud from the response.
     */
    private void getHotSearch() {
        Call call = RestClient.builder()
                .url("v1/search/index")
                .loader(_mActivity)
                .params("type", 2)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        // Expects data.hot to be an array of objects with name and id. getIntValue
                        // gives 0 when id is missing, and an empty array gives an empty cloud.
                        JSONArray data = JSON.parseObject(response).getJSONObject("data").getJSONArray("hot");

                        int size = data.size();
                        List<MultipleItemEntity> alist = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JSONObject obj = data.getJSONObject(i);
                            String name = obj.getString("name");
                            int id = obj.getIntValue("id");
                            MultipleItemEntity entity = MultipleItemEntity.builder()
                                    .setField(CommonOb.MultipleFields.NAME, name)
                                    .setField(CommonOb.MultipleFields.ID, id)
                                    .build();
                            alist.add(entity);
                        }
                        mHotAdapter = new TagAdapter<MultipleItemEntity>(alist) {


                            @Override
                            public View getView(FlowLayout parent, int position, MultipleItemEntity entity) {
                                String name = (String) entity.getField(CommonOb.MultipleFields.NAME);
                                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.flowlayout_search_item, parent, false);
                                tv.setText(name);
                                // 前三个热搜词高亮显示
                                if (position<3){
                                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114));
                                    tv.setBackgroundResource(R.drawable.index_limit_time_share_btn);
                                }
                                return tv;
                            }
                        };
                        mLayoutGuess.setAdapter(mHotAdapter);
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    private void getHistorySearch() {
        Call call = RestClient.builder()
                .url("v1/search/record")
                .loader(mContext)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        // Expects data.record to hold objects with content and id. content is
                        // stored under NAME so history and hot entries share one shape for the
                        // click listeners.
                        JSONArray data = JSON.parseObject(response).getJSONObject("data").getJSONArray("record");

                        int size = data.size();
                        List<MultipleItemEntity> alist = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JSONObject obj = data.getJSONObject(i);
                            String content = obj.getString("content");
                            int id = obj.getIntValue("id");
                            MultipleItemEntity entity = MultipleItemEntity.builder()
                                    .setField(CommonOb.MultipleFields.NAME, content)
                                    .setField(CommonOb.MultipleFields.ID, id)
                                    .build();
                            alist.add(entity);
                        }
                        mHistoryAdapter = new TagAdapter<MultipleItemEntity>(alist) {

                            @Override
                            public View getView(FlowLayout parent, int position, MultipleItemEntity entity) {
                                String name = (String) entity.getField(CommonOb.MultipleFields.NAME);
                                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.flowlayout_search_item, parent, false);
                                tv.setText(name);
                                return tv;
                            }
                        };
                        mLayoutHistory.setAdapter(mHistoryAdapter);
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // On a sign_in action, both clouds are fetched again after a 500 ms delay.
        if (event.getAction().equals("sign_in"))
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getHotSearch();
                    getHistorySearch();
                }
            }, 500);
    }

    @Override
    public void onDestroy() {
        // Clears the search view's listener, which refers back to this activity, before teardown.
        mSearchEdit.setListener(null);
        super.onDestroy();
    }
}
