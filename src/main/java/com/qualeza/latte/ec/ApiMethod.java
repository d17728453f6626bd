/*
 * Holds the app's server endpoints as string constants, one per call, grouped by path prefix such
 * as v1/member, v1/order or v1/pay. Most are relative paths with no host. A handful are H5 page
 * routes whose query ends in '=' so that a value can be appended. Three are full addresses, formed
 * once at class initialization by prefixing a host read from Latte's configuration. The
 * literal-only fields are compile-time constants, so their text is copied into every class that
 * reads them, and changing one means recompiling those classes.
 */
package com.qualeza.latte.ec;

import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;

public class ApiMethod {
    /**
     * Relative path under v1/third, the prefix it shares with THIRD_APP_REGISTER and
     * THIRD_APPWX_REGISTER below. Like every literal field here, it carries no host and no leading
     * slash.
     */
    public static final String WXAPP = "v1/third/wxapp-login";

    /**
     * Path under v1/index, the prefix shared by the home-page group further down, from INDEX_HOME
     * through INDEX_NEWER.
     */
    public static final String AD_URL = "v1/index/start-page"; // 获取开屏引导页

    /**
     * Same path string as MEMBER_REG_MEMBER below, but the two names are independent constants, so
     * editing one leaves the other on the old path.
     */
    public static final String MEMBER_REGMEMBER = "v1/member/regmember"; //成员发展
    public static final String SHOP_REGISTER = "v1/shop/register"; //店铺注册
    public static final String MEMBER_INVITE_BIND = "v1/member/invite-bind"; //绑定邀请人
    public static final String MEMBER_INCOME_TYPES = "v1/member/income-types"; //收入分类
    public static final String ORDER_CONFIRM_RECEIPT = "v1/order/confirm-receipt"; //确认收货
    /**
     * PAY_BANK_CARD_UNBIND and PAY_BANK_UNBIND_CONFIRM are neighbouring unbind endpoints with
     * different paths, bank-card-unbind and bank-unbind-confirm, so they are not interchangeable.
     */
    public static final String PAY_BANK_CARD_UNBIND = "v1/pay/bank-card-unbind"; //解绑银行卡确认
    public static final String PAY_BANK_UNBIND_CONFIRM = "v1/pay/bank-unbind-confirm";
    /**
     * Not a compile-time constant: the value is computed when ApiMethod is initialized. That
     * happens the first time USER_LOGIN_LIVE, IM_MEMBER_SEND_MESSAGE or
     * THIRDPARTY_CONTRACT_GET_CONTRACT is read, and all three are then evaluated in source order.
     * The LIVE_HOST, APP_IM_HOST and WWX_PAY entries must therefore be in the configuration before
     * that first read, and a later change to them is not seen. If a lookup returns null, string
     * concatenation yields text starting with "null".
     */
    public static final String USER_LOGIN_LIVE = Latte.getConfiguration(ConfigKeys.LIVE_HOST) + "v1/app/third-login"; //直播登陆
    /**
     * The path has no leading slash and no v1 prefix, so the configured APP_IM_HOST value supplies
     * any separator. The result is the host text followed directly by member/send_message.
     */
    public static final String IM_MEMBER_SEND_MESSAGE = Latte.getConfiguration(ConfigKeys.APP_IM_HOST) + "member/send_message"; //传统分享
    /**
     * Shares the v1/goods prefix with CATEGORY, CATEGORY_LIST and the goods detail, SKU and
     * evaluation paths below.
     */
    public static final String ALL_CATEGORY = "v1/goods/category-all"; //获取分类与属性
    public static final String MEMBER_REG_MEMBER = "v1/member/regmember"; //分享成员发展
    public static final String THIRD_APP_REGISTER = "v1/third/app-register-new"; //第三登陆注册
    public static final String THIRD_APPWX_REGISTER = "v1/third/appwx-register"; //微信授权登陆
    public static final String MY_COUPON = "v1/coupon/my-coupon"; //我的优惠券
    public static final String RESET_PASSWOED = "v1/setting/reset-password"; //重置密码
    public static final String USER_LOGIN = "v1/member/login"; //用户登陆
    /**
     * Uses an im-server prefix instead of v1, yet unlike IM_MEMBER_SEND_MESSAGE it has no host
     * prepended here.
     */
    public static final String IM_GET_MESSAGE_LIST = "im-server/customer/conversation/find"; //获取im会话列表
    /**
     * The four user-sign paths share v1/user-sign, and nothing in this class enforces an order
     * between the calls they name.
     */
    public static final String USER_SIGN_SIGN = "v1/user-sign/sign"; //签到
    public static final String USER_SIGN_IS_SIGN = "v1/user-sign/is-sign"; //是否签到 0未签到，1已签到
    public static final String USER_SIGN_HISTORY = "v1/user-sign/history";  //7天签到记录
    public static final String USER_SIGN_SIGN_GET = "v1/user-sign/get-sign"; //领取签到红包
    public static final String USER_RIGESTOR = "v1/member/register"; //用户注册
    public static final String USER_INFO = "v1/member/info"; //个人信息
    public static final String PUBLIC_QR_CODE = "v1/public/qr-code"; //生成二维码
    public static final String PUBLIC_APP_UPDATE = "v1/public/app-update"; //检查更新
    /**
     * The group-buy-new prefix serves the list, detail, member and banner endpoints. MY_GROUP_BUY
     * and the GROUP_BUY_RECORD fields use the separate group-buy-record prefix.
     */
    public static final String PING_TUAN_GOODS_LIST = "v1/group-buy-new/list";  //商品拼团
    public static final String PING_TUAN_GOOD_DETAIL = "v1/group-buy-new/detail";  //拼团详情
    public static final String PING_TUAN_MEMBER_LIST = "v1/group-buy-new/group-doing-info";  //拼团成员头像
    public static final String PING_TUAN_GOOD_LIST_BANNER = "v1/group-buy-new/banner"; //拼团banner
    public static final String MY_GROUP_BUY = "v1/group-buy-record/my-group-buy"; //我的拼团
    public static final String INDEX_HOME = "v1/index/home"; //展示页整合
    public static final String INDEX_NEW_PLAYER = "v1/index/new-player";  //新人零元购
    /**
     * Not an API path but an H5 page route: the part after '#' is a route inside h5/index.html,
     * while INDEX_NEW_PLAYER above is a v1 path.
     */
    public static final String INDEX_NEW_PLAYER_X = "h5/index.html#/guideIndex";  //新人零元购引导页面H5
    public static final String INDEX_HOME_TOP = "v1/index/home-top";   //热门推荐
    public static final String INTEGRAL_MALL_LIST = "v1/integral-mall/list";   //积分商城
    public static final String INDEX_HOME_GUSSE = "v1/index/home-like";  //猜你喜欢
    public static final String INDEX_FIRST_DETAIL = "v1/index/first-detail";  //点击展开板块
    public static final String INDEX_INDEX = "v1/index/index";   //首页分类
    public static final String INDEX_STORE = "v1/index/store";   //智能推荐
    public static final String INDEX_MEMBER_GOODS = "v1/index/member-goods";   //会员商品
    public static final String INDEX_MAIN_SPECIAL_CONFIG = "v1/index/special-active-config";   //接口分类活动展示（云创会等）
    public static final String INDEX_HOME_BOTTOM = "v1/index/home-bottom";   //底部推荐
    public static final String MEMBER_CHECK_REFERRER_CODE = "v1/member/check-referrer-code";   //邀请码验证
    public static final String SEC_KILL_ADDPRESALESUBSCRIBE = "v1/sec-kill/addpresalesubscribe";   //秒杀预约
    /**
     * SEC_KILL_INDEX and SEC_KILL_INDEX_V point to different paths, seckill-list and
     * seckill-listnew, so switching between them changes the server call and not just the name.
     */
    public static final String SEC_KILL_INDEX = "v1/index/seckill-list";   //秒杀列表
    public static final String SEC_KILL_INDEX_V = "v1/index/seckill-listnew";
    public static final String INDEX_HOME_DOWN = "v1/index/home-down";    //底部广告
    public static final String INDEX_NOTICE = "v1/index/notice";    //频道(代手续费)
    public static final String INDEX_NEWER = "v1/index/newer";  //新人专享
    public static final String CATEGORY = "v1/goods/category";   //分类
    public static final String CATEGORY_LIST = "v1/goods/category-list";
    public static final String SEARCH_RECORD = "v1/search/record";   //搜索记录
    public static final String SEARCH_INDEX = "v1/search/index";   //获取热门搜索
    public static final String SEARCH_DEL = "v1/search/del";  //删除搜索记录
    public static final String GOOD_DETAIL = "v1/goods/detail";  //商品详情
    public static final String GOOD_COLLECT_ADD = "v1/goods-collect/collect"; //商品收藏
    public static final String GOOD_COLLECT_DEL = "v1/goods-collect/del"; //取消收藏
    public static final String GOODS_COLLECT_LIST = "v1/goods-collect/list"; //收藏列表
    public static final String GOODS_AJAX_SKU = "v1/goods/ajax-sku";  //规格
    public static final String GOODS_GIFT_GOODS = "v1/goods/gift-goods"; //赠品列表
    public static final String GOODS_EVALUATE_LIST = "v1/goods-evaluate/list"; //商品评价列表
    public static final String GOODS_EVALUATE_EVALUATE = "v1/goods-evaluate/evaluate"; //商品评价提交
    public static final String GOODS_MATERIAL_DETAIL = "v1/goods-material/detail"; //素材管理
    public static final String GOODS_REPLENISH_REQUEST = "v1/goods/replenish-request"; //补货
    public static final String GOODS_GOODS_EVALUATE = "v1/goods/goods-evaluate"; //商品评价
    /**
     * Ends with 'id=' so the goods id is concatenated directly; for example, SHARE_GOODS_DETAIL +
     * 42 gives h5/index.html#/goodsDetail?id=42. The query sits inside the '#' fragment, so the
     * page route reads it and it is not sent to the server with the request.
     */
    public static final String SHARE_GOODS_DETAIL = "h5/index.html#/goodsDetail?id="; //商品分享
    /**
     * Bare H5 entry page with no route or query; the other h5 fields extend this same file name.
     */
    public static final String SHARE_INDEX_H5 = "h5/index.html";
    /**
     * Same pattern as SHARE_GOODS_DETAIL, ending in 'groupSn=' so a group number can be appended.
     */
    public static final String SHARE_TUAN_JOIN = "h5/index.html#/joinGroup?groupSn="; //拼团分享

