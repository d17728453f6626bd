package com.qualeza.latte.ec.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens what a promotion points at: a home banner, a menu entry, a config picture or the launch
 * ad. A target is a type with a parameter (and a title for pages that show one):
 * <ul>
 * <li>"goods", param = goods id: the goods detail;</li>
 * <li>"category", param = category id: the categories tab, through the "sort" event MainActivity
 * handles;</li>
 * <li>"search": the search page;</li>
 * <li>"sign": the daily check-in calendar;</li>
 * <li>"url", param = a link (http(s), or a path on API_HOST): the web page screen, titled with the
 * target's name;</li>
 * <li>"page", param = an app route path: the screen registered for that path.</li>
 * </ul>
 * Any other type, an empty parameter, or a route no screen of the app serves opens nothing.
 */
public final class NavigationUtil {

    public static final String TYPE_GOODS = "goods";
    public static final String TYPE_CATEGORY = "category";
    public static final String TYPE_SEARCH = "search";
    public static final String TYPE_SIGN = "sign";
    public static final String TYPE_URL = "url";
    public static final String TYPE_PAGE = "page";

    private static final String PATH_SEARCH = "/pages/search/search";
    private static final String PATH_SIGN = "/sign/activity";
    private static final String PATH_WEB = "/page/index/guide/webview/newpeople";

    private NavigationUtil() {
    }

    /**
     * A banner, menu entry or picture with a type (MultipleFields TAG, its parameter in TEXT and
     * its name in NAME or TITLE), or the launch ad (CommonFields TAG, ID and TEXT).
     */
    public static void redirt(Context context, MultipleItemEntity entity) {
        if (context == null || entity == null) {
            return;
        }
        final String type = firstText(entity.getField(CommonOb.CommonFields.TAG),
                entity.getField(CommonOb.MultipleFields.TAG));
        final String param = firstText(entity.getField(CommonOb.CommonFields.ID),
                entity.getField(CommonOb.MultipleFields.TEXT));
        final String title = firstText(entity.getField(CommonOb.CommonFields.TEXT),
                entity.getField(CommonOb.MultipleFields.NAME),
                entity.getField(CommonOb.MultipleFields.TITLE));
        open(context, type, param, title);
    }

    /**
     * A banner without a type: its link is a web address (http or https) or an app route path
     * (starting with "/").
     */
    public static void redirtBanner(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        final String target = link.trim();
        if (target.startsWith("http://") || target.startsWith("https://")) {
            open(context, TYPE_URL, target, "");
        } else if (target.startsWith("/")) {
            open(context, TYPE_PAGE, target, "");
        }
    }

    /**
     * A picture of the home config block: type in TAG, parameter in ID, name in NAME.
     */
    public static void redirtNewRuleConfig(Context context, MultipleItemEntity entity) {
        if (context == null || entity == null) {
            return;
        }
        final Object type = entity.getField(CommonOb.MultipleFields.TAG);
        final Object param = entity.getField(CommonOb.MultipleFields.ID);
        final Object title = entity.getField(CommonOb.MultipleFields.NAME);
        open(context, firstText(type), firstText(param), firstText(title));
    }

    private static void open(Context context, String type, String param, String title) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case TYPE_GOODS: {
                final int id = toId(param);
                if (id > 0) {
                    start(context, GoodDetailDelegate.newInstance(context, id));
                }
                break;
            }
            case TYPE_CATEGORY: {
                final int id = toId(param);
                if (id > 0) {
                    EventBus.getDefault().post(new MessageEvent<Integer>("sort", id));
                }
                break;
            }
            case TYPE_SEARCH:
                ARouter.getInstance().build(PATH_SEARCH).navigation(context);
                break;
            case TYPE_SIGN:
                ARouter.getInstance().build(PATH_SIGN).navigation(context);
                break;
            case TYPE_URL:
                if (!TextUtils.isEmpty(param)) {
                    ARouter.getInstance().build(PATH_WEB)
                            .withString("api_param", param)
                            .withString("title", title)
                            .navigation(context);
                }
                break;
            case TYPE_PAGE:
                if (!TextUtils.isEmpty(param) && param.startsWith("/")) {
                    ARouter.getInstance().build(param).navigation(context);
                }
                break;
            default:
                break;
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The first value that is not null and not blank, as text; "" when there is none.
     */
    private static String firstText(Object... values) {
        for (Object value : values) {
            if (value != null && !TextUtils.isEmpty(String.valueOf(value).trim())) {
                return String.valueOf(value).trim();
            }
        }
        return "";
    }

    private static int toId(String param) {
        try {
            return (int) Double.parseDouble(param);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
