/*
 * Runs the fragment lifecycle around two hooks. setLayout supplies either a layout id, inflated
 * into the container without attaching, or a ready View. onBindView then receives the root after
 * ButterKnife has bound it. Routed extras are injected and EventBus is registered in onCreate,
 * before any view exists, and EventBus is unregistered in onDestroy. View bindings are released in
 * onDestroyView instead, because the fragment can outlive its view and get a new one on the next
 * onCreateView.
 */
package com.qualeza.latte.delegates;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.mannger.StatisticManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.yokeyword.fragmentation.SupportFragment;
import permissions.dispatcher.PermissionRequest;
import retrofit2.Call;

/**
 * Base of the app's fragments: inflates setLayout() (a layout id or a View), binds the views,
 * takes the ARouter extras, receives EventBus events in onMessageEvent and cancels its requests
 * when destroyed.
 */
public abstract class BaseFragment extends SupportFragment {

    protected Context mContext = null;
    /**
     * Set in onAttach; null before the fragment is attached.
     */
    protected FragmentActivity _mActivity = null;
    protected List<Call> mCalls = new ArrayList<>();
    protected List<JSONObject> mCollections = new ArrayList<>();
    private Unbinder mUnbinder = null;

    public abstract Object setLayout();

    public abstract void onBindView(Bundle savedInstanceState, View rootView);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Object layout = setLayout();
        final View rootView;
        // Layout ids arrive boxed as Integer; any other return type, including null, throws.
        if (layout instanceof Integer) {
            rootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            rootView = (View) layout;
        } else {
            throw new ClassCastException("setLayout() must return a layout id or a View");
        }
        mUnbinder = ButterKnife.bind(this, rootView);
        onBindView(savedInstanceState, rootView);
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    public void setStatusBarHeight(View view) {
        DelegateHelper.setStatusBarHeight(view);
    }

    /**
     * Height in pixels of the status bar. It uses mContext, so the fragment must already be
     * attached.
     */
    public int getStatusBarTitle() {
        return DelegateHelper.getStatusBarHeight(mContext);
    }

    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    public void showRationaleDialog(PermissionRequest request) {
        DelegateHelper.showRationaleDialog(mContext, request);
    }

    public void addCollection(String page, String action, String json, long time, Integer uid) {
        mCollections.add(DelegateHelper.collection(page, action, json, time, uid));
    }

    /**
     * Hands the queued events over and empties the queue for the next batch.
     */
    public void dataCollection() {
        StatisticManager.getInstance().addEvents(mCollections);
        mCollections.clear();
    }

    @Override
    public void onDestroyView() {
        // Null when onCreateView never ran or threw before binding.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancelled here rather than in onDestroyView, so requests keep running while only the
        // view is torn down.
        for (Call call : mCalls) {
            call.cancel();
        }
        mCalls.clear();
        // Matches the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