    /**
     * Add, subtract, list, remove, set-num and join all share v1/cart, while CART_NUM reads the
     * count from v1/member.
     */
    public static final String CART_ADD = "v1/cart/add"; //加入商品
    public static final String CART_SUB = "v1/cart/subtract"; //减少
    public static final String CART_LIST = "v1/cart/list"; //全部
    public static final String CART_REMOVE = "v1/cart/remove"; //删除
    public static final String CART_SET_NUM = "v1/cart/set-num";
    public static final String CART_NUM = "v1/member/cart-num"; //已选个数
    public static final String EXPRESS_LIST = "v1/express/list";
    public static final String SEND_CODE = "v1/member/sms"; //发送验证码
    /**
     * UPLOAD_FILES lives under v1/index and UPLOAD_AVATAR under v1/setting; they are distinct
     * endpoints.
     */
    public static final String UPLOAD_FILES = "v1/index/upload-files"; //upload
    public static final String UPLOAD_AVATAR = "v1/setting/edit-header"; //上传头像
    public static final String ORDER_TEAM_COUNT = "v1/order/team-count"; //有几个队伍
    public static final String SALES_INDEX = "v1/sales/index";   //申请入口
    public static final String SALES_LIST = "v1/sales/list";
    public static final String SALES_DETAIL = "v1/sales/detail";
    /**
     * ADRESS_DETAIL and ADDRESS_LIST share v1/member-address with the save, delete and
     * default-setting paths, while MEMBER_ADDRESS_IDENTIFY and AEAR_LIST use v1/area instead.
     */
    public static final String ADRESS_DETAIL = "v1/member-address/detail";
    public static final String ADDRESS_LIST = "v1/member-address/list"; //列表
    public static final String MEMBER_ADDRESS_IDENTIFY = "v1/area/address-parse"; //识别地址
    public static final String MEMBER_ADDRESS_SAVE = "v1/member-address/save"; //编辑保存
    public static final String MEMBER_ADDRESS_DEL = "v1/member-address/del"; //删除
    public static final String MEMBER_ADDRESS_SET_DEF = "v1/member-address/set-def"; //设置默认
    public static final String AEAR_LIST = "v1/area/list"; //地区列表
    public static final String SETTING_FEEDBACK_TYPE = "v1/setting/feedback-type";   //反馈类型
    public static final String SETTING_FEEDBACK = "v1/setting/feedback";   //反馈
    /**
     * The order group sits under v1/order, which ORDER_TEAM_COUNT above also uses.
     */
    public static final String ORDER_LIST = "v1/order/list"; //列表
    public static final String ORDER_TEAM_LIST = "v1/order/team-list"; //队伍
    public static final String ORDER_SUBMIT = "v1/order/submit"; //创建订单
    public static final String ORDER_DETAIL = "v1/order/detail"; //订单详情
    public static final String ORDER_CANCEL = "v1/order/cancel"; //取消订单
    public static final String ORDER_DEL = "v1/order/del"; //删除订单
    public static final String ORDER_CONFIRM = "v1/order/confirm"; //确认下单
    public static final String ORDER_GOODS_COUPON = "v1/order/goods-coupon"; //可用优惠券
    public static final String COUPON_AJAX_GET = "v1/coupon/ajax-get";
    public static final String ORDER_REASON = "v1/order/reason"; //原因
    public static final String CART_JOIN = "v1/cart/join"; //立即下单
    public static final String ORDER_PAY_ORDER = "v1/order/pay-order"; //立即支付
    public static final String ORDER_GIFT_CODE = "v1/order/gift-code"; //赠品
    public static final String ORDER_LOGISTICS = "v1/order/logistics"; //物流信息
    public static final String MEMBER_EDIT_STORE = "v1/member/edit-store"; //编辑门店
    public static final String MEMBER_SYSTEM_COMPENSATE_LIST = "v1/member/system-compensate-list"; //赔付
    public static final String MEMBER_STORE_INFO = "v1/member/store-info"; //获取门店信息
    public static final String MEMBER_TASK = "v1/member/task"; //任务
    public static final String MEMBER_MSG_NUM = "v1/member/msg-num"; //消息数量
    public static final String MEMBER_CODE_LIST = "v1/member/code-list"; //voucher
    public static final String MEMBER_MEMBER_LIST = "v1/member/member-list"; //列表
    public static final String MEMBER_MEMBER_INFO = "v1/member/member-info"; //信息
    public static final String MEMBER_MEMBER_PRICE = "v1/member/member-price"; //升级年卡
    public static final String MEMBER_MEMBER_PROFILE = "v1/member/member-profile"; //Members'轮播
    /**
     * Points at a versioned path ending in -v2, although the field name has no version suffix.
     */
    public static final String MEMBER_BALANCE_RECORD = "v1/member/balance-record-v2"; //余额明细 $type
    public static final String MEMBER_BALANCE_RECORD_TYPES = "v1/member/balance-record-types"; //余额明细标签
    public static final String MEMBER_WITHDRAW_REQUEST = "v1/member/withdraw-request"; //申请提现
    public static final String MEMBER_WITHDRAW_RECORD = "v1/member/withdraw-record"; //提现记录
    public static final String MEMBER_TRANSFER_WALLET = "v1/member/transfer-wallet"; //转入零钱包
    public static final String MEMBER_MY_STORE = "v1/member/my-store"; //我的门店
    public static final String MEMBER_MONTH_PROFIT = "v1/member/month-profit"; //月收益统计
    public static final String MEMBER_ORDER_COUNT_LIST = "v1/member/order-count-list"; //我的团队奖励收入
    public static final String MEMBER_FANS_ORDER_COUNT_LIST = "v1/member/fans-order-count-list"; //消费返利
    public static final String MEMBER_REWARD_RECORD = "v1/member/reward-record"; //成员收益列表
    public static final String MEMBER_PROFIT = "v1/member/profit";
    /**
     * H5 route ending in 'token=' so a token string can be appended. MEMBER_QR instead puts its
     * 'uid=' query before any '#', so that value belongs to the page URL itself rather than to the
     * fragment.
     */
    public static final String MINE_EXAM = "h5/index.html#/home/promoteQA?token=";
    public static final String MEMBER_QR = "h5/index.html?uid=";
    public static final String MEMBER_MY_MEMBER = "v1/member/my-member"; //成员列表
    public static final String EDIT_PRIVACY = "v1/member/edit-privacy"; //隐私保护
    public static final String MEMBER_MORE_PROFIT = "v1/member/more-profit"; //更多收益
    public static final String MEMBER_VISITORS = "v1/member/visitors"; //足迹
    public static final String MEMBER_VISITORS_COUNT = "v1/member/visitors-count"; //足迹
    public static final String MEMBER_NEW_PROFIT = "v1/member/new-profit"; //我的收益首页数据
    public static final String MEMBER_PROFIT_DATA = "v1/member/profit-data"; //我的收益（数据统计）
    public static final String MEMBER_FOOT_SPRINT = "v1/member/foot-sprint"; //最近浏览
    public static final String MEMBER_FOOT_DEL = "v1/member/foot-del"; //最近浏览-清空记录
    public static final String MEMBER_MY_MEMBERS = "v1/member/my-members"; //我的成员数据
    public static final String MEMBER_MY_TEAM = "v1/member/my-team"; //我的团队
    public static final String MEMBER_MY_SALES = "v1/member/my-sales"; //我的销售额
    public static final String MEMBER_VISITORS_REGMEMBER = "v1/member/visitors-member"; //我的足迹用户详情
    public static final String MEMBER_VISITORS_GOODS = "v1/member/visitors-goods"; //我的足迹商品详情
    /**
     * Fields commented as api v2 still use v1 path prefixes, so the path text alone does not
     * distinguish them.
     */
    public static final String MEMBER_MEMBER_STAT = "v1/member/member-stat"; //api v2 成员-列表/团队奖励-列表/自定义
    public static final String MEMBER_ALL_PROFIT = "v1/member/all-profit"; //api v2 全部收益
    public static final String MEMBER_MEMBER_ORDER_RANK = "v1/member/member-order-rank"; //api v2 订单奖励-订单金额最高的成员/订单奖励-业务量最多的店
    public static final String MEMBER_ORDER_RANK = "v1/member/order-rank"; //api v2 顾客奖励-贡献顾客最多的成员/顾客奖励-带来顾客最多的店
    public static final String MEMBER_PROFIT_DETAIL = "v1/member/profit-detail"; //api v2 全部收益-获取收益详情
    public static final String MEMBER_PROFIT_LIST = "v1/member/profit-list"; //api v2 全部收益-获取收益列表
    public static final String MEMBER_ORDER_COUNT = "v1/member/order-count"; //api v2 顾客奖励-统计 按月
    /**
     * The two wang-salary paths are the only ones under that prefix.
     */
    public static final String WANG_SALARY_GET_PAY_TYPE = "v1/wang-salary/get-pay-type"; //api v2 按月奖励-获取支付方式
    public static final String WANG_SALARY_APPLY_WITHDRAW = "v1/wang-salary/apply-withdraw"; //api v2 按月奖励-申请提现
    public static final String MEMBER_ORDER_NUM = "v1/member/order-num";
    public static final String NOTIFICATION = "v1/setting/notice";
    public static final String MESSAGE_DETAIL = "v1/message/detail";
    public static final String MESSAGE_INDEX = "v1/message/index";
    public static final String MESSAGE_LIST = "v1/message/list";
    public static final String MESSAGE_IM_LIST = "v1/message/session-list"; // im会话列表
    public static final String MESSAGE_READ = "v1/message/read";
    public static final String SETTING_EDIT_PASSWORD = "v1/setting/edit-password"; // 修改密码
    /**
     * Same path as SETTING_EDIT_PASSWORD on the line above, so both names must be updated together
     * if the endpoint moves.
     */
    public static final String CHANGE_PASSWORD = "v1/setting/edit-password"; // 修改密码
    public static final String SETTING_EDIT_INFO = "v1/setting/edit-info";
    public static final String SETTING_PAY_PASSWORD = "v1/setting/pay-password"; // 支付密码验证
    public static final String PAY_PAY = "v1/pay/pay";
    public static final String PAY_CHECK_MEMBER = "v1/pay/check-member"; // 成员校验
    public static final  String PAY_RECHARGE = "v1/pay/recharge";  //充值
    /**
     * Built like USER_LOGIN_LIVE, from the WWX_PAY host plus contract/judge, and evaluated during
     * the same class initialization.
     */
    public static final String THIRDPARTY_CONTRACT_GET_CONTRACT = Latte.getConfiguration(ConfigKeys.WWX_PAY) + "contract/judge";
    /**
     * Only a '#' fragment with an open order_id query and no page file, so text must go both
     * before it (a page) and after it (the order id).
     */
    public static final String OHTER_PAY_PROXY = "#/payForAnotherFriend?order_id=";
    /**
     * The create-bank-member and create-confirm pair, and the bank-card-bind and bank-confirm pair
     * below, are separate paths. Each pair's comments describe a request step and a confirming
     * step.
     */
    public static final  String PAY_CREATE_BANK_MEMBER = "v1/pay/create-bank-member";  //绑银行卡
    public static final  String PAY_CREATE_CONFIRM = "v1/pay/create-confirm";  //确认绑银行卡
    public static final  String PAY_BANK_CARD_BIND = "v1/pay/bank-card-bind";  //换绑卡
    public static final  String PAY_BANK_CONFIRM = "v1/pay/bank-confirm";  //换绑银行卡确定
    public static final  String PAY_JOIN_MEMBER = "v1/pay/join-member";  //开通年会员
    public static final  String PAY_BANK_AREA = "v1/pay/bank-area";  //省市区
    /**
     * Named MEMBER_BANK_LIST but placed under v1/pay, while MEMBER_BANK_ADD uses v1/member-bank.
     */
    public static final String MEMBER_BANK_LIST = "v1/pay/bank-list"; //银行列表
    public static final String MEMBER_BANK_ADD = "v1/member-bank/add"; //银行卡新增
    /**
     * LUCKY_DRAW_FREE_LIST points at free-home, not at a list path.
     */
    public static final String LUCKY_DRAW_FREE_DETAIL = "v1/lucky-draw/free-detail"; // 幸运大抽奖详情
    public static final String LUCKY_DRAW_FREE_LIST = "v1/lucky-draw/free-home"; // 幸运大抽奖首页数据
    public static final String BIND_PHONE = "v1/setting/phone-second"; //二次绑定
    /**
     * Bargain endpoints sit under v1/bargain; the free endpoints further down form a similar
     * create, index and detail trio under v1/free.
     */
    public static final String BARGAIN_BARGAIN_ONE = "v1/bargain/bargain-one"; //砍价一次
    public static final String BARGAIN_CREATE = "v1/bargain/create"; //发起砍价
    public static final String BARGAIN_DETAIL = "v1/bargain/detail"; //砍价详情
    public static final String BARGAIN_INDEX = "v1/bargain/index"; //砍价首页
    public static final String BARGAIN_NOTICE = "v1/bargain/notice"; //砍价通知
    public static final String DATA_COLLECTION = "v1/data/collection"; //统计
    /**
     * OCR sits under v1/member-address rather than under a prefix of its own.
     */
    public static final String ID_CARD_OCR = "v1/member-address/id-card-ocr"; //ocr
    /**
     * The after-sales group extends SALES_INDEX, SALES_LIST and SALES_DETAIL above, under the same
     * v1/sales prefix.
     */
    public static final String SALES_SEND_BACK = "v1/sales/send-back"; //售后退货填写
    public static final String SALES_REFUSE = "v1/sales/refuse";
    public static final String SALES_APPLY_LIST = "v1/sales/apply-list"; //确认申请换货
    public static final String SALES_APPLY = "v1/sales/apply"; //申请换货入口
    public static final String CUSTOMER_REPLY = "v1/customer/reply"; //回复客服
    public static final String COUPON_CONVERT = "v1/coupon/convert"; //兑换
    public static final String COUPON_LIST = "v1/coupon/list"; //可兑换列表
    public static final String INTEGRATION_POINTS_PAGE = "v1/integration/points-page"; //积分明细列表
    public static final String COUPON_INTEGRAL = "v1/coupon/integral"; //我的积分
    public static final String COUPON_ORDER_COUPON = "v1/coupon/order-coupon";
    public static final String COUPON_RECHARGE_GIVE = "v1/coupon/recharge-give";
    public static final String GROUP_BUY_RECORD_TEAM_MEMBERS = "v1/group-buy-record/team-members";
    public static final String GROUP_BUY_RECORD_GROUP_GOOD_DETAIL = "v1/group-buy-record/group-good-detail";
    public static final String GROUP_SHARE = "v1/group-buy-record/group-share"; //拼团分享
    public static final String FREE_CREATE = "v1/free/create";
    public static final String FREE_INDEX = "v1/free/index";
    public static final String FREE_DETAIL = "v1/free/detail"; //详情
    public static final String MEMBER_JOIN_TASK = "v1/member/join-task";
    /**
     * PHONE_FIRST and BIND_PHONE are phone-first and phone-second under v1/setting.
     */
    public static final String PHONE_FIRST = "v1/setting/phone-first"; //一次绑定
    /**
     * The literal constants can be reordered freely. The three configuration-built fields are
     * evaluated in their textual order during initialization.
     */
    public static final String MEMBER_SALES_RECORD = "v1/member/sales-record"; // 销售额记录

}
