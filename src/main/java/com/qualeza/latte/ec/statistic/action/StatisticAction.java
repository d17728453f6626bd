/*
 * Eleven string constants name the recorded actions, so every caller uses the same spelling for
 * each action. The class has no other members.
 */
package com.qualeza.latte.ec.statistic.action;

/**
 * The kinds of user action the statistics record.
 */
public final class StatisticAction {
    public static final String ACTION_VIEW = "view";
    public static final String ACTION_VIEW_DEPTH = "view_depth";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_SEARCH = "search";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_ADD_CARD = "add_card";
    public static final String ACTION_BUY = "buy";
    public static final String ACTION_SUBMIT_ORDER = "submit_order";
    public static final String ACTION_PAY = "pay";
    public static final String ACTION_STAY = "stay";
    public static final String ACTION_DIRECT_LEAVE = "direct_leave";
}
