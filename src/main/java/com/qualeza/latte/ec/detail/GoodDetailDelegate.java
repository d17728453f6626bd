/*
 * Shows one product's detail page and runs every purchase action that starts from it. onBindView
 * reads the launch extras and calls getDetail, or getPTDetail for a group-buy page. Each of these
 * parses the server JSON into price, stock and flag fields and builds the row list for
 * GoodDetailAdapter. It then calls getGoodsType and showButtons in that order, which pick the page
 * state and relabel the two bottom buttons. The bottom buttons open the spec popup, whose choice
 * goes through checkSku for a stock check before adding to the cart, opening an order screen or
 * sending a restock request. Statistic records are added on view, share, add-to-cart, buy and
 * leave, and onDestroy sends them with dataCollection.
 */
package com.qualeza.latte.ec.detail;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.tool.utility.text.MD5Util;

import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.ShareBitmapLayout;
import com.qualeza.latte.app.AccountManager;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.activity.adapter.PTDetialDataConvert;
import com.qualeza.latte.ec.activity.view.TuanDoMemberPop;
import com.qualeza.latte.ec.bean.SkuDataBean;
import com.qualeza.latte.ec.cart.delegate.OrderSureDelegate;
import com.qualeza.latte.ec.config.util.ShopAuthorUtil;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.good.GoodStandardPop;
import com.qualeza.latte.ec.good.GoodTypes;
import com.qualeza.latte.ec.share.ShareGoodPopuwindow;
import com.qualeza.latte.ec.sign.SignInActivity;
import com.qualeza.latte.ec.statistic.DataCoverUtil;
import com.qualeza.latte.ec.statistic.action.StatisticAction;
import com.qualeza.latte.ec.widget.GoodDetailSharePop;
import com.qualeza.latte.ec.widget.GoodGetMoreApplyPop;
import com.qualeza.latte.ec.widget.GoodGetMoreSuccessPop;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.IError;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.rxbus2.RxBus;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.loader.LatteLoader;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.widget.BottomDialog;
import com.qualeza.latte.util.QRCodeUtil;
import com.qualeza.latte.util.TimeUtils;
import com.qualeza.latte.util.log.LatteLogger;
import com.qualeza.latte.wechat.LatteWeChat;
import com.qualeza.latte.wechat.callbacks.IWeChatSignInCallback;
import com.hjq.toast.ToastUtils;
import com.joanzapata.iconify.widget.IconTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import razerdp.basepopup.BasePopupWindow;

import retrofit2.Call;

@Route(path = "/good/detail")
@RuntimePermissions
public class GoodDetailDelegate extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, TuanDoMemberPop.InnerLoaderMore {

