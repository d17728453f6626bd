/*
 * Activity that, once its views are bound, asks a fixed local URL for video JSON and shows the
 * result in a horizontal list. Each entry of data.video is turned into a MultipleItemEntity by
 * IndexDataConver_BP and handed to a new IndexVideoAdapter. The request's call handle is added to
 * the base activity's mCalls list.
 */
package com.qualeza.latte.ec.main.delegate;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.main.adapter.IndexVideoAdapter;
import com.qualeza.latte.ec.main.convert.BP.IndexDataConver_BP;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.IError;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TestVideoDelegate extends BaseActivity {
    /**
     * Replaced by a new adapter on every successful response.
     */
    IndexVideoAdapter indexVideoAdapter;

    @BindView(R2.id.video_list)
    RecyclerView videoList;

    @Override
    public int setLayout() {
        // This layout must contain the video_list view that the bound RecyclerView field needs.
        return R.layout.index_item_video_layout;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The request starts as soon as the views are bound, so videoList exists by the time the
        // success callback uses it.
        getVideoInfo();
    }

    private void getVideoInfo() {
        final Call call = RestClient.builder()
                .url("http://127.0.0.1/mock/main/video.json")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final JSONObject videoObj = JSON.parseObject(response);
                        // Expects a body shaped like {"data":{"video":[...]}}.
                        JSONArray videoArray = videoObj.getJSONObject("data").getJSONArray("video");
                        // A missing video array counts as size 0, so an empty adapter is still set
                        // on the list.
                        int size = videoArray == null ? 0 : videoArray.size();
                        final List<MultipleItemEntity> videoList = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            final JSONObject goods = videoArray.getJSONObject(i);
                            // Each array element is converted on its own and added in its original
                            // order.
                            videoList.add(IndexDataConver_BP.getBP_VideoGoods(goods));
                        }

                        indexVideoAdapter = new IndexVideoAdapter(videoList);
                        // The activity's RecyclerView field is qualified here because the local
                        // list variable has the same name.
                        TestVideoDelegate.this.videoList.setAdapter(indexVideoAdapter);
                        // Horizontal and not reversed, so the first video appears at the left.
                        TestVideoDelegate.this.videoList.setLayoutManager( new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                    }
                })
                .build()
                .get();
        // The call is stored in the base activity's mCalls list.
        mCalls.add(call);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
