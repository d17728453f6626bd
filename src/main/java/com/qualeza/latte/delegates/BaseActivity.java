/*
 * Gives each screen one lifecycle. onCreate inflates the layout, binds views, injects the routed
 * extras and registers for events, and only then calls onBindView, so subclasses find views,
 * extras and subscriptions ready. EventBus events, and RxBus events when useRxBus() returns true,
 * both arrive on the main thread in the same onMessageEvent. Subclasses put their network calls in
 * mCalls and their statistic events in mCollections. onDestroy cancels the calls, undoes the event
 * registrations and releases the view binding.
 */
package com.qualeza.latte.delegates;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.mannger.StatisticManager;
import com.qualeza.latte.rxbus2.RxBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import permissions.dispatcher.PermissionRequest;
import retrofit2.Call;

/**
 * Base of the app's screens: lays out setLayout(), binds the views, takes the ARouter extras,
 * receives EventBus (and, with useRxBus(), RxBus) events in onMessageEvent and cancels its requests
 * when destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext = null;
    protected Activity _mActivity = null;
    /**
     * Requests whose responses must not arrive after the screen is gone; onDestroy cancels each
     * one.
     */
    protected List<Call> mCalls = new ArrayList<>();
    protected List<JSONObject> mCollections = new ArrayList<>();
    private Unbinder mUnbinder = null;
    private Disposable mRxBusDisposable = null;

    public abstract int setLayout();

    protected abstract void onBindView(Bundle savedInstanceState);

    /**
     * Whether events posted on RxBus reach onMessageEvent too.
     */
    public boolean useRxBus() {
        // Read once in onCreate, before onBindView, so an override cannot depend on state that
        // onBindView sets.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        _mActivity = this;
        setContentView(setLayout());
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout.
        mUnbinder = ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        // The empty onMessageEvent carries the @Subscribe annotation, so EventBus finds a
        // subscriber method here even when a subclass adds none.
        EventBus.getDefault().register(this);
        if (useRxBus()) {
            mRxBusDisposable = RxBus.getDefault().toObservable(MessageEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onMessageEvent);
        }
        onBindView(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    public void setStatusBarHeight(View view) {
        DelegateHelper.setStatusBarHeight(view);
    }

    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    public void showRationaleDialog(PermissionRequest request) {
        DelegateHelper.showRationaleDialog(this, request);
    }

    public void hideSoftKeyboard() {
        final View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Queues one statistic event of this screen.
     */
    public void addCollection(String page, String action, String json, long time, Integer uid) {
        mCollections.add(DelegateHelper.collection(page, action, json, time, uid));
    }

    /**
     * Hands the queued statistic events to StatisticManager.
     */
    public void dataCollection() {
        StatisticManager.getInstance().addEvents(mCollections);
        mCollections.clear();
    }

    @Override
    protected void onDestroy() {
        for (Call call : mCalls) {
            call.cancel();
        }
        mCalls.clear();
        // Matches the register in onCreate. The RxBus subscription is disposed for the same
        // reason; mRxBusDisposable stays null when useRxBus() returned false.
        EventBus.getDefault().unregister(this);
        if (mRxBusDisposable != null) {
            mRxBusDisposable.dispose();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }
}
