/*
 * Shows the full category list in a four-column grid under a toolbar with a back button. When the
 * view is first lazily shown, the recycler gets an adapter built on a converter, and a GET request
 * then fills it. The response JSON goes into that same converter, whose output replaces the
 * adapter data. Each row's width in columns comes from its own span-size field.
 */
package com.qualeza.latte.ec.sort;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.delegates.BaseDelegate;
import com.qualeza.latte.ec.sort.adapter.AllCategroyAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import retrofit2.Call;

public class AllCategroyDelegate extends BaseDelegate {
    public static AllCategroyDelegate newInstance() {
        return new AllCategroyDelegate();
    }


    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle = null;
    @BindView(R2.id.layoutToolbar)
    View mLayoutToolbar = null;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView = null;
    @OnClick(R2.id.iconBack)
    void iconBack(View view) {
        // Pops this screen off the delegate stack to go back.
        getSupportDelegate().pop();
    }

    private DataConverter mConvert = null;
    private AllCategroyAdapter mAdapter = null;
    @Override
    public Object setLayout() {
        return R.layout.delegate_all_categroy;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTvTitle.setText("全部分类");
        setStatusBarHeight(mLayoutToolbar);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The recycler must be set up first because the request callback writes into mConvert and
        // mAdapter.
        initRecyclerView();
        getCategory();
    }

    private void initRecyclerView() {
        mConvert = new AllCategroyDataConvert();
        // The adapter and the later response handling share this one converter instance.
        mAdapter = AllCategroyAdapter.create(mConvert);
        mRecyclerView.setAdapter(mAdapter);
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span field must hold an Integer. For example, a value of 4 fills a whole
                // row, and 1 puts four items in a row.
                return (int) mAdapter.getData().get(position).getField(CommonOb.MultipleFields.SPAN_SIZE);
            }
        });
        mRecyclerView.setLayoutManager(manager);

    }

    private void getCategory() {
        Call call = RestClient.builder()
            .url("v1/goods/category-all")
            .success(new ISuccess() {
                @Override
                public void onSuccess(String response) {
                    //请求结果回调
                    mConvert.setJsonData(response);
                    // setNewData replaces any earlier list instead of appending to it.
                    mAdapter.setNewData(mConvert.convert());
                }
            })
            .error(new GlobleError()).build()
            .get();
        mCalls.add(call);
    }
}
