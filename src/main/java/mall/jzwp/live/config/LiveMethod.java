package mall.jzwp.live.config;

import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;

/**
 * Paths of the live API, a host of its own (ConfigKeys.LIVE_HOST), as ApiMethod.USER_LOGIN_LIVE.
 * They are read once, at the first use of this class, so LIVE_HOST must be configured before.
 * The paths that concern the viewer are answered for the live user of the token the request
 * carries (from v1/app/third-login); an expired token is answered with code 302.
 */
public final class LiveMethod {

    private static final String LIVE_HOST = Latte.getConfiguration(ConfigKeys.LIVE_HOST);

    /**
     * 直播间状态：scene_key -> status (0 预告, 1 直播中, 2 已结束), the room and its goods_info.
     */
    public static final String LIVE_WATCH_STATUE = LIVE_HOST + "v1/app/scene/watch-status";
    /**
     * 当前用户是否预约：scene_key -> is_pre_mark (1 是 0 否)
     */
    public static final String LIVE_LOGIN_PRE_MARK = LIVE_HOST + "v1/app/scene/is-pre-mark";
    /**
     * 预约或取消预约：scene_key, is_pre_mark (the state before the tap; non-zero cancels)
     */
    public static final String LIVE_PRE_MARK = LIVE_HOST + "v1/app/scene/pre-mark";
    /**
     * 直播商品（分页）：scene_key, page -> data.data[]
     */
    public static final String LIVE_GET_GOOD_V = LIVE_HOST + "v1/app/scene/goods";

    private LiveMethod() {
    }
}