    /**
     * Product id sent with every goods request on this page. It starts from the "id" extra, and
     * getPTDetail replaces it with group_basic.good_id, so cart, order and collect calls use the
     * product's own id and not the group's.
     */
    public int id_2;
    @BindView(R2.id.icon_collect)
    IconTextView mIconCollect;
    @BindView(R2.id.layout_bottom)
    LinearLayoutCompat mLayoutBottom;
    @BindView(R2.id.layout_collect)
    LinearLayoutCompat mLayoutCollect;
    @BindView(R2.id.layout_detail)
    RelativeLayout mLayoutDetail;
    @BindView(R2.id.layout_good)
    RelativeLayout mLayoutGood;
    @BindView(R2.id.layout_material)
    RelativeLayout mLayoutMaterial;
    @BindView(R2.id.layout_prasize)
    RelativeLayout mLayoutPrasize;
    @BindView(R2.id.layout_shopping_cart)
    LinearLayoutCompat mLayoutShoppingCart;
    @BindView(R2.id.layout_tabs)
    View mLayoutTabs;
    @BindView(R2.id.layout_toolbar)
    View mLayoutToolbar;
    @BindView(R2.id.line_detail)
    TextView mLineDetail;
    @BindView(R2.id.line_good)
    TextView mLineGood;
    @BindView(R2.id.line_material)
    TextView mLineMaterial;
    @BindView(R2.id.line_prasize)
    TextView mLinePrasize;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.tv_addCart)
    AppCompatTextView mTvAddCart;
    @BindView(R2.id.tv_buy)
    AppCompatTextView mTvBuy;
    @BindView(R2.id.tv_collect)
    AppCompatTextView mTvCollect;
    @BindView(R2.id.tv_detail)
    AppCompatTextView mTvDetail;
    @BindView(R2.id.tv_good)
    AppCompatTextView mTvGood;
    @BindView(R2.id.tv_material)
    AppCompatTextView mTvMaterial;
    @BindView(R2.id.tv_prasize)
    AppCompatTextView mTvPrasize;
    /**
     * Read from the local profile in onBindView; it is stored here and not read elsewhere on this
     * page.
     */
    private int generalize_id;
    /**
     * Group-buy discount from group_basic.display_decrease_price, shown on the store-user "open
     * group" button.
     */
    private double realBkDiff;
    /**
     * 用户类型，-1 未登录
     **/
    private int mMemberType = -1;
    private Bitmap shareMini;
    /**
     * Raw body of the last detail response. showStandardDialog parses it again when the spec popup
     * opens, so the popup shows nothing until a detail request has succeeded.
     */
    private String mResponse;
    /**
     * 页面跳入方式
     */
    String joinStore;
    /**
     * The three parallel tab lists are rebuilt together by initTopTab. Index i of each list is the
     * same tab: its layout, its label and its underline.
     */
    List<RelativeLayout> tabLayouts = new ArrayList<>();
    List<AppCompatTextView> tabs = new ArrayList<>();
    List<TextView> tabLines = new ArrayList<>();

    private String thumb;
    private BottomDialog paramsDialog = null;
    private LayoutInflater mInflater = null;
    private GridLayoutManager linearLayoutManager;
    private AppCompatTextView tvPrice;
    private AppCompatTextView tvSelectedNumber;
    private AppCompatTextView tvSelectedStandard;

    //视频相关
    private AppCompatImageView voiceImg;
    /**
     * True while video sound is off. It starts true to match the closed-speaker icon set in
     * onCreate.
     */
    private boolean isMute = true;
    private String title;
    private String teamBuy = null;
    private String himSelfBuy = null;
    private int bargainId = 0;
    /**
     * Created in a detail callback. Code that reads mAdapter, such as scrollToComment, the spec
     * change event and the add-cart callback, expects a detail response to have arrived first.
     */
    private GoodDetailAdapter mAdapter = null;
    private List<SkuDataBean> skuDataBeans = new ArrayList<>();
    /**
     * Starting quantity passed to GoodStandardPop; this page never changes it from 1.
     */
    private int mCurrentStandardIndex = 0;
    private int mCartNumber = 1;
    /**
     * Quantity shown when the spec popup opens. It stays 1 here.
     */
    private SparseIntArray mIntArray = new SparseIntArray();//保存规格与选择index
    /**
     * Properties string of the chosen SKU. The first SKU fills it when it is empty, and the
     * "good_detail_standard_change" event replaces it, so the popup reopens on the last choice.
     */
    private String mStandardSelectIds = "";//保存规格选择的值
    private int mIsPic = 0;//评论类型
    /**
     * Readable names of the chosen spec. They are written into the adapter row of type 56 after a
     * spec change and after a successful add to cart.
     */
    private String mStandardSelectNames = "";//保存规格选择的值
    private int mSkuId = 0;
    /**
     * Comment page and type. refreshEvaluate and onRefresh reset these; no comment request in this
     * class reads them.
     */
    private int page = 1;
    /**
     * Next page of open groups that getPTMember asks for. It goes up by one after every response
     * and goes back to 1 when the member popup is dismissed.
     */
    private int goMemberPage = 1;
    private int pageSize = 10;
    private int is_pic = 0;
    private boolean isSetCommentType = false;
    private int mCurrentCommentIndex = 0;
    private int mCurrentDetailIndex = 0;
    /**
     * Saving shown as "self-buy saves" for store users. It comes from the detail response and is
     * replaced by the TAG field of a spec change event.
     */
    private double diffFee = 0.0;
    private double share_fee = 0.0;
    private UserProfile profile = null;

    private double priceDiff, member_group_price, patter_price;
    private boolean isComment = false;
    private boolean isShowMoreEnd = false;
    /**
     * Quantity step for bundled goods, from zu_num. With the default 1, every quantity passes
     * isZuNumberCheckPass.
     */
    private int zuNumber = 1;

    /**
     * getGoodsType also treats 3 as a sale that has not started yet. When the response has no
     * goods_sale_type, the detail parsers set this back to 2.
     */
    private int goodsSaleType = 2;//商品售卖类型， 1：已下架；2：销售中
    /**
     * Flash-sale id sent to v1/goods/detail. It is 0 when the launch extras do not carry one.
     */
    private int seckill_id = 0;

    private BottomDialog reselectDialog = null;
    private String mShareName = "";
    private String mShareAvatar = "";

    private MultipleItemEntity mShareItem = null;
    /**
     * Prices from the detail response. The share poster in shareMember uses them, and getPTDetail
     * passes them to ShopAuthorUtil to work out the single-buy price.
     */
    private double shopPrice, storePrice, origanlPrice, now_price;
    //数据采集逻辑
    private MultipleItemEntity statisticItem = MultipleItemEntity.builder().build();
    /**
     * start_time is set in onCreate and end_time in onDestroy; their difference decides between
     * the direct-leave and stay records.
     */
    private long start_time = 0, end_time = 0;
    private boolean isleave = false;
    private boolean isCollect = false;
    //标记缺货
    private int is_out_of_stock = 0;
    //是否请求过补货
    private int is_replenish_request = 0;
    /**
     * Set from the "isPt" extra. It chooses getPTDetail over getDetail and the PT_* types in
     * getGoodsType.
     */
    public boolean isPt;
    public boolean isIntegral;
    /**
     * Group-buy id. It is the key of the PT detail and member requests, and a value above 0 makes
     * the buy button open a group (is_single_buy = 0).
     */
    public int group_id;
    public String source, scene;
    /**
     * Parser for the group-buy response. getDetail uses GoodDetialDataConvert instead.
     */
    private PTDetialDataConvert mPTDataConvert = null;
    private int is_coupon_convert = 0;
    /**
     * Touch listener on the list. It is told the collect and coupon flags after each detail load
     * so its clicks can react to them.
     */
    GoodDetailClickListener mClickListener;
    /**
     * 1 means buying alone and 0 means opening a group. checkSku reads it only for the two PT
     * types; onBuyClick and onAddCartClick set it.
     */
    private int is_single_buy = 1;
    /**
     * Open groups gathered over all loaded pages. The member popup receives this same list, and
     * its dismiss listener clears it.
     */
    private List<MultipleItemEntity> memberList = new ArrayList<>();
    private int mGoodId;
    private GoodDetailSharePop pop = null;
    /**
     * Integral flags from the detail response. getGoodsType combines them: is_integral 1 with
     * is_enough_integral 1 gives INTEGRAL_ENOUGH, and is_integral 1 with any other value gives
     * INTEGRAL_ENOUGH_NOT.
     */
    private int is_enough_integral = 1;
    private int is_integral = 0, integral;
    private boolean isOnSaveInstanceState;
    private TuanDoMemberPop memberPop;
    /**
     * need_integral from the detail response. shareIntegral copies it and is passed to the share
     * screen.
     */
    private int need_integral = 0, shareIntegral;
    //商品预售时间
    private String goodsSaleTime = "";

    /**
     * Each factory puts its extras into a nested Bundle under the "bundle" key, which is where
     * onBindView looks first. This one also passes "join", which hides the add-to-cart button.
     */
    public static Intent newInstance(Context context, int id, String join) {
        Intent intent = new Intent(context, GoodDetailDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("join", join);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * Plain product page: only the id is set, so the bargain, flash-sale and group ids stay 0.
     */
    public static Intent newInstance(Context context, int id) {
        Intent intent = new Intent(context, GoodDetailDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * Passes "isComment"; onBindView stores it in a field.
     */
    public static Intent newInstance(Context context, int id, boolean isComment) {
        Intent intent = new Intent(context, GoodDetailDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putBoolean("isComment", isComment);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * A bargainId other than 0 makes getDetail send it as bargain_id, build its rows with
     * convertBargain and read bargain_data.now_price.
     */
    public static Intent newInstance(Context context, int id, int bargainId) {
        Intent intent = new Intent(context, GoodDetailDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("bargainId", bargainId);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * Flash-sale entry: the seckill id goes to v1/goods/detail and "join" hides the add-to-cart
     * button.
     */
    public static Intent newInstance(Context context, int id, int seckillId, String join) {
        Intent intent = new Intent(context, GoodDetailDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("seckill_id", seckillId);
        bundle.putString("join", join);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * A user who is not signed in goes to the sign-in screen. A signed-in user is sent through
     * LatteWeChat to the mini program path "/pages/index/index"; only a failure gives visible
     * feedback (a message), while success is only logged.
     */
    @OnClick(R2.id.layout_collect)
    void onSerrviceClick() {
        if (!AccountManager.isSignIn()) {
            startActivity(new Intent(GoodDetailDelegate.this, SignInActivity.class));
        } else {
            LatteWeChat.getInstance().onSignSuccess( new IWeChatSignInCallback() {
                @Override
                public void onSignInSuccess(String userInfo) {
                    LatteLogger.d("wxmini",userInfo);
                }

                @Override
                public void onSignFail(String userInfo) {
                    LatteLogger.d("wxmini",userInfo);
                    showMessage("跳转客服失败");
                }
            }).openMiniProgramePay("/pages/index/index");
        }
    }

    @OnClick(R2.id.icon_back)
    void onBackClick() {
        this.finish();
    }

    /**
     * Sharing needs an account, so a signed-out user goes to sign-in instead.
     */
    @OnClick(R2.id.icon_share)
    void iconShare() {
        if (AccountManager.isSignIn()) {
            qrCode();
        } else {
            startActivity(SignInActivity.newInstance(mContext));
        }
    }


    /**
     * Works only when a local profile row exists; otherwise it shows a message. It records a share
     * statistic for id_2 and opens "/share/platform" with type 2 for the two integral good types
     * and 3 for all others, plus the integral the good needs. Any exception is caught and printed,
     * so a failure here leaves the page as it is.
     */
    public void qrCode() {
        try {
            List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
            if (list.size() > 0) {
                profile = list.get(0);
                int mMemberType = profile.getType();
                //数据采集逻辑
                statisticItem.setField(CommonOb.CommonFields.ID, id_2);
                addCollection("goods_detail", StatisticAction.ACTION_SHARE, DataCoverUtil.coverToJson_byId(statisticItem), TimeUtils.getNowMills(), (Integer) Latte.getConfiguration(ConfigKeys.USERID));
                ARouter.getInstance()
                        .build("/share/platform")
                        .withInt("id", id_2)
                        .withInt("type", mGoodType == GoodTypes.GOOD_TYPE_INTEGRAL_ENOUGH||mGoodType == GoodTypes.GOOD_TYPE_INTEGRAL_ENOUGH_NOT ? 2 : 3)
                        .withInt("integral", shareIntegral)
                        .navigation();
            } else {
                showMessage("请先登录");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the share poster for the H5 detail address of id_2 with the current user id. The
     * 100×100 QR bitmap is made once and cached in shareMini. When the poster saves, the bitmap
     * goes through the storage permission check before saveBitmap writes it.
     */
    private void shareMember() {
        String path = Latte.getConfiguration(ConfigKeys.API_HOST) + "h5/index.html#/goodsDetail?id=" + id_2 + "&uid=" + userId;
        if (this.shareMini == null) {
            this.shareMini = QRCodeUtil.createQRCodeBitmap(path, 100, 100, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        }

        // The poster reads the share name and avatar that getShareMemberInfo filled. Before that
        // request returns they are still empty strings.
        mShareItem = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.IMAGE_URL, this.shareMini)//二维码
                .setField(CommonOb.MultipleFields.BANNERS, mShareAvatar)//头像
                .setField(CommonOb.MultipleFields.NAME, mShareName)//姓名
                .setField(CommonOb.GoodFields.ORIGINAL_PRICE, origanlPrice)//原价
                .setField(CommonOb.GoodFields.SHOP_PRICE, shopPrice)
                .setField(CommonOb.GoodFields.STORE_PRICE, storePrice)//本店价
                .setField(CommonOb.MultipleFields.TITLE, title)
                .setField(CommonOb.MultipleFields.TAG, thumb)
                .build();
        ShareGoodPopuwindow popuwindow = new ShareGoodPopuwindow(mContext, mShareItem);
        popuwindow.showPopupWindow();
        popuwindow.setListener(new ShareGoodPopuwindow.OnShareLisener() {
            @Override
            public void onSave(Bitmap bitmap, String mimgUrl) {
                GoodDetailDelegatePermissionsDispatcher.saveBitmapWithPermissionCheck(GoodDetailDelegate.this, bitmap, mimgUrl);
            }
        });


    }

    @OnClick(R2.id.layout_shopping_cart)
    void onShoppingCartClick() {
        // Posts "main_index" with value 2 on EventBus. Whatever handles that event switches the
        // screen; this page only posts it.
        EventBus.getDefault().post(new MessageEvent<>("main_index", 2));
    }

    @OnClick(R2.id.tv_addCart)
    void onAddCartClick() {
        // is_single_buy is set after the popup is shown but before the user can tap, so checkSku
        // reads 1 on this path.
        showStandardDialog();
        is_single_buy = 1;
    }

    /**
     * Does nothing until mResponse holds a detail body. The type of good decides where the details
     * sit: normal and default types read data.data, and PT types read data.good_detail plus
     * member_group_price from group_basic. The left (black) popup button goes to checkSku with
     * isSingleBuy true and the right (red) one with false. For normal goods that means add to cart
     * or buy now.
     */
    public void showStandardDialog() {
        if (!TextUtils.isEmpty(mResponse)) {
            JSONObject dataObject = JSON.parseObject(mResponse).getJSONObject("data");
            JSONObject detailObject = null;
            JSONArray arrays;
            double groupPrice = 0;
            switch (mGoodType) {
                case GOOD_TYPE_NORMAL_MEMBER:
                    detailObject = dataObject.getJSONObject("data");
                    break;
                case GOOD_TYPE_NORMAL_STORE:
                    detailObject = dataObject.getJSONObject("data");
                    break;
                case GOOD_TYPE_PT_MEMBER:
                case GOOD_TYPE_PT_STORE:
                case GOOD_TYPE_PT_PREVIEW:
                    detailObject = dataObject.getJSONObject("good_detail");
                    JSONObject group_basic = dataObject.getJSONObject("group_basic");
                    groupPrice = group_basic.getDoubleValue("member_group_price");
                    break;
                default:
                    detailObject = dataObject.getJSONObject("data");
                    break;
            }
            arrays = detailObject.getJSONArray("skuData");
            //初始化默认规格选项
            int size = arrays == null ? 0 : arrays.size();
            // With at least one SKU and no earlier choice, the first SKU's properties become the
            // preselection. A choice made later is kept across openings.
            if (size > 0) {//设置init
                if (TextUtils.isEmpty(mStandardSelectIds)) {
                    String names = arrays.getJSONObject(0).getString("properties_name");
                    mStandardSelectIds = arrays.getJSONObject(0).getString("properties");
                }
            }
            GoodStandardPop pop = new GoodStandardPop(mContext, mGoodType, detailObject, mStandardSelectIds, mCartNumber, groupPrice, integral);
            pop.setmListener(new GoodStandardPop.OnStandardClickListener() {
                @Override
                public void onBlackButton(int checkNum, int skuId) {
                    // A limit of 0 turns the check off. Example: single_max 5 and checkNum 6 shows
                    // the message and stops before any stock request. With single_max 0 any
                    // quantity passes.
                    if (checkNum > single_max && single_max > 0) {//限制单次购买数量
                        showMessage("该商品单次最多购买" + single_max + "件");
                        return;
                    }
                    if (checkNum < single_min && single_min > 0) {
                        showMessage("该商品单次最少购买" + single_min + "件");
                        return;
                    }
                    checkSku(skuId, checkNum, true);

                }

                @Override
                public void onRedButton(int checkNum, int skuId) {
                    if (checkNum > single_max && single_max > 0) {//限制单次购买数量
                        showMessage("该商品单次最多购买" + single_max + "件");
                        return;
                    }
                    if (checkNum < single_min && single_min > 0) {
                        showMessage("该商品单次最少购买" + single_min + "件");
                        return;
                    }
                    checkSku(skuId, checkNum, false);
                }

                @Override
                public void onClose() {


                }
            });
            pop.showPopupWindow();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.isOnSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }

    //添加到购物车接口
    private void addCard(int goodNum, int skuId) {
        // Posts to v1/cart/join. Both the activity and the context are given as loader.
        Call call = RestClient.builder()
                .url("v1/cart/join")
                .loader(_mActivity)
                .loader(mContext)
                .params("goods_id", id_2)
                .params("num", goodNum)
                .params("sku_id", skuId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("加入购物车成功");
                        //更改adapter中的规格
                        int size = mAdapter.getData().size();
                        for (int i = 0; i < size; i++) {
                            MultipleItemEntity standardItem = mAdapter.getData().get(i);
                            int itemType = standardItem.getItemType();
                            if (itemType == 56) {
                                standardItem.setField(CommonOb.MultipleFields.TEXT, mStandardSelectNames);
                                mAdapter.setData(i, standardItem);
                                break;

                            }
                        }
                        EventBus.getDefault().post(new MessageEvent<>("cart_num", "加入购物车成功"));
                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }


    /**
     * The good itself is id_2. The statistic is recorded before the stock check, so an attempt is
     * logged even when stock turns out to be short.
     */
    private void checkSku(int skuId, int number, boolean isSingleBuy) {
        // The SKU goes into the GOODS_ID field so the statistic shows the exact variant.
        statisticItem.setField(CommonOb.CommonFields.ID, id_2);
        statisticItem.setField(CommonOb.MultipleFields.GOODS_ID, skuId);

        // Normal goods log either add-to-cart or buy depending on the button used. Every other
        // good type logs a buy.
        switch (mGoodType) {
            case GOOD_TYPE_NORMAL_STORE:
            case GOOD_TYPE_NORMAL_MEMBER:

                if (isSingleBuy) {
                    //数据采集逻辑  零售类加入购物车
                    addCollection("goods_detail", StatisticAction.ACTION_ADD_CARD, DataCoverUtil.coverToJson_actionAddCard(statisticItem, number), TimeUtils.getNowMills(), (Integer) Latte.getConfiguration(ConfigKeys.USERID));
                } else {
                    //数据采集逻辑  零售类点击立买
                    addCollection("goods_detail", StatisticAction.ACTION_BUY, DataCoverUtil.coverToJson_actionAddCard(statisticItem, number), TimeUtils.getNowMills(), (Integer) Latte.getConfiguration(ConfigKeys.USERID));
                }
                break;
            default:
                //数据采集逻辑  拼团点击立买
                addCollection("goods_detail", StatisticAction.ACTION_BUY, DataCoverUtil.coverToJson_actionAddCard(statisticItem, number), TimeUtils.getNowMills(), (Integer) Latte.getConfiguration(ConfigKeys.USERID));
                break;
        }

        //校验库存是否足够
        Call call = RestClient.builder()
                .url("v1/goods/ajax-sku")
                .params("id", id_2)
                .params("skuId", skuId)
                .params("num", number)
                .loader(mContext)
                .success(new ISuccess() {
                    // Only when reported stock is at least the quantity does the flow continue.
                    // Example: stock 3 with number 5 shows the remaining stock and ends there.
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        JSONObject data = object.getJSONObject("data");
                        int stock = data.getIntValue("stock");
                        if (stock < number) {//库存不足
                            showMessage("库存不足，剩余库存" + stock);
                            return;
                        }
                        // The action depends on mGoodType. Normal goods add to the cart or open
                        // order confirmation after the bundle check. PT goods open a plain order
                        // or an "open" group order carrying group_id, based on is_single_buy.
                        // Coupon goods open the exchange order, and INTEGRAL_ENOUGH goods route to
                        // the integral order screen. Any other type does nothing after the stock
                        // check.
                        switch (mGoodType) {
                            case GOOD_TYPE_NORMAL_STORE:
                            case GOOD_TYPE_NORMAL_MEMBER:
                                if (isSingleBuy) {
                                    addCard(number, skuId);
                                } else {
                                    if (isZuNumberCheckPass(number)) {
                                        startActivity(OrderSureDelegate.newInstance(mContext, 1, id_2 + "",
                                                bargainId, skuId, number, scene, source));
                                    }
                                }
                                break;
                            case GOOD_TYPE_PT_STORE:
                            case GOOD_TYPE_PT_MEMBER:
                                if (is_single_buy == 1) {//单独购买
                                    startActivity(OrderSureDelegate.newInstance(mContext, 1, id_2 + "",
                                            bargainId, skuId, number, scene, source));
                                } else//开团
                                    startActivity(OrderSureDelegate.newInstance(mContext, 1, id_2 + "",
                                            bargainId, skuId, number, scene, source,
                                            "open", group_id, 3,
                                            0));
                                break;
                            case GOOD_TYPE_COUPON://立即兑换
                                startActivity(OrderSureDelegate.newInstance(mContext, 1, id_2 + "", skuId, number, true));
                                break;
                            case GOOD_TYPE_INTEGRAL_ENOUGH://积分购买
                                ARouter.getInstance()
                                        .build("/order/detail/integral")
                                        .withInt("id", id_2)
                                        .withInt("skuId", skuId)
                                        .withInt("num", number)
                                        .withInt("type", 1)
                                        .withString("scene", scene)
                                        .navigation();
                                break;
                        }
                    }
                })
                .error(new GlobleError())
                .build()
                .get();

        mCalls.add(call);

    }

    /**
     * Buy-now quantities must be a multiple of zuNumber. Example: with zu_num 3, a quantity of 4
     * leaves 1 and is refused, and 6 passes.
     */
    private boolean isZuNumberCheckPass(int number) {

        if (number % zuNumber != 0) {
            showMessage("组合商品，购买数量需要为" + zuNumber + "的倍数");
            return false;
        }
        return true;
    }


    /**
     * The dialog is created once. Its list adapter is bound from the entity given on that first
     * call, and later calls only show the same dialog again. isAdded keeps a dialog that is
     * already on screen from being shown a second time.
     */
    public void showParams(MultipleItemEntity entity) {
        if (paramsDialog == null) {
            paramsDialog = BottomDialog.create(getSupportFragmentManager());
            paramsDialog.setViewListener(new BottomDialog.ViewListener() {
                @Override
                public void bindView(View v) {
                    IconTextView iconClose = v.findViewById(R.id.iconClose);
                    AppCompatTextView tvTitle = v.findViewById(R.id.tvTitle);
                    RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
                    recyclerView.setAdapter(GoodParamsAdapter.create((List<MultipleItemEntity>) entity.getField(CommonOb.GoodFields.PARAMS)));
                    iconClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            paramsDialog.dismiss();
                        }
                    });
                }
            }).setLayoutRes(R.layout.dialog_good_detail_params)
                    .setDimAmount(0.7f)
                    .setCancelOutside(true)
                    .setTag("note")
                    .show();
        } else {
            if (paramsDialog.isAdded())
                return;
            paramsDialog.show();
        }
    }

    @OnClick(R2.id.tv_buy)
    void onBuyClick(View view) {
        // A group id makes this button open a group (0) instead of a plain purchase (1). checkSku
        // reads the value for PT types.
        if (group_id > 0) {
            is_single_buy = 0;//拼团购买
        } else {
            is_single_buy = 1;//单独购买
        }
        //点击立买
        switch (mGoodType) {
            case GOOD_TYPE_NORMAL_STORE:
                ARouter.getInstance()
                        .build("/share/platform")
                        .withInt("id", id_2)
                        .navigation();
                break;
            case GOOD_TYPE_NORMAL_OUT_OF_STOCK_REQUEST:
                replenishment();
                break;
            default:
                //直接弹出规格
                showStandardDialog();
                break;


        }

    }

    /**
     * Posts the restock request. On success the page moves to the same state as
     * OUT_OF_STOCK_REPLENISH_REQUEST: buy is hidden, both buttons lose their click handlers, and
     * add-to-cart shows that a restock was asked for.
     */
    private void replenishment() {

        Call call = RestClient.builder()
                .url("v1/goods/replenish-request")
                .loader(_mActivity)
                .params("goods_id", id_2)
                .params("api_version", "1.0")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        //补货请求成功
                        showReplenishment();
                        JSON.parseObject(response).getJSONObject("data");
                        mTvBuy.setVisibility(View.GONE);
                        mTvAddCart.setOnClickListener(null);
                        mTvBuy.setOnClickListener(null);
                        mTvAddCart.setText("已请求补货");
                        mTvAddCart.setVisibility(View.VISIBLE);

                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();

        mCalls.add(call);
    }

    /**
     * Called from the restock success callback; it opens the success popup.
     */
    private void showReplenishment() {
        showGetMoreSuccess();
    }


    @Override
    public int setLayout() {
        return R.layout.delegate_good_detail;
    }

    /**
     * The factories nest the extras under "bundle"; a route-opened page ("/good/detail") has them
     * at the top level. Keys left out keep the defaults: id 0, bargainId 0, seckill_id 0,
     * group_id 0, isComment false and isPt false (a group-buy page when true).
     */
    @Override
    public void onBindView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Covers both launch paths described above: nested Bundle first, then the Intent's own
        // extras.
        if (bundle == null) bundle = getIntent().getExtras();

        if (bundle != null) {
            id_2 = bundle.getInt("id");
            bargainId = bundle.getInt("bargainId");
            isComment = bundle.getBoolean("isComment");
            joinStore = bundle.getString("join");
            seckill_id = bundle.getInt("seckill_id");
            isPt = bundle.getBoolean("isPt");
            group_id = bundle.getInt("group_id");
        }

        // The first local profile row gives the member type that getGoodsType uses to choose store
        // or member variants. With no row the type stays -1, which counts as a member (not store)
        // user.
        List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
        if (list.size() > 0) {
            profile = list.get(0);
            mMemberType = profile.getType();
            generalize_id = profile.getGeneralize_id();
        }

        //在云店内入口商品详情
        if (!TextUtils.isEmpty(joinStore))
            mTvAddCart.setVisibility(View.GONE);
        mClickListener = new GoodDetailClickListener(this);
        // The click listener must exist before a detail load, because both detail callbacks set
        // flags on it.
        mRecyclerView.addOnItemTouchListener(mClickListener);

        if (isPt) {
            getPTDetail();
        } else {
            getDetail();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A view record is added on every resume, including returns from other screens, so the
        // leave check in onDestroy always finds at least this one record.
        addCollection("goods_detail", StatisticAction.ACTION_VIEW, DataCoverUtil.coverToJson_byId(statisticItem.setField(CommonOb.CommonFields.ID, id_2)), TimeUtils.getNowMills(), (Integer) Latte.getConfiguration(ConfigKeys.USERID));

        isOnSaveInstanceState = false;
        Jzvd.goOnPlayOnResume();
        // isRefresh is set by the sign-in, VIP and group-join events. On the next resume the
        // member type is read again before reloading, so the good type and buttons follow the new
        // account state.
        if (isRefresh) {
            //刷新
            try {
                List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
                if (list.size() > 0) {
                    profile = list.get(0);
                    mMemberType = profile.getType();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onRefresh();
            isRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();

    }

    /**
     * The tabs are Good, then Material only when material exists, then Detail. The case index
     * therefore depends on isShowMaterial: with material, 1 is Material (row type 110) and 2 is
     * Detail (row type 2); without, 1 is Detail. Only one underline and label is selected at a
     * time.
     */
    private void initTopTab(boolean isShowComment, boolean isShowMaterial) {
        tabLayouts.clear();
        tabs.clear();
        tabLines.clear();
        tabLayouts.add(mLayoutGood);
        if (isShowMaterial) {//显示素材
            mLayoutMaterial.setVisibility(View.VISIBLE);
            tabLayouts.add(mLayoutMaterial);
        }
        tabLayouts.add(mLayoutDetail);

        tabs.add(mTvGood);
        if (isShowMaterial)
            tabs.add(mTvMaterial);
        tabs.add(mTvDetail);

        tabLines.add(mLineGood);
        if (isShowMaterial)
            tabLines.add(mLineMaterial);
        tabLines.add(mLineDetail);

        final int tabSize = tabLayouts.size();
        for (int i = 0; i < tabSize; i++) {
            final int finalI = i;
            tabLayouts.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int j = 0; j < tabSize; j++) {
                        if (finalI == j) {
                            tabLines.get(j).setSelected(true);
                            tabs.get(j).setSelected(true);
                        } else {
                            tabLines.get(j).setSelected(false);
                            tabs.get(j).setSelected(false);
                        }
                    }
                    switch (finalI) {
                        case 0:
                            // The Good tab goes back to the top, removes the list's top margin,
                            // hides the tab bar and paints the back icon white. This expects the
                            // toolbar to be a RelativeLayout whose first child is the back
                            // IconTextView.
                            scrollToPosition(0);
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                            params.topMargin = 0;
                            mRecyclerView.setLayoutParams(params);
                            mLayoutTabs.setVisibility(View.GONE);
                            IconTextView iconBack = (IconTextView) ((RelativeLayout) mLayoutToolbar).getChildAt(0);
                            iconBack.setTextColor(ContextCompat.getColor(mContext, R.color.item_white_txt_FFFFFF));
                            break;
                        case 1:
                            if (isShowMaterial) {
                                int size = mAdapter.getData().size();
                                // The loop does not break, so it ends scrolled to the last row of
                                // the matching type.
                                for (int j = 0; j < size; j++) {
                                    if (110 == mAdapter.getItemViewType(j)) {
                                        scrollToPosition(j);
                                    }
                                }
                            } else {
                                int size = mAdapter.getData().size();
                                for (int j = 0; j < size; j++) {
                                    if (2 == mAdapter.getItemViewType(j)) {
                                        scrollToPosition(j);
                                    }
                                }
                            }
                            break;
                        case 2:
                            int size = mAdapter.getData().size();
                            for (int j = 0; j < size; j++) {
                                if (2 == mAdapter.getItemViewType(j)) {
                                    scrollToPosition(j);
                                }
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * -1 is ignored. scrollToPositionWithOffset with 0 puts the row at the top edge instead of
     * just making it visible. The cast works because the list uses a GridLayoutManager, which
     * extends LinearLayoutManager.
     */
    private void scrollToPosition(int position) {
        if (position != -1) {
            mRecyclerView.scrollToPosition(position);
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Parser for the normal detail response. It keeps the JSON and the user profile given to it
     * and produces the adapter rows.
     */
    private GoodDetialDataConvert mDataConvert = null;

    //详情处理
    private void getDetail() {
        // Requests v1/goods/detail with the product, bargain and flash-sale ids. The callback
        // fills the page fields, classifies the good, labels the buttons, builds the tabs and the
        // adapter, and then reads the sku list for later spec choices.
        final Call call = RestClient.builder()
                .url("v1/goods/detail")
                .loader(mContext)
                .params("id", id_2)
                .params("bargain_id", bargainId)//0是普通商品详情 否则是砍价
                .params("seckill_id", seckill_id)//秒杀ID
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Starts the share-name request. Its result lands in mShareAvatar and
                        // mShareName and in rows of type 93.
                        getShareMemberInfo();
                        mResponse = response;
                        // The grid has 12 spans. Each row's SPAN_SIZE field sets its width, so 12
                        // is a full row and 6 is half a row.
                        linearLayoutManager = new GridLayoutManager(mContext, 12);
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        mDataConvert = new GoodDetialDataConvert();
                        mDataConvert.setJsonData(response);
                        JSONObject object = JSON.parseObject(response);
                        // Outer "data" holds page-wide values (integral, evaluate_v2,
                        // goods_sale_type, bargain_data); the nested "data" holds the product
                        // itself.
                        JSONObject goods = object.getJSONObject("data");
                        JSONObject data = goods.getJSONObject("data");
                        //积分商品
                        is_enough_integral = goods.getIntValue("is_enough_integral");
                        integral = goods.getIntValue("integral");
                        is_integral = data.getIntValue("is_integral");

                        JSONArray materialArray = data.getJSONArray("goods_material");
                        boolean isShowMaterial = false;
                        if (materialArray != null && materialArray.size() > 0) {
                            isShowMaterial = true;
                        }

                        // The sound toggle is visible only when the product has a video.
                        if (TextUtils.isEmpty(data.getString("video"))) {

                            voiceImg.setVisibility(View.INVISIBLE);
                        } else {
                            voiceImg.setVisibility(View.VISIBLE);
                        }
                        is_out_of_stock = data.getIntValue("is_out_of_stock");
                        is_replenish_request = data.getIntValue("is_replenish_request");
                        diffFee = data.getDoubleValue("diffFee");
                        share_fee = data.getDoubleValue("share_fee");
                        is_coupon_convert = data.getIntValue("is_coupon_convert");
                        mClickListener.setIs_coupon_convert(is_coupon_convert);
                        JSONObject eva = goods.getJSONObject("evaluate_v2");
                        int length = eva.getIntValue("num");
                        need_integral = data.getIntValue("need_integral");
                        shareIntegral = need_integral;
                        // zu_num is read only when present, so a response without it keeps the
                        // earlier value (1 at first).
                        if (data.containsKey("zu_num")) {
                            zuNumber = data.getIntValue("zu_num");
                        }

                        if (goods.containsKey("goods_sale_type")) {
                            goodsSaleType = goods.getIntValue("goods_sale_type");
                        } else {
                            goodsSaleType = 2;
                        }

                        //商品预售时间
                        String preSaleTime = goods.getString("goods_pre_sale_time");
                        goodsSaleTime = preSaleTime == null ? "" : preSaleTime;
                        // getGoodsType must run after every flag above has been read, and before
                        // showButtons, which only follows mGoodType.
                        getGoodsType();
                        showButtons();
                        //评论头部tab切换
                        initTopTab((length > 0), isShowMaterial);
                        // Normal pages use convertIntegral for integral goods and convert for the
                        // rest. Bargain pages use convertBargain and skip the profile.
                        if (bargainId == 0) {
                            mDataConvert.setUserProfile(profile);
                            if (is_integral == 1)
                                mAdapter = GoodDetailAdapter.create(mDataConvert.convertIntegral(response));
                            else
                                mAdapter = GoodDetailAdapter.create(mDataConvert.convert());
                        } else {
                            mAdapter = GoodDetailAdapter.create(mDataConvert.convertBargain());
                        }
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setMemberType(mMemberType);
                        mAdapter.setDelegate(GoodDetailDelegate.this);
                        //item点击事件设置
                        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                int viewId = view.getId();
                                // The download button copies the row's text, saves its images and
                                // video (through the permission check) and shows the share popup.
                                // The copy button only copies the text and confirms with a toast.
                                if (viewId == R.id.tvBtnDown) {

                                    MultipleItemEntity item = (MultipleItemEntity) adapter.getItem(position);
                                    String share_url = item.getField(CommonOb.MultipleFields.TEXT);
                                    List<String> imgList = item.getField(CommonOb.CommonFields.LIST);

                                    copyContent(adapter, position);
                                    downPicAndVideo(share_url, imgList);
                                    pop = new GoodDetailSharePop(mContext, null);
                                    pop.showPopupWindow();//弹出

                                } else if (viewId == R.id.tvBtnCopy) {
                                    copyContent(adapter, position);
                                    ToastUtils.show("文案已复制到剪切板中，请直接粘贴使用");
                                }
                            }
                        });

                        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // Positions past the data, such as the adapter's footer, get the
                                // full 12 spans. Example: with 20 data rows, position 20 returns
                                // 12.
                                return position < mAdapter.getData().size() ? (int) (mAdapter.getData().get(position).getField(CommonOb.MultipleFields.SPAN_SIZE)) : 12;
                            }
                        });
                        is_cut = goods.getIntValue("is_can");
                        isCollect = data.getIntValue("is_collect") == 1 ? true : false;
                        mClickListener.setCollect(isCollect);
                        thumb = data.getString("thumb");
                        // Purchase limits used by the spec popup callbacks; 0 means no limit.
                        single_max = data.getIntValue("single_max");
                        single_min = data.getIntValue("single_min");
                        limit_max = data.getIntValue("limit_max");
                        //价格
                        shopPrice = data.getDoubleValue("shop_price");
                        storePrice = data.getDoubleValue("store_price");
                        origanlPrice = data.getDoubleValue("market_price");
                        patter_price = data.getDoubleValue("patter_price");
                        title = data.getString("title");


                        //规格选择
                        JSONArray skuArrays = data.getJSONArray("skuData");
                        // The sku array is written back to a JSON string and parsed again into
                        // SkuDataBean objects.
                        skuDataBeans = JSONObject.parseArray(JSONObject.toJSONString(skuArrays), SkuDataBean.class);


                        //是否为砍价详情

                        if (bargainId != 0) {
                            JSONObject bargainObj = goods.getJSONObject("bargain_data");
                            now_price = bargainObj.getDoubleValue("now_price");
                        }

                    }
                })
                .error(new GlobleError() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);

                    }
                })
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * Set by account and group events in onMessageEvent and cleared in onResume once the reload
     * has started.
     */
    private boolean isRefresh;
    private int is_cut;
    private int single_max;
    private int single_min;
    private int limit_max;

    //拼团处理
    private void getPTDetail() {
        // Requests v1/group-buy-new/detail by group_id. The product sits under data.good_detail
        // and the group prices under data.group_basic. A finished activity shows a message and
        // closes the page without building it.
        final Call call = RestClient.builder()
                .url("v1/group-buy-new/detail")
                .loader(mContext)
                .params("group_id", group_id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        mResponse = response;
                        linearLayoutManager = new GridLayoutManager(mContext, 12);
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        mPTDataConvert = new PTDetialDataConvert();
                        mPTDataConvert.setJsonData(response);
                        JSONObject object = JSON.parseObject(response);
                        JSONObject goods = object.getJSONObject("data");
                        JSONArray materialArray = goods.getJSONObject("good_detail").getJSONArray("goods_material");

                        int is_active_finish = goods.getIntValue("is_active_finish");
                        if (is_active_finish == 1) {
                            //活动已结束
                            showMessage("该拼团活动已结束");
                            finish();
                        } else {

                            boolean isShowMaterial = false;
                            if (materialArray != null && materialArray.size() > 0) {
                                isShowMaterial = true;
                            }


                            JSONObject goodDetail = goods.getJSONObject("good_detail");
                            JSONObject group_basic = goods.getJSONObject("group_basic");
                            // From here on id_2 is the underlying product. Stock checks, cart,
                            // collect and order requests therefore use the product id, not the
                            // group id.
                            id_2 = group_basic.getIntValue("good_id");
                            if (TextUtils.isEmpty(goodDetail.getString("video"))) {
                                voiceImg.setVisibility(View.INVISIBLE);
                            } else {
                                voiceImg.setVisibility(View.VISIBLE);
                            }
                            is_out_of_stock = goodDetail.getIntValue("is_out_of_stock");
                            is_replenish_request = goodDetail.getIntValue("is_replenish_request");
                            diffFee = goodDetail.getDoubleValue("diffFee");
                            share_fee = goodDetail.getDoubleValue("share_fee");
                            is_coupon_convert = goodDetail.getIntValue("is_coupon_convert");

                            //商品简介
                            thumb = goodDetail.getString("thumb");

                            single_max = goodDetail.getIntValue("single_max");
                            single_min = goodDetail.getIntValue("single_min");
                            limit_max = goodDetail.getIntValue("limit_max");
                            //价格
                            shopPrice = goodDetail.getDoubleValue("shop_price");
                            storePrice = goodDetail.getDoubleValue("store_price");
                            origanlPrice = goodDetail.getDoubleValue("market_price");
                            title = goodDetail.getString("title");
                            member_group_price = group_basic.getDoubleValue("member_group_price");
                            double store_group_price = group_basic.getDoubleValue("store_group_price");
                            double partner_group_price = group_basic.getDoubleValue("partner_group_price");
                            mClickListener.setIs_coupon_convert(is_coupon_convert);
                            mClickListener.setPt(isPt);

                            // Type classification happens inside this try. If reading the sale
                            // fields or the prices throws, the exception is printed and mGoodType
                            // and the button labels stay as they were, while the tabs and list are
                            // still built below.
                            try {
                                zuNumber = object.getJSONObject("data").getJSONObject("good_detail").getIntValue("zu_num");

                                if (group_basic.containsKey("goods_sale_type")) {
                                    goodsSaleType = group_basic.getIntValue("goods_sale_type");
                                } else {
                                    goodsSaleType = 2;
                                }
                                //商品预售时间
                                String goodsSaleTime = group_basic.getString("goods_pre_sale_time");


                                // Single-buy price for the current member type. showButtons shows
                                // it on the add-to-cart button for both PT types.
                                priceDiff = ShopAuthorUtil.getShopPrice_byGuessLike(mMemberType, storePrice, shopPrice, origanlPrice);
                                realBkDiff = group_basic.getDoubleValue("display_decrease_price");//砍的价格

                                getGoodsType();
                                showButtons();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            initTopTab(false, isShowMaterial);
                            // In PT mode only a bargainId of 0 creates an adapter, marked as PT
                            // with setPt(true).
                            if (bargainId == 0) {
                                mPTDataConvert.setUserProfile(profile);
                                mAdapter = GoodDetailAdapter.create(mPTDataConvert.convert());
                                mAdapter.setPt(true);
                            }

                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.setMemberType(mMemberType);
                            mAdapter.setDelegate(GoodDetailDelegate.this);

                            //item点击事件设置
                            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    int viewId = view.getId();
                                    if (viewId == R.id.tvBtnDown) {

                                        MultipleItemEntity item = (MultipleItemEntity) adapter.getItem(position);
                                        String share_url = item.getField(CommonOb.MultipleFields.TEXT);
                                        List<String> imgList = item.getField(CommonOb.CommonFields.LIST);

                                        copyContent(adapter, position);
                                        downPicAndVideo(share_url, imgList);
                                        // Same download and copy handling as in getDetail.
                                        new GoodDetailSharePop(mContext, null).showPopupWindow();//弹出

                                    } else if (viewId == R.id.tvBtnCopy) {
                                        copyContent(adapter, position);
                                        ToastUtils.show("文案已复制到剪切板中，请直接粘贴使用");
                                    }
                                }
                            });

                            linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    return position < mAdapter.getData().size() ? (int) (mAdapter.getData().get(position).getField(CommonOb.MultipleFields.SPAN_SIZE)) : 12;
                                }
                            });

                            // is_can comes from the outer data object and is_collect from
                            // good_detail.
                            is_cut = goods.getIntValue("is_can");
                            isCollect = goodDetail.getIntValue("is_collect") == 1 ? true : false;
                            mClickListener.setCollect(isCollect);

                            //规格选择
                            JSONArray skuArrays = goodDetail.getJSONArray("skuData");
                            skuDataBeans = JSONObject.parseArray(JSONObject.toJSONString(skuArrays), SkuDataBean.class);


                            //是否为砍价详情

                            if (bargainId != 0) {
                                JSONObject bargainObj = goods.getJSONObject("bargain_data");
                                now_price = bargainObj.getDoubleValue("now_price");
                            }
                        }
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    @Override
    public void onLoadMoreRequested() {
    }

    /**
     * Loads one page of 10 open groups for group_id into memberList and shows them in
     * TuanDoMemberPop. The popup pages through loadMore, which calls this method again, and its
     * dismiss resets the page, the list and the popup.
     */
    public void getPTMember() {
        final Call call = RestClient.builder()
                .url("v1/group-buy-new/group-doing-info")
                .params("group_id", group_id)
                .params("page", goMemberPage)
                .params("pageSize", 10)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        int count;

                        JSONArray detailObjects = dataObject.getJSONArray("data");
                        count = detailObjects == null ? 0 : detailObjects.size();
                        // Each open group becomes a row of type 605. differ_time is multiplied by
                        // 1000, so 90 is stored as 90000.
                        for (int i = 0; i < count; i++) {
                            JSONObject memberObject = detailObjects.getJSONObject(i);
                            MultipleItemEntity item = MultipleItemEntity.builder()
                                    .setItemType(605)
                                    .setField(CommonOb.CommonFields.ID, memberObject.getIntValue("group_id"))
                                    .setField(CommonOb.CommonFields.NUMBER, memberObject.getIntValue("differ_num"))//还差人数
                                    .setField(CommonOb.CommonFields.TIME, 1000 * memberObject.getLongValue("differ_time"))//时间
                                    .setField(CommonOb.MultipleFields.NAME, memberObject.getString("nickname"))
                                    .setField(CommonOb.MultipleFields.IMAGE_URL, memberObject.getString("avatar"))
                                    .setField(CommonOb.MultipleFields.GOODS_ID, memberObject.getString("group_sn"))
                                    .setField(CommonOb.MultipleFields.STATUS, memberObject.getIntValue("group_is_join"))
                                    .setField(CommonOb.MultipleFields.ORDER_ID, memberObject.getString("order_id"))
                                    .build();

                            memberList.add(item);
                        }

                        // The popup is built once around memberList. Later pages add to the same
                        // list, and the adapter completes loading on it.
                        if (memberPop == null) {
                            memberPop = new TuanDoMemberPop(mContext, memberList);
                            memberPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    goMemberPage = 1;
                                    memberList.clear();
                                    memberPop = null;
                                }
                            });
                        }
                        memberPop.setInnerLoaderMore(GoodDetailDelegate.this);
                        if (!memberPop.isShowing()) {
                            memberPop.showPopupWindow();//弹出
                        }

                        // An empty page tells the adapter there is no more data. Otherwise loading
                        // is marked complete so the next scroll can ask for the next page.
                        if (count == 0) {//条目没数据
                            memberPop.madapter.loadMoreEnd();
                        } else {
                            memberPop.madapter.loadMoreComplete();
                        }
                        goMemberPage++;
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);

    }


    /**
     * Offered when the good is out of stock and no restock was requested yet: one choice closes
     * the page, the other sends the restock request.
     */
    private void showGetMoreApply() {
        GoodGetMoreApplyPop pop = new GoodGetMoreApplyPop(mContext, new GoodGetMoreApplyPop.OnClickLisetner() {
            @Override
            public void onWatchMore() {
                finish();
            }

            @Override
            public void onGetMore() {
                replenishment();
            }
        });
        pop.showPopupWindow();
    }

    /**
     * Each non-empty image URL and the video URL goes through the storage permission check on its
     * own. A null image list or empty video URL is skipped.
     */
    private void downPicAndVideo(String videoUrl, List<String> imgList) {
        if (imgList != null) {
            for (String url :
                    imgList) {
                if (!TextUtils.isEmpty(url))
                    // 保存到本地
                    GoodDetailDelegatePermissionsDispatcher.downPicture1WithPermissionCheck(GoodDetailDelegate.this, url);
            }
        }

        if (!TextUtils.isEmpty(videoUrl)) {
            GoodDetailDelegatePermissionsDispatcher.downVideo1WithPermissionCheck(GoodDetailDelegate.this, videoUrl);
        }
    }


    /**
     * Copies the row's TITLE text to the clipboard as plain text.
     */
    private void copyContent(BaseQuickAdapter adapter, int position) {
        MultipleItemEntity item = (MultipleItemEntity) adapter.getItem(position);
        String label = item.getField(CommonOb.MultipleFields.TITLE);
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("发圈文案", label);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Read from the first profile row in onCreate and used as the uid in the share link. It stays
     * 0 without a signed-in profile.
     */
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, which has already set up the views that findViewById needs
        // below.
        List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
        if (list.size() > 0) {
            UserProfile profile = list.get(0);
            userId = profile.getUserId();
        }

        // Start of the stay time used by the leave check in onDestroy.
        start_time = TimeUtils.getNowMills();

        voiceImg = findViewById(R.id.voice_open);
        voiceImg.setImageResource(R.drawable.ic_voice_close);
        // Each tap flips the mute state and its icon, then posts the new state on RxBus as
        // "action_voice". useRxBus returning true is what enables RxBus for this activity.
        voiceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMute) {
                    isMute = false;
                    voiceImg.setImageResource(R.drawable.ic_voice_open);
                } else {
                    isMute = true;
                    voiceImg.setImageResource(R.drawable.ic_voice_close);
                }
                RxBus.getDefault().post(new MessageEvent<>("action_voice", isMute));
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The video player handles back first, for example to leave full screen. Only when it does
        // not handle it does the page close.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Open popups are dismissed before the activity goes away.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (memberPop != null && memberPop.isShowing()) {
            memberPop.dismiss();
        }
        end_time = TimeUtils.getNowMills();
        //收集的数据不多于1条且时间差小于2秒定义为直接离开
        if (mCollections.size() <= 1 && Math.abs(end_time - start_time) < DEFALUT_LEAVE_TIME)
            isleave = true;

        // The list is cleared after it is counted, so dataCollection below sends only the leave or
        // stay record built next.
        mCollections.clear();
        Jzvd.releaseAllVideos();

        //数据采集逻辑 离开商品详情
        statisticItem.setField(CommonOb.CommonFields.TIME_START, start_time);
        statisticItem.setField(CommonOb.CommonFields.TIME_END, end_time);
        statisticItem.setField(CommonOb.CommonFields.ID, id_2);
        if (isleave) {
            addCollection("goods_detail", StatisticAction.ACTION_DIRECT_LEAVE, DataCoverUtil.coverToJson_stayGoodsDetail(statisticItem), TimeUtils.getNowMills(), (Integer) Latte.getConfiguration(ConfigKeys.USERID));
        } else {
            addCollection("goods_detail", StatisticAction.ACTION_STAY, DataCoverUtil.coverToJson_stayGoodsDetail(statisticItem), TimeUtils.getNowMills(), (Integer) Latte.getConfiguration(ConfigKeys.USERID));
        }
        dataCollection();
        super.onDestroy();
    }


    @Override
    public void onMessageEvent(MessageEvent msg) {
        super.onMessageEvent(msg);
        String action = msg.getAction();
        // A spec change in the list stores the SKU id, the names, the properties and the price
        // gap, then writes the names into the first row of type 56 and stops there.
        if ("good_detail_standard_change".equals(action)) {
            //规格数据改变
            MultipleItemEntity data = (MultipleItemEntity) msg.getData();
            mSkuId = (int) data.getField(CommonOb.MultipleFields.ID);
            mStandardSelectNames = data.getField(CommonOb.MultipleFields.TEXT);
            mStandardSelectIds = data.getField(CommonOb.MultipleFields.ORDER_ID);
            diffFee = (double) data.getField(CommonOb.MultipleFields.TAG);

            List<MultipleItemEntity> allData = mAdapter.getData();
            int size = allData.size();
            for (int i = 0; i < size; i++) {
                int itemType = mAdapter.getItemViewType(i);
                if (itemType == 56) {
                    MultipleItemEntity standardItem = allData.get(i);
                    standardItem.setField(CommonOb.MultipleFields.TEXT, mStandardSelectNames);
                    mAdapter.setData(i, standardItem);
                    return;
                }
            }
        } else if ("vip_success".equals(action) || "sign_in".equals(action) || "tuan_join".equals(action)) {
            isRefresh = true;
        }
    }


    /**
     * 添加收藏
     */
    public void addCollect() {
        // On success the collect flag and the list's click listener both change to collected, and
        // "collect_change" tells other screens.
        final Call call = RestClient.builder()
                .url("v1/goods-collect/collect")
                .loader(_mActivity)
                .params("goods_id", id_2)
                .success(new ISuccess() {

                    @Override
                    public void onSuccess(String response) {
                        showMessage("添加收藏成功");
                        isCollect = true;
                        mClickListener.setCollect(true);
                        EventBus.getDefault().post(new MessageEvent<>("collect_change", "hhh"));
                    }

                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }

    /**
     * 取消收藏
     */
    public void removeCollect() {
        // Mirror of addCollect: after a successful delete the flag goes back to false on both.
        final Call call = RestClient.builder()
                .url("v1/goods-collect/del")
                .loader(_mActivity)
                .params("goods_id", id_2)
                .success(new ISuccess() {

                    @Override
                    public void onSuccess(String response) {
                        showMessage("取消收藏成功");
                        isCollect = false;
                        mClickListener.setCollect(false);
                        EventBus.getDefault().post(new MessageEvent<>("collect_change", "hhh"));
                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }


    /**
     * 刷新评价
     *
     * @param state 评论类型
     */
    public void refreshEvaluate(int state) {
        // Resets the comment page and stores the type. No request is sent from here.
        page = 1;
        is_pic = state;
    }

    //滚动到评论处
    public void scrollToComment() {
        // Like the tab loops, this does not break, so it ends on the last row of type 69.
        int size = mAdapter.getData().size();
        for (int j = 0; j < size; j++) {
            if (69 == mAdapter.getItemViewType(j)) {
                scrollToPosition(j);
            }
        }
    }

    /**
     * 查看大图
     *
     * @param url
     * @param v
     */
    public void showImageBig(String url, View v) {
        // Opens a full-screen preview of one image URL with a close button and drag-to-close.
        ImagePreview.getInstance()
                .setContext(mContext)
                .setImage(url)
                .setShowIndicator(false)
                .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                .setShowCloseButton(true)
                .setEnableDragClose(true)
                // 开启预览
                .start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results to the PermissionsDispatcher helper, which then runs the
        // method that was waiting or calls the denied and never-ask handlers below.
        GoodDetailDelegatePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 图片保存
     *
     * @param bitmap
     * @param mimgUrl
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void saveBitmap(Bitmap bitmap, String mimgUrl) {
        //创建分享图
        ShareBitmapLayout layout = new ShareBitmapLayout(mContext);
        String path = layout.createShareFileByUtil(bitmap, mimgUrl);
        showMessage("图片保存成功到：" + path);
    }


    /**
     * Stay time in ms under which a visit with at most one record counts as a direct leave.
     */
    private static final int DEFALUT_LEAVE_TIME = 2000;

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void saveShowRationale(PermissionRequest request) {
        showRationaleDialog(request);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onSavePerinissionDenied() {
        showMessage("不允许保存图片进行分享");
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onSaveNeverAskAgain() {
        showMessage("永久拒绝存储权限");
    }

    //下载图片
    public void downPicture(String url) {
        // Shows the loader before the permission check. downPicture1 stops it whether the download
        // succeeds or fails.
        LatteLoader.newInstace().showLoading(mContext);
        GoodDetailDelegatePermissionsDispatcher.downPicture1WithPermissionCheck(GoodDetailDelegate.this, url);
    }

    private static final RequestOptions OPTIONS = new RequestOptions()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate();

    /**
     * 下载保存图片
     *
     * @param url
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void downPicture1(String url) {
        // The download runs on the io scheduler. future.get() blocks that thread until Glide has
        // the full-size file in its cache. The file is copied to Pictures/<app name>/<md5 of
        // URL>.jpg, so one URL maps to one file and an existing file is not copied again.
        Observable.just(url)
                .subscribeOn(Schedulers.io())
                .map(imgUrl -> {
                    FutureTarget<File> future = GlideApp.with(Latte.getApplicationContext())
                            .load(imgUrl)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    File cacheFile = future.get();
                    File absoluteFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    File appDir = new File(absoluteFile, AppUtils.getAppName());
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    String name = MD5Util.md5Encode(imgUrl) + ".jpg";
                    File file = new File(appDir, name);
                    if (!file.exists()) {
                        boolean isOk = FileUtils.copy(cacheFile, file);
                        if (isOk) {
                            String path = file.getAbsolutePath();
                            //保存图片后发送广播通知更新数据库
                            try {
                                // The copy is also put into the MediaStore images table and a
                                // media scan is asked for, so the gallery lists it. A failure here
                                // is only printed, and the copied file stays.
                                if (mContext != null) {
                                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), path, name, null);
                                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return file.getAbsolutePath();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LatteLoader.newInstace().stopLoading();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    LatteLoader.newInstace().stopLoading();
                });
    }

    //下载单个视频到相册
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void downVideo1(String url) {
        // Runs once storage permission is granted; it starts the video download.
        downLoadFile(url);

    }


    /**
     * 下载视频到指定路径
     *
     * @param path
     * @param <T>
     */
    public <T> void downLoadFile(String path) {
        String url = path;
        // The target is Movies/<app name>/<md5 of URL>.mp4, so the same URL always maps to the
        // same file name.
        String name = MD5Util.md5Encode(url) + ".mp4";
        String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsoluteFile() + "/" + AppUtils.getAppName();
        File file = new File(fileName, name);
        File aimFile = new File(fileName);
        if (!aimFile.exists())
            aimFile.mkdirs();
        // A file that already exists under that name ends the method, so each URL is saved at
        // most once; a failed download deletes its file, so a later attempt fetches it again.
        if (!file.exists()) {
            try {
                // The empty file is created before the request starts, which is why the failure
                // paths below delete it.
                boolean done = file.createNewFile();
                Log.e("GoodDetail", "" + done);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            OkHttpClient client = new OkHttpClient();
            okhttp3.Call call1 = client.newCall(request);
            // The OkHttp request runs asynchronously on a new client. This method returns at once,
            // and both callbacks run off the main thread.
            call1.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull okhttp3.Call call, IOException e) {
                    e.printStackTrace();
                    file.delete();
                }

                @Override
                public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) throws IOException {
                    // A non-2xx response closes the body and removes the empty file, so nothing
                    // partial stays under that name.
                    if (!response.isSuccessful()) {
                        response.close();
                        file.delete();
                        return;
                    }
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len;
                    FileOutputStream fos = null;
                    try {
                        response.body().contentLength();
                        is = response.body().byteStream();
                        fos = new FileOutputStream(file);
                        // Streams the body in 2048-byte chunks. After the flush a media scan is
                        // asked for, so the video shows in the gallery.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        Latte.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();

                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                }
            });
        }
    }

    /**
     * Resets comment paging and reloads the same kind of detail that onBindView chose.
     */
    public void onRefresh() {
        page = 1;
        isSetCommentType = false;
        if (isPt)
            getPTDetail();
        else
            getDetail();
    }

    private void showGetMoreSuccess() {
        GoodGetMoreSuccessPop pop = new GoodGetMoreSuccessPop(mContext);
        pop.showPopupWindow();
    }

    /**
     * Called by TuanDoMemberPop when its list wants more rows; it fetches the next page of open
     * groups.
     */
    @Override
    public void loadMore() {
        getPTMember();
    }

    /**
     * Page state chosen by getGoodsType. Button labels, the buy button's action and the spec
     * popup's JSON source all depend on it.
     */
    private GoodTypes mGoodType = GoodTypes.GOOD_TYPE_NORMAL_MEMBER;

    //按钮显示逻辑
    private void showButtons() {
        // Only the states listed here change the buttons. Several states hide add-to-cart or
        // remove the buy click handler, and only the requested-restock state makes add-to-cart
        // visible again.
        switch (mGoodType) {
            case GOOD_TYPE_NORMAL_MEMBER:
                mTvBuy.setText("立即购买");
                mTvAddCart.setText("加入购物车");
                break;
            case GOOD_TYPE_NORMAL_STORE:
                //分享赚钱
                mTvBuy.setText("分享赚￥" + share_fee);
                mTvAddCart.setText("自购省￥" + diffFee);
                break;
            case GOOD_TYPE_PT_MEMBER:
                //普通客户
                mTvBuy.setText("开团购\n￥" + member_group_price);
                mTvAddCart.setText("单独购\n￥" + priceDiff);
                break;
            case GOOD_TYPE_PT_PREVIEW:
                mTvAddCart.setVisibility(View.GONE);
                mTvBuy.setOnClickListener(null);
                mTvBuy.setText("即将开团");
                mTvBuy.setBackgroundColor(Color.parseColor("#E97E89"));
                break;
            case GOOD_TYPE_PT_STORE:
                mTvBuy.setText("开团赚\n￥" + realBkDiff);//砍的价格
                mTvAddCart.setText("单独购\n￥" + priceDiff);
                break;
            case GOOD_TYPE_COUPON:
                mTvAddCart.setVisibility(View.GONE);
                mTvBuy.setText("立即兑换");
                break;
            case GOOD_TYPE_INTEGRAL_ENOUGH:
                mTvAddCart.setVisibility(View.GONE);
                mTvBuy.setText("立即兑换");
                break;
            case GOOD_TYPE_NORMAL_OUT_OF_STOCK_REQUEST:
                mTvAddCart.setVisibility(View.GONE);
                mTvBuy.setText("求补货");
                // Out of stock with no request yet: besides relabeling, the restock offer popup
                // opens as soon as the page loads.
                showGetMoreApply();
                break;
            case GOOD_TYPE_NORMAL_PREVIEW:
                mTvAddCart.setVisibility(View.GONE);
                mTvBuy.setOnClickListener(null);
                mTvBuy.setText(goodsSaleTime + "  即将开抢");
                break;
            case GOOD_TYPE_NORMAL_OUT_OF_STOCK_REPLENISH_REQUEST:
                mTvBuy.setVisibility(View.GONE);
                mTvAddCart.setOnClickListener(null);
                mTvAddCart.setText("已请求补货");
                mTvAddCart.setVisibility(View.VISIBLE);
                break;
            case GOOD_TYPE_INTEGRAL_ENOUGH_NOT:
                mTvBuy.setVisibility(View.GONE);
                mTvAddCart.setText("积分不足");
                break;
            case GOOD_TYPE_TAKE_OFF:
                mTvAddCart.setVisibility(View.GONE);
                mTvBuy.setText("该商品已下架");
                mTvBuy.setOnClickListener(null);
                break;
        }
    }

    /**
     * Checked in a fixed order, and the first match wins: sale not started (3), taken off (1), out
     * of stock, integral, coupon, then member type. Example: goods_sale_type 2, in stock, not
     * integral, no coupon, not PT and member type 2 gives NORMAL_STORE; the same good with no
     * profile (-1) gives NORMAL_MEMBER.
     */
    private void getGoodsType() {
        //预约未开始的规则
        if (goodsSaleType == 3) {
            if (isPt) {
                mGoodType = GoodTypes.GOOD_TYPE_PT_PREVIEW;
            } else {
                mGoodType = GoodTypes.GOOD_TYPE_NORMAL_PREVIEW;
            }
        } else if (goodsSaleType == 1) {
            mGoodType = GoodTypes.GOOD_TYPE_TAKE_OFF;
        } else if (is_out_of_stock == 1) {
            // A request already sent shows the disabled "requested" state; otherwise the page
            // offers to request a restock.
            if (is_replenish_request == 1)
                mGoodType = GoodTypes.GOOD_TYPE_NORMAL_OUT_OF_STOCK_REPLENISH_REQUEST;
            else
                mGoodType = GoodTypes.GOOD_TYPE_NORMAL_OUT_OF_STOCK_REQUEST;

        } else {
            if (is_integral == 1) {
                if (is_enough_integral == 1) {
                    mGoodType = GoodTypes.GOOD_TYPE_INTEGRAL_ENOUGH;
                } else {
                    mGoodType = GoodTypes.GOOD_TYPE_INTEGRAL_ENOUGH_NOT;
                }
            } else if (is_coupon_convert == 1) {
                mGoodType = GoodTypes.GOOD_TYPE_COUPON;
            } else {
                if (isPt) {
                    // A member type above 1 selects the store variants, which show earnings and
                    // savings instead of plain prices.
                    if (mMemberType > 1) {
                        mGoodType = GoodTypes.GOOD_TYPE_PT_STORE;
                    } else {
                        mGoodType = GoodTypes.GOOD_TYPE_PT_MEMBER;
                    }
                } else {
                    if (mMemberType > 1) {
                        mGoodType = GoodTypes.GOOD_TYPE_NORMAL_STORE;
                    } else {
                        mGoodType = GoodTypes.GOOD_TYPE_NORMAL_MEMBER;
                    }
                }
            }

        }
    }

    //获取个人信息
    private void getShareMemberInfo() {
        // Loads the user's nickname and avatar for the share poster. An empty nickname, or a
        // failed request, falls back to the first local profile row.
        final Call mCall = RestClient.builder()
                .url("v1/member/member-profile")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        JSONObject data = jsonObject.getJSONObject("data");
                        mShareAvatar = data.getString("avatar");
                        mShareName = data.getString("nickname");
                        if (TextUtils.isEmpty(mShareName)) {
                            try {
                                List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
                                if (list != null && list.size() > 0) {
                                    profile = list.get(0);
                                    mShareAvatar = profile.getAvatar();
                                    mShareName = profile.getName();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }

                        int i = 0;
                        // Every type 93 row gets the share avatar and name set above. The index i
                        // is kept by hand because setData needs the position.
                        for (MultipleItemEntity siegeItem : mAdapter.getData()) {
                            if (siegeItem.getItemType() == 93) {
                                siegeItem.setField(CommonOb.MultipleFields.BANNERS, mShareAvatar).setField(CommonOb.MultipleFields.NAME, mShareName);
                                mAdapter.setData(i, siegeItem);
                            }
                            i++;
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // On failure only the share fields are set from the local profile; list
                        // rows are not updated on this path.
                        try {
                            List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
                            if (list != null && list.size() > 0) {
                                profile = list.get(0);
                                mShareAvatar = profile.getAvatar();
                                mShareName = profile.getName();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                })
                .build()
                .get();
        mCalls.add(mCall);

    }

    @Override
    public boolean useRxBus() {
        return true;
    }
}
