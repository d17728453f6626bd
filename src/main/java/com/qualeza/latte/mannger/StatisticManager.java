package com.qualeza.latte.mannger;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the statistic events the screens collected until they are sent; loading tells whether a
 * send is under way.
 */
public final class StatisticManager {

    private static final StatisticManager INSTANCE = new StatisticManager();
    private final List<JSONObject> mEvents = new ArrayList<>();
    private boolean mLoading = false;

    public static StatisticManager getInstance() {
        return INSTANCE;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public synchronized void addEvents(List<JSONObject> events) {
        mEvents.addAll(events);
    }

    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(mEvents);
    }
}
