package com.qualeza.latte.ec.config.util;

import com.alibaba.fastjson.JSON;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.qualeza.latte.net.callback.IError;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

/**
 * Badges that show a count from the server.
 */
public final class BadgeUtil {

    private BadgeUtil() {
    }

    /**
     * Asks for the signed-in user's unread message count again (after a message was read) and
     * shows it on the badge, "99+" above 99, or hides the badge at 0. A failed request leaves the
     * badge as it is.
     */
    public static void setMsgByFreshBadge(final BGABadgeLinearLayout badge) {
        if (badge == null) {
            return;
        }
        unreadMessages(badge)
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                    }
                })
                .build()
                .get();
    }

    /**
     * The request for the signed-in user's unread message count, whose reply shows the count on
     * the badge, "99+" above 99, or hides the badge at 0; the caller adds what a failure does.
     */
    public static RestClientBuilder unreadMessages(final BGABadgeLinearLayout badge) {
        return RestClient.builder()
                .url("v1/member/msg-num")
                .success(response -> {
                    final int num = JSON.parseObject(response).getIntValue("data");
                    if (num > 0) {
                        badge.showTextBadge(num > 99 ? "99+" : String.valueOf(num));
                    } else {
                        badge.hiddenBadge();
                    }
                });
    }
}
