/*
 * Shows the waiting page for a scheduled live stream: the room header, a countdown, a reminder
 * (reservation) button, a paged grid of goods and a share popup. onCreate must run before
 * onBindView, because it builds the adapter and its first header item from the "json" argument,
 * and onBindView then attaches that adapter to a 12-span grid. It also fills the header views and
 * asks the server whether the signed-in user has already reserved. The is_pre_mark and
 * pre_mark_num fields are shared between the status query and the reserve request, whose success
 * handler flips both fields and restyles the button. Goods pages are appended on each load-more
 * callback, and sharing builds QR-stamped share entities once before opening the popup.
 */
package mall.jzwp.live;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.GlobleRecyclerError;
import com.qualeza.latte.ShareBitmapLayout;
import com.qualeza.latte.app.AccountManager;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.ImageOptionUtils;
import com.qualeza.latte.util.QRCodeUtil;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import mall.jzwp.live.adapter.LiveWaitGoodAdapter;
import mall.jzwp.live.config.LiveMethod;
import mall.jzwp.live.util.LiveShareUtil;
import mall.jzwp.live.widget.LiveSharePopuwindow;
import mall.jzwp.live.widget.LiveSortGridDecoration;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;

@RuntimePermissions
public class LiveWaitDelegate1 extends BaseFragment implements LiveWaitGoodAdapter.OnShareListenner, LiveWaitGoodAdapter.OnPreCommitListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Filled by ButterKnife from the layout returned by setLayout; none of these views can be used
     * before onBindView.
     */
    @BindView(R2.id.toolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.btn_commit)
    AppCompatButton mBtnCommit;
    @BindView(R2.id.icon_back)
    AppCompatImageButton mIconBack;
    @BindView(R2.id.icon)
    AppCompatImageView mIvAvatar;
    @BindView(R2.id.tv_name)
    AppCompatTextView mTvName;
    @BindView(R2.id.tv_subtitle)
    AppCompatTextView mTvSubtitle;
    @BindView(R2.id.tv_right)
    AppCompatTextView mTvRight;
    @BindView(R2.id.countdownView)
    CountdownView countdownView;
    /**
     * Created in onCreate over goodsAll, so every addData call also grows that list.
     */
    private LiveWaitGoodAdapter mAdapter;
    /**
     * 是否预告登录
     * 1是0否
     */
    private int is_pre_mark = 0;
    /**
     * 倒计时
     */
    private int diffCutDownTime = 0;
    /**
     * 预告标题
     */
    String content_introduce;
    /**
     * 主播主页场景ID
     */
    String room_key;
    /**
     * 主播名称
     */
    String room_name;
    /**
     * 预获取场景ID
     */
    String scene_key;
    /**
     * 直播头像
     */
    String head_picture;
    /**
     * 预获取直播人数
     */
    int pre_mark_num;

    /**
     * Set from "posters_url" in the argument JSON.
     */
    private String shareUrlImg;
    /**
     * 分享图片引擎
     */
    private List<MultipleItemEntity> shareDatas = new ArrayList<>();
    /**
     * Rebuilt on every showShareWindow call over the shared shareDatas list.
     */
    private LiveSharePopuwindow sharePopuwindow;

    /**
     * Holds the images to share; onCreate adds only the thumbnail_url, and only when the argument
     * JSON is non-empty.
     */
    private List<String> mShareImgs = new ArrayList<>();
    private String thumbnail_url;
    /**
     * Stays null until qrCode first runs, and onShare uses that null to decide whether the share
     * entities still need building.
     */
    private Bitmap shareMini;

    /**
     * Passed as the "appLive" extra whenever an unsigned user is routed to the sign-in page.
     */
    public static int ISAPPLIVE = -99;
    private int page = 1;
    /**
     * Total span count of the grid: full-width rows take 12 spans and each good takes 6, so two
     * goods share a row.
     */
    private int MAX_GRIDE_VIEW_NUMBER = 12;
    private List<MultipleItemEntity> goodsAll = new ArrayList<>();
    /**
     * Makes the type-4 title row get added only once, just before the first good of the first
     * non-empty page.
     */
    private boolean isAddTitle = false;
    /**
     * Set by a header tap, so the reserve request is sent once the status query answers.
     */
    private boolean isMarkAfterQuery = false;

    public static Fragment newInstance(String json) {
        LiveWaitDelegate1 liveWaitDelegate1 = new LiveWaitDelegate1();
        Bundle args = new Bundle();
        args.putString("json", json);
        liveWaitDelegate1.setArguments(args);
        return liveWaitDelegate1;
    }

    @Override
    public Object setLayout() {
        return R.layout.activity_live_wait;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // The layout manager and span lookup are set here, after the adapter was created in
        // onCreate, because the lookup reads mAdapter's data.
        setStatusBarHeight(mLayoutToolbar);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new LiveSortGridDecoration(mContext, 2));
        // Catches IndexOutOfBoundsException from a layout pass and only prints it, so the grid
        // skips that pass instead of throwing.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), MAX_GRIDE_VIEW_NUMBER) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the data, such as the load-more footer, fall through to a full
                // 12-span width.
                if (position < mAdapter.getData().size()) {
                    // Reads each entity's own span: 12 for the header and title rows, 6 for a
                    // good.
                    int spanSize = mAdapter.getData().get(position).getField(CommonOb.MultipleFields.SPAN_SIZE);
                    return spanSize;
                }
                return MAX_GRIDE_VIEW_NUMBER;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // These header values were parsed in onCreate; an empty argument leaves them null or 0, so
        // the subtitle reads "0人预约".
        GlideApp.with(mContext).load(head_picture).apply(ImageOptionUtils.getCircleAvatarOptions()).into(mIvAvatar);
        mTvSubtitle.setText(pre_mark_num + "人预约");
        // diffCutDownTime is already in milliseconds, for example a countdown_start_time of 90
        // becomes 90000.
        countdownView.start(diffCutDownTime);
        if (EmptyUtils.isNotEmpty(room_name)) {
            mTvName.setText(room_name);
        }
        // Sets is_pre_mark and the button style from the server before the user can rely on the
        // button.
        preGetMePreMarkLiveRoom();
        initEvent();
    }

    private void initEvent() {
        mIconBack.setOnClickListener(v -> {
            getActivity().finish();
        });
        mBtnCommit.setOnClickListener(v -> {
            // Unsigned users are sent to sign-in and no request is made.
            if (!AccountManager.isSignIn()) {
                ARouter.getInstance().build("/mine/sign")
                        .withInt("appLive", ISAPPLIVE).navigation();
                return;
            }
            // Sends the locally held state: 1 asks to cancel the reservation and 0 asks to
            // reserve.
            preMarkLiveRoom(is_pre_mark);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new LiveWaitGoodAdapter(goodsAll);
        mAdapter.setOnPreCommitListener(this);
        mAdapter.setOnShareListenner(this);
        // Expects the string stored by newInstance; "live_room" must be present when the JSON is
        // non-empty, since its fields are read without a null check.
        String json = getArguments().getString("json");
        if (EmptyUtils.isNotEmpty(json)) {
            JSONObject jo = JSON.parseObject(json);
            content_introduce = jo.getString("title");
            JSONObject live_room = jo.getJSONObject("live_room");
            room_key = live_room.getString("room_key");
            room_name = live_room.getString("room_name");
            scene_key = jo.getString("scene_key");
            head_picture = live_room.getString("head_picture");
            pre_mark_num = jo.getIntValue("pre_mark_num");
            shareUrlImg = jo.getString("posters_url");
            // Seconds from the server are turned into milliseconds for the countdown.
            diffCutDownTime = jo.getIntValue("countdown_start_time") * 1000;
            thumbnail_url = jo.getString("thumbnail_url");
            mShareImgs.add(thumbnail_url);
        }
        // The type-3 header is always the first adapter item, full width, carrying the thumbnail,
        // title and countdown, even when no JSON was given.
        MultipleItemEntity entity = MultipleItemEntity.builder()
                .setItemType(3)
                .build();
        entity.setField(CommonOb.CommonFields.URL, thumbnail_url);
        entity.setField(CommonOb.CommonFields.TITLE, content_introduce);
        entity.setField(CommonOb.CommonFields.TIME, diffCutDownTime);
        entity.setField(CommonOb.MultipleFields.SPAN_SIZE, MAX_GRIDE_VIEW_NUMBER);
        mAdapter.addData(entity);
    }

    /**
     * 直播预约
     */
    private void preMarkLiveRoom(int pre_mark) {
        // The success lambda branches on the pre_mark argument, not on the field, so it reflects
        // the state that was sent. Example: with pre_mark 0 and pre_mark_num 10, success sets
        // is_pre_mark to 1 and shows "11人预约"; with pre_mark 1 the count drops back and is_pre_mark
        // returns to 0.
        RestClient.builder()
                .url(LiveMethod.LIVE_PRE_MARK)
                .params("scene_key", scene_key)
                .params("is_pre_mark", pre_mark)
                .raw()
                .success(response -> {
                    // Toast text for the cancel path; the reserve branch swaps it for "开播提醒".
                    String isPre = "取消提醒";
                    if (pre_mark != 0) {
                        is_pre_mark = 0;
                        pre_mark_num--;
                        mTvSubtitle.setText(pre_mark_num + "人预约");
                        mBtnCommit.setText("开播提醒");
                        mBtnCommit.setBackgroundResource(R.drawable.shape_live_wait_commit);
                        mBtnCommit.setTextColor(mContext.getResources().getColor(R.color.item_white_txt_FFFFFF));
                    } else {
                        pre_mark_num++;
                        mTvSubtitle.setText(pre_mark_num + "人预约");
                        isPre = "开播提醒";
                        is_pre_mark = 1;
                        mBtnCommit.setText("取消提醒");
                        mBtnCommit.setBackgroundResource(R.drawable.shape_live_wait_cancel);
                        mBtnCommit.setTextColor(mContext.getResources().getColor(R.color.ec_gray_aaaaaa));
                    }
                    ToastUtils.show(isPre);
                })
                .error(new GlobleError() {
                })
                .build()
                .postRaw();
    }

    /**
     * 查看登录用户是否预约直播间
     */
    private void preGetMePreMarkLiveRoom() {
        // Besides restyling the button, this is how a header tap reaches the reserve request:
        // onCommitPre sets isMarkAfterQuery and the success handler below sends it.
        RestClient.builder()
                .url(LiveMethod.LIVE_LOGIN_PRE_MARK)
                .params("scene_key", scene_key)
                .raw()
                .success(response -> {
                    JSONObject jo = JSON.parseObject(response);
                    JSONObject data = jo.getJSONObject("data");
                    // Replaces the local state with the server's value, so the following reserve
                    // request toggles from the real state.
                    is_pre_mark = data.getIntValue("is_pre_mark");
                    if (is_pre_mark != 0) {
                        mBtnCommit.setText("取消提醒");
                        mBtnCommit.setBackgroundResource(R.drawable.shape_live_wait_cancel);
                        mBtnCommit.setTextColor(mContext.getResources().getColor(R.color.ec_gray_aaaaaa));
                    } else {
                        mBtnCommit.setText("开播提醒");
                        mBtnCommit.setBackgroundResource(R.drawable.shape_live_wait_commit);
                        mBtnCommit.setTextColor(mContext.getResources().getColor(R.color.item_white_txt_FFFFFF));
                    }
                    if (isMarkAfterQuery) {
                        // Cleared before preMarkLiveRoom is called so that one tap produces
                        // exactly one reserve request.
                        isMarkAfterQuery = false;
                        preMarkLiveRoom(is_pre_mark);
                    }
                })
                .error(new GlobleError())
                .build()
                .postRaw();
    }

    private void showShareWindow() {
        {
            // Uses shareDatas as filled by qrCode, one entity per share image.
            sharePopuwindow = new LiveSharePopuwindow(mContext, shareDatas);
            sharePopuwindow.setListener(new LiveSharePopuwindow.OnShareLisener() {
                @Override
                public void onShare(Bitmap bitmap, String s) {
                    LiveShareUtil.shareBitmap(bitmap);
                }

                @Override
                public void onSave(Bitmap bitmap, String s) {
                    /** 去保存图片 */
                    LiveWaitDelegate1PermissionsDispatcher.saveBitmapWithPermissionCheck(LiveWaitDelegate1.this, bitmap, s);
                }
            });
            sharePopuwindow.showPopupWindow();
        }
    }

    private void qrCode(boolean show) {
        // Encodes a fixed download page as a 100×100 black-on-white QR bitmap, which every share
        // entity below carries in its TEXT field.
        shareMini = QRCodeUtil.createQRCodeBitmap("https://a.app.qq.com/o/simple.jsp?pkgname=mall.weizhegou.shop", 100, 100, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        int size = mShareImgs.size();
        // Appends to shareDatas without clearing it, which is why onShare calls this only while
        // shareMini is still null.
        for (int i = 0; i < size; i++) {
            MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.IMAGE_URL, mShareImgs.get(i))
                    .setField(CommonOb.MultipleFields.TEXT, shareMini)
                    .build();
            shareDatas.add(entity);
        }
        if (show) {
            showShareWindow();
        }
    }


    /**
     * 创建本地分享图
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveBitmapWithShare(Bitmap shareBitmap, String shareText, String shareImage) {
        String path = new ShareBitmapLayout(mContext).createShareFileByUtil(shareBitmap, shareImage);
    }

    /**
     * 创建本地分享图
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveBitmap(Bitmap shareBitmap, String shareImage) {
        // Writes the bitmap to a file through ShareBitmapLayout and shows the returned path to the
        // user.
        String path = new ShareBitmapLayout(mContext).createShareFileByUtil(shareBitmap, shareImage);
        showMessage("图片保存成功到：" + path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the PermissionsDispatcher helper built from the @NeedsPermission
        // methods, so a granted request continues into saveBitmap.
        LiveWaitDelegate1PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void getList() {
        // Its only caller here is onLoadMoreRequested, so each load-more fetches the page
        // currently held in page, starting at 1.
        Call call = RestClient.builder()
                .url(LiveMethod.LIVE_GET_GOOD_V)
                .params("scene_key", scene_key)
                .params("page", page)
                .raw()
                .success(response -> {
                    JSONObject jo = JSON.parseObject(response);
                    JSONObject data = jo.getJSONObject("data");
                    JSONArray dataArray = data.getJSONArray("data");
                    // A missing "data" array counts as an empty page.
                    int size = dataArray == null ? 0 : dataArray.size();
                    List<MultipleItemEntity> items = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject joo = dataArray.getJSONObject(i);
                        int id = joo.getIntValue("merchant_goods_id");
                        int rank = joo.getIntValue("code_no");
                        double shop_price = joo.getDoubleValue("price");
                        String goods_name = joo.getString("title");
                        String thumbnail_url = joo.getString("thumbnail_url");//图片
                        if (!isAddTitle) {
                            MultipleItemEntity categoryEntity = MultipleItemEntity.builder()
                                    .setItemType(4)
                                    .setField(CommonOb.MultipleFields.SPAN_SIZE, MAX_GRIDE_VIEW_NUMBER)
                                    .build();
                            mAdapter.addData(categoryEntity);
                            isAddTitle = true;
                        }

                        MultipleItemEntity build = MultipleItemEntity.builder()
                                .setItemType(2)
                                .setField(CommonOb.MultipleFields.SPAN_SIZE, 6)
                                .build();
                        // Goods alternate by index within the page: even i gets margins left 12
                        // and right 6, odd i gets left 6 and right 12, so i=0 and i=1 fill one row
                        // symmetrically.
                        build.setField(CommonOb.CommonFields.ID, id)
                                .setField(CommonOb.MultipleFields.TITLE, goods_name)
                                .setField(CommonOb.GoodFields.SHOP_PRICE, shop_price)
                                .setField(CommonOb.MultipleFields.IMAGE_URL, thumbnail_url)
                                .setField(CommonOb.GoodFields.RANK, rank)
                                .setField(CommonOb.MultipleFields.LEFT, i % 2 == 0 ? 12 : 6)
                                .setField(CommonOb.MultipleFields.RIGHT, i % 2 == 1 ? 12 : 6)
                                .setField(CommonOb.CommonFields.TAG, scene_key)
                        ;
                        items.add(build);
                    }
                    // An empty page ends load-more with the footer hidden; any other page re-arms
                    // it.
                    if (size == 0) {
                        mAdapter.loadMoreEnd(true);
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                    mAdapter.addData(items);
                    // Advanced only on success, so a failed page is requested again on the next
                    // load-more.
                    page++;
                })
                .error(new GlobleRecyclerError(mAdapter))
                .build()
                .postRaw();
        mCalls.add(call);
    }

    @Override
    public void onShare() {
        // The first share builds the QR code and share entities and then opens the popup; later
        // shares reuse them.
        if (shareMini == null) {
            qrCode(true);
        } else {
            showShareWindow();
        }
    }

    @Override
    public String onCommitPre() {
        // Returns null for unsigned users after routing them to sign-in.
        if (!AccountManager.isSignIn()) {
            ARouter.getInstance().build("/mine/sign")
                    .withInt("appLive", ISAPPLIVE).navigation();
        } else {
            // The reserve request is sent once the status query answers, so the returned string is
            // the is_pre_mark held before either of them answers.
            isMarkAfterQuery = true;
            preGetMePreMarkLiveRoom();
            return String.valueOf(is_pre_mark);
        }
        return null;
    }


    @Override
    public void onLoadMoreRequested() {
        getList();
    }
}
