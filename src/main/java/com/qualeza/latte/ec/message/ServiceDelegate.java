/*
 * Runs a customer-service chat screen that exchanges JSON frames with a chat server over an OkHttp
 * WebSocket and shows them as rows in a RecyclerView. onBindView reads the launch extras, loads
 * the stored user profile, seeds the list with one time row and asks a REST endpoint for question
 * cards; a non-empty answer opens the socket through initCWebSocket when none exists yet. Every
 * incoming frame goes through onReceiveMessage, which dispatches first on "operation" and then on
 * "msg_type". The resulting MultipleItemEntity rows are added to the shared ServiceAdapter on the
 * UI thread. Outgoing chat text, uploaded media URLs, read notices and load-more requests are
 * serialized as CMessageData and sent on the single mWebSocket field, so a socket must exist
 * before any send. Pictures and videos are chosen through PictureSelector behind
 * runtime-permission checks, uploaded over REST, and then sent as messages that carry the returned
 * URL.
 */
package com.qualeza.latte.ec.message;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.tool.utility.text.MD5Util;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.request.target.Target;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlideEngine;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.ApiMethod;
import com.qualeza.latte.ec.ColorFields;
import com.qualeza.latte.ec.bean.CMessageData;
import com.qualeza.latte.ec.bean.ImMsgReadBean;
import com.qualeza.latte.ec.bean.MsgCode;
import com.qualeza.latte.ec.bean.SoketHistoryMessageBean;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.IError;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.loader.LatteLoader;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.widget.BottomDialog;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.log.LatteLogger;
import com.iceteck.silicompressorr.FileUtils;
import com.iceteck.silicompressorr.SiliCompressor;
import com.joanzapata.iconify.widget.IconTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;

@RuntimePermissions
public class ServiceDelegate extends BaseActivity implements ISocketConnectListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R2.id.layout_toolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.icon_back)
    IconTextView mIconBack;
    @BindView(R2.id.tv_title)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tv_right)
    AppCompatTextView mTvRight;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.edit_text)
    AppCompatEditText mEditText;
    @BindView(R2.id.icon_emoji)
    IconTextView mIconEmoji;
    @BindView(R2.id.icon_more)
    IconTextView mIconMore;
    /**
     * The input bar is made visible by onConnectShow, by onConnectShowC and by the notice
     * msg_types (1000, 1005, 2800, 1102, 1103). Each of those paths also enables pull-to-refresh.
     */
    @BindView(R2.id.layout_bottom)
    LinearLayoutCompat mLayoutBottom;//底部布局
    /**
     * Pull-to-refresh is disabled in intitRecyclerView and enabled when a session starts. It is
     * disabled again once a history page comes back shorter than mHistorySize, because no older
     * messages remain then.
     */
    @BindView(R2.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read from the "order" extra and passed to EcSocketListener in initWebSocket; it is 0 when
     * the chosen newInstance overload did not put it.
     */
    private int orderId;
    /**
     * Read from the "sale" extra and handed to EcSocketListener together with the other ids.
     */
    private int saleId;
    /**
     * Read from the "goods" extra; it reaches the server only through the EcSocketListener
     * constructor.
     */
    private int goodsId;
    /**
     * The "type" extra; it is passed to EcSocketListener. Local variables named type in
     * onReceiveMessage and normalMessage shadow it inside those methods.
     */
    private int type;


    /**
     * Created once in intitRecyclerView and then shared by every handler that adds or updates
     * rows. Most socket handlers check it for null before touching the list.
     */
    private ServiceAdapter mServiceAdapter = null;
    /**
     * Replaced with a new client by every initWebSocket or initCWebSocket call, so it always
     * refers to the client of the most recent socket.
     */
    private OkHttpClient okHttpClient;
    /**
     * The single socket that every send path uses: parseText, markComingMsg, loadMoreMessage,
     * setMsgRead and loadHistoryMessage all call send on it directly. Those methods therefore
     * require that initWebSocket or initCWebSocket has already run.
     */
    private WebSocket mWebSocket ;
    /**
     * Last socket handshake request; it is rebuilt together with okHttpClient on each connect.
     */
    private Request request;
    /**
     * Listener for the token-in-URL socket. Its heartbeat is cancelled before a replacement socket
     * is made, and again in onClose and on operation 7.
     */
    private EcSocketListener mWebSocketListener;
    /**
     * Listener for the socket opened by initCWebSocket. showBackClosedialog calls onCloseSession
     * on it whenever mWebSocket is set.
     */
    private CEcSocketListener mCWebSocketListenner;
    /**
     * Access token from the first stored UserProfile. It is appended to webSocketUrl and sent as
     * auth_key in every CMessageData frame. It stays "" when no profile exists.
     */
    private String token = "";
    private String mAvatar;
    private BottomDialog paramsDialog;
    /**
     * Page size sent with each operation-8 history request. A returned page with fewer entries
     * than this means no older history remains.
     */
    private int mHistorySize = 20;//加载数量
    /**
     * Taken from body.last_id of each operation-8 reply and sent back as last_id in the next
     * history request, so every page continues from where the previous one ended.
     */
    private int mLastId;//最后一次消息的id
    /**
     * Starts as the "service" extra (0 if absent) and is replaced by the session_id of an
     * operation-4 frame. Operation 1 and 3 messages whose session_id differs from it are ignored.
     */
    private int mSessionId;//session id
    /**
     * Numeric user id from the stored profile. It is sent as the string person_id in every
     * CMessageData frame.
     */
    private long userid;
    private String userName = "";
    /**
     * Limits the operation-5 notice to one display. The notice clears this flag, and operation 4
     * or msg_type 2020 sets it again.
     */
    private boolean isShowReconnect = true;
    /**
     * While true, pressing back asks for confirmation before leaving. Operation 7 (session ended)
     * clears it, so back then finishes at once.
     */
    private boolean isShowDialog = true;
    private boolean isReconnect;
    /**
     * All three overloads put their values into a nested Bundle under "bundle", which onBindView
     * reads. Keys that the chosen overload does not put read back as 0 for ints and null for
     * strings, and those values replace the field defaults. For example, this overload leaves
     * "service" out, so mSessionId starts at 0.
     */
    public static Intent newInstance(Context context, int type, int order, int goods, int sale) {
        Intent intent = new Intent(context, ServiceDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("order", order);
        bundle.putInt("goods", goods);
        bundle.putInt("sale", sale);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * Also puts "service", which onBindView stores as mSessionId, so operation 1 and 3 messages
     * for that session are shown even before an operation-4 frame arrives.
     */
    public static Intent newInstance(Context context, int service, int order, int goods, int sale,int type) {
        Intent intent = new Intent(context, ServiceDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("service", service);
        bundle.putInt("order", order);
        bundle.putInt("goods", goods);
        bundle.putInt("type", type);
        bundle.putInt("sale", sale);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * Carries sn_code, sn_type and key, which parseText and markComingMsg copy into outgoing
     * frames. None of the three overloads puts "type_new", so onBindView reads 0 for it from
     * intents built here.
     */
    public static Intent newInstance(Context context, int type,int snType,String sn, String key) {
        Intent intent = new Intent(context, ServiceDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putString("sn_code", sn);
        bundle.putString("key", key);
        bundle.putInt("type", type);
        bundle.putInt("sn_type", snType);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * Shows the end-session confirmation while isShowDialog is true. After operation 7 clears it,
     * the activity finishes directly.
     */
    @OnClick(R2.id.icon_back)
    void onBackClick() {
        if (isShowDialog) {
            showBackClosedialog();
        } else {
            this.finish();
        }
    }

    /**
     * The emoji icon sends the typed text exactly like the send button: content type 1, msg_type
     * 2100. Empty input only shows a toast.
     */
    @OnClick(R2.id.icon_emoji)
    void onTextSend() {
        if (!TextUtils.isEmpty(mEditText.getText().toString())) {
            parseText(mEditText.getText().toString(), 1, 2100);
        } else {
            showMessage("消息内容不能为空！");
        }
    }

    /**
     * Sends the input as a text frame (content type 1) with msg_type 2100; parseText clears the
     * field after sending.
     */
    @OnClick(R2.id.tv_send)
    void onSendMessage() {
        if (!TextUtils.isEmpty(mEditText.getText().toString())) {
            parseText(mEditText.getText().toString(), 1, 2100);
        } else {
            showMessage("消息内容不能为空！");
        }
    }

    /**
     * Opens the picture/video chooser sheet.
     */
    @OnClick(R2.id.icon_more)
    void onMoreClick() {
        showParams();
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_service;
    }

    /**
     * Requires the intent to carry the "bundle" extra built by newInstance; without it bundle is
     * null and the first getInt throws. The order of steps matters: the user fields must be loaded
     * before any frame is built, and the adapter must exist before the getQuestions callback adds
     * cards to it.
     */
    @Override
    public void onBindView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        orderId = bundle.getInt("order");
        saleId = bundle.getInt("sale");
        goodsId = bundle.getInt("goods");
        type = bundle.getInt("type");
        mSessionId = bundle.getInt("service");
        sn_code = bundle.getString("sn_code");
        key = bundle.getString("key");
        sn_type = bundle.getInt("sn_type");
        type_new = bundle.getInt("type_new");
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("客服");
        initUserInfo();
        intitRecyclerView();
        // Lets the keyboard's send action trigger the same path as the send button. Other editor
        // actions return false, so the system handles them.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onSendMessage();
                    return true;
                }
                return false;
            }
        });

        // Asks for the first step of question cards. Its success callback is also what opens the
        // socket when none exists yet.
        getQuestions(1, 0);
    }

    /**
     * Only the first stored profile is used. With no profile, token and userName stay "", userid
     * stays 0 and mAvatar stays null.
     */
    private void initUserInfo() {
        List<UserProfile> userProfiles = DatabaseManager.getInstance().getDao().loadAll();
        if (userProfiles.size() > 0) {
            token = userProfiles.get(0).getAccessToken();
            mAvatar = userProfiles.get(0).getAvatar();
            userid = userProfiles.get(0).getUserId();
            userName =  userProfiles.get(0).getName();
        }
    }

    /**
     * Never returns null; a missing avatar becomes "".
     */
    public String getAvatar() {
        return mAvatar == null ? "" : mAvatar;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    /**
     * Session key learned from incoming frames. It is attached to outgoing frames only when
     * non-empty, so a null or "" key is simply left out.
     */
    private String key = "";

    /**
     * Read from the app configuration when the activity object is constructed, which is before
     * onBindView runs. initCWebSocket uses it unchanged as the socket URL.
     */
    private String  cwebSocketUr = Latte.getConfiguration(ConfigKeys.C_APP_IM_WS);
    /**
     * Base URL for initWebSocket; the access token is appended directly to it.
     */
    private String webSocketUrl = Latte.getConfiguration(ConfigKeys.APP_IM_WS);

    /**
     * Copied into the type field of every CMessageData frame and passed to CEcSocketListener.
     */
    private int type_new;
    /**
     * Overwritten in onBindView by the "sn_code" extra, which is null unless the third newInstance
     * overload was used.
     */
    private String sn_code = "";
    private int sn_type = 0;
    /**
     * Stops the previous listener's heartbeat before replacing it, so two timers do not run
     * against the same activity. It then reloads token and avatar, because the stored profile may
     * have changed since onBindView. Finally it builds a client with 30-second read, write and
     * connect timeouts.
     */
    private void initWebSocket(boolean isReconnect) {
        if (mWebSocketListener != null) {
            mWebSocketListener.onCancelHeat();
        }

        List<UserProfile> userProfiles = DatabaseManager.getInstance().getDao().loadAll();
        if (userProfiles.size() > 0) {
            token = userProfiles.get(0).getAccessToken();
            mAvatar = userProfiles.get(0).getAvatar();
        }
        HashMap<String,String> params = new HashMap<>();
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .connectTimeout(30,TimeUnit.SECONDS)
                .build();

        request = new Request.Builder().url(webSocketUrl+token)
                .build();
        // The listener receives the screen ids and this activity, and reports back through the
        // ISocketConnectListener callbacks.
        mWebSocketListener = new EcSocketListener(isReconnect,type,orderId,goodsId,saleId,mSessionId,this);
        mWebSocket = okHttpClient.newWebSocket(request, mWebSocketListener);
        // ExecutorService.shutdown lets work already submitted by newWebSocket finish but rejects
        // new tasks. Each connect builds its own client, so this affects only the client just
        // created.
        okHttpClient.dispatcher().executorService().shutdown();
    }

    /**
     * Used by getQuestions, connectService and onReConnect. It cancels the old listener's
     * heartbeat and then connects to the configured URL without appending the token.
     */
    private void initCWebSocket(boolean isReconnect) {
        if (mCWebSocketListenner != null) {
            mCWebSocketListenner.onCancelHeat();
        }
        HashMap<String,String> params = new HashMap<>();
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .connectTimeout(30,TimeUnit.SECONDS)
                .build();

        request = new Request.Builder().url(cwebSocketUr)
                .build();
        // The listener gets the current user id, name, avatar, sn_code, type_new and token, so
        // initUserInfo must have run before this call. The remaining arguments are passed as they
        // are.
        mCWebSocketListenner = new CEcSocketListener(isReconnect, String.valueOf(userid),userName,mAvatar,sn_code,MsgCode.MSG_IN_NULL,"pong",1,type_new,token,this);
        mWebSocket = okHttpClient.newWebSocket(request, mCWebSocketListenner);
        okHttpClient.dispatcher().executorService().shutdown();
    }

    /**
     * Puts a pull-for-history hint at the top and a waiting notice at the bottom, then sends the
     * fixed greeting as msg_type 2020. connectService calls it after initCWebSocket so that
     * mWebSocket is already set when parseText sends.
     */
    private void initServiceData() {
        MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                .setItemType(89)
                .setField(CommonOb.MultipleFields.TEXT, "下拉查看历史记录")
                .setField(CommonOb.MultipleFields.TIME, System.currentTimeMillis())
                .build();
        mServiceAdapter.addData(0, multipleItemEntity);
        MultipleItemEntity multipleItemEntity2 = MultipleItemEntity.builder()
                .setItemType(89)
                .setField(CommonOb.MultipleFields.TEXT, "正在为您分配客服,请耐心等待")
                .setField(CommonOb.MultipleFields.TIME, System.currentTimeMillis())
                .build();
        mServiceAdapter.addData(multipleItemEntity2);
        mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
        parseText("来了老弟", 1, 2020);
    }

    /**
     * The list starts with exactly one time row. Later code relies on that row: the end-of-history
     * check reads position 0, and addTime reads the last row's TIME as a Long.
     */
    private void intitRecyclerView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Stays disabled until a session start or notice frame enables it, so the user cannot
        // request older messages before a session exists.
        mSwipeRefreshLayout.setEnabled(false);
        final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                .setItemType(89)
                .setField(CommonOb.MultipleFields.TIME, new Date().getTime())
                .setField(CommonOb.MultipleFields.TEXT, TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd HH:mm")))
                .build();
        final ArrayList<MultipleItemEntity> entities = new ArrayList<>();
        entities.add(multipleItemEntity);
        mServiceAdapter = new ServiceAdapter(entities, this);
        mRecyclerView.setAdapter(mServiceAdapter);

        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);

        // ServiceClickListener receives this activity.
        mRecyclerView.addOnItemTouchListener(new ServiceClickListener(this));
    }

    /**
     * A frame can match both switches, because "operation" and "msg_type" are checked
     * independently. With fastjson, getIntValue returns 0 for a missing field, which falls through
     * to default in each switch. A non-empty "key" field replaces the stored session key before
     * any case runs, so replies built by the cases already carry it.
     */
    @Override
    public void onReceiveMessage(String result) {
        JSONObject messageBean = JSON.parseObject(result);
        if (EmptyUtils.isNotEmpty(messageBean.getString("key"))) {
            key = messageBean.getString("key");
        }
        int op = messageBean.getIntValue("operation");
        int msgType = messageBean.getIntValue("msg_type");

        switch (op) {
            case 1:
            // Operations 1 and 3 carry one message in "body". Text (type 1) becomes a notice row
            // when sender_type is 3 and a type-84 row otherwise; images become type 83 and videos
            // type 85. The row time is the local clock, not a server time. The id is acknowledged
            // at once with an operation-17 frame, even when the type matched no branch.
            case 3: {
                JSONObject bodyBean = messageBean.getJSONObject("body");
                // Messages for any session other than mSessionId are dropped without
                // acknowledgement.
                if (bodyBean.getIntValue("session_id") == mSessionId) {
                    final String service_name = bodyBean.getString("service_name");
                    final String service_avatar = bodyBean.getString("service_avatar");
                    final int type = bodyBean.getIntValue("type");
                    final List<Integer> ids = new ArrayList<>();
                    final int id = bodyBean.getIntValue("id");
                    final int sender_type = bodyBean.getIntValue("sender_type");
                    if (type == 1) {

                        if (sender_type != 3) {
                            addTextItem(service_avatar, service_name, bodyBean.getString("message"), System.currentTimeMillis(), 84);
                        } else {
                            addNotificationTextItem(bodyBean.getString("message"), System.currentTimeMillis(), 89);

                        }
                    } else if (type == 2) {
                        addImageItem(service_avatar, service_name, bodyBean.getString("message"), System.currentTimeMillis(), 83);
                    } else if (type == 3) {
                        addVideoItem(service_avatar, service_name, bodyBean.getString("message"), System.currentTimeMillis(), 85);
                    }
                    ids.add(id);
                    setMsgRead(mSessionId, ids);
                }

                break;
            }
            // Operation 12 appends an "agent is away" notice, preceded by a time row when the last
            // row is over ten minutes old.
            case 12:
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mServiceAdapter != null) {
                            addTime();
                            MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                                    .setItemType(89)
                                    .setField(CommonOb.MultipleFields.TEXT, "当前客服处于离开状态")
                                    .setField(CommonOb.MultipleFields.IMAGE_URL, mAvatar)
                                    .setField(CommonOb.MultipleFields.TIME, System.currentTimeMillis())
                                    .build();
                            mServiceAdapter.addData(multipleItemEntity);
                            mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
                        }
                    }
                });
                break;
            // Operation 7 ends the session. isShowDialog is cleared before the UI work is posted,
            // so a back press right afterwards already skips the confirmation.
            case 7:
                isShowDialog = false;
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mServiceAdapter != null) {
                            addTime();
                            MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                                    .setItemType(89)
                                    .setField(CommonOb.MultipleFields.TEXT, "当前会话结束")
                                    .setField(CommonOb.MultipleFields.TIME, System.currentTimeMillis())
                                    .build();
                            mServiceAdapter.addData(multipleItemEntity);
                            mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
                            // Each listener's heartbeat is stopped before the socket is closed
                            // with normal-closure code 1000.
                            if (mWebSocketListener != null) {
                                mWebSocketListener.onCancelHeat();
                                mWebSocket.close(1000, "结束会话");

                            }
                            if (mCWebSocketListenner != null) {
                                mCWebSocketListenner.onCancelHeat();
                                mWebSocket.close(1000, "结束会话");

                            }
                        }
                    }
                });
                break;
            // Operation 5 shows the body's message as a notice and closes the socket.
            // isShowReconnect makes this happen once, until operation 4 or msg_type 2020 re-arms
            // it.
            case 5:
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The body is read inside the runnable, so the text comes from the
                        // captured messageBean when the UI thread runs.
                        String text = messageBean.getJSONObject("body").getString("message");
                        if (mServiceAdapter != null && isShowReconnect) {
                            addTime();
                            MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                                    .setItemType(89)
                                    .setField(CommonOb.MultipleFields.TEXT, text)
                                    .setField(CommonOb.MultipleFields.TIME, System.currentTimeMillis())
                                    .build();
                            mServiceAdapter.addData(multipleItemEntity);
                            mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
                            mWebSocket.close(1000, "结束会话");
                            isShowReconnect = false;
                        }
                    }
                });
                break;
            // Operation 4 starts a session. It re-arms the operation-5 notice, and onConnectShow
            // adopts the body's session_id and requests history.
            case 4:
                isShowReconnect = true;
                onConnectShow(messageBean);
                break;
            // Operation 17 is a read receipt for the user's own rows. Rows of types 86, 87 and 88
            // (the types sendText, sendPicture and sendVideo append) whose ID is in msgIds get
            // STATUS 1. Example: msgIds [5, 7] and a type-86 row with ID 7 at position 3 leads to
            // setData(3, row). Rows without an ID never match.
            case 17:
                if (mServiceAdapter != null) {
                    JSONObject body = messageBean.getJSONObject("body");
                    JSONArray ids = body.getJSONArray("msgIds");
                    int length = ids == null ? 0 : ids.size();
                    List<Integer> listIds = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        listIds.add(ids.getInteger(i));
                    }

                    List<MultipleItemEntity> data = mServiceAdapter.getData();
                    int size = data.size();
                    for (int i = 0; i < size; i++) {
                        final MultipleItemEntity item = data.get(i);
                        int itemType = item.getItemType();
                        final int finalI = i;
                        if ((itemType == 86
                                || itemType == 87
                                || itemType == 88)
                                && listIds.contains((Integer) item.getField(CommonOb.MultipleFields.ID))) {

                            // STATUS is changed on the shared row object right away. Only the
                            // adapter refresh is posted to the UI thread.
                            item.setField(CommonOb.MultipleFields.STATUS, 1);
                            _mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mServiceAdapter.setData(finalI, item);
                                }
                            });

                        }

                    }
                }
                break;
            // Operation 8 returns a page of history. The array is walked from its last entry to
            // its first, and each built row is collected into entities; the whole batch is later
            // inserted at position 0 above the current list. last_id is stored for the next page
            // request.
            case 8: {
                JSONObject body = messageBean.getJSONObject("body");
                JSONArray listStr = body.getJSONArray("data");
                mLastId = messageBean.getJSONObject("body").getIntValue("last_id");
                int lengthHistory = listStr == null ? 0 : listStr.size();
                final List<MultipleItemEntity> entities = new ArrayList<>();
                List<Integer> unreadIds = new ArrayList<>();
                for (int i = (lengthHistory - 1); i >= 0; i--) {//添加历史数据 反向添加
                    final JSONObject item = listStr.getJSONObject(i);
                    final int type = item.getIntValue("type");
                    final String text = item.getString("message");
                    final long time = item.getLongValue("time");
                    final int sender_type = item.getIntValue("sender_type");
                    final int status = item.getIntValue("is_read");
                    final String name = item.getString("sender_name");
                    final String avatar = item.getString("sender_avatar");
                    final int id = item.getIntValue("id");
                    // addHistoryTime compares this entry with the previous entry across pages. A
                    // stamp row is added before the entry when the gap is over ten minutes. The
                    // first entry ever processed always gets one, because lastHistoryTime starts
                    // at 0.
                    final MultipleItemEntity emptyItem = addHistoryTime(time);
                    if (emptyItem != null) {
                        entities.add(emptyItem);
                    }
                    // Stored in raw server units. addHistoryTime scales it to milliseconds when it
                    // has ten digits or fewer.
                    lastHistoryTime = time;
                    if (status != 1) {
                        unreadIds.add(id);
                    }

                    // sender_type 2 maps to the user's own row types (86, 87, 88). For text,
                    // sender_type 3 maps to the notice type 89. Anything else maps to the other
                    // side's types (84, 83, 85).
                    if (type == 1) {//文本消息

                        entities.add(MultipleItemEntity.builder()
                                .setItemType(sender_type == 2 ? 86 : sender_type == 3 ? 89 : 84)
                                .setField(CommonOb.MultipleFields.IMAGE_URL, avatar)
                                .setField(CommonOb.MultipleFields.TIME, time)
                                .setField(CommonOb.MultipleFields.TEXT, text)
                                .setField(CommonOb.MultipleFields.STATUS, status)
                                .setField(CommonOb.MultipleFields.NAME, sender_type == 2 ? TextUtils.isEmpty(name) ? "" : name : TextUtils.isEmpty(name) ? "" : name)
                                .setField(CommonOb.MultipleFields.ID, id)
                                .build());
                    } else if (type == 2) {//图片
                        entities.add(MultipleItemEntity.builder()
                                .setItemType(sender_type == 2 ? 87 : 83)
                                .setField(CommonOb.MultipleFields.IMAGE_URL, avatar)
                                .setField(CommonOb.MultipleFields.NAME, sender_type == 2 ? TextUtils.isEmpty(name) ? "" : name : TextUtils.isEmpty(name) ? "" : name)
                                .setField(CommonOb.MultipleFields.TIME, time)
                                .setField(CommonOb.MultipleFields.BANNERS, text)
                                .setField(CommonOb.MultipleFields.STATUS, status)
                                .setField(CommonOb.MultipleFields.ID, id)
                                .build());
                    } else if (type == 3) {//视频

                        entities.add(MultipleItemEntity.builder()
                                .setItemType(sender_type == 2 ? 88 : 85)
                                .setField(CommonOb.MultipleFields.IMAGE_URL, avatar)
                                .setField(CommonOb.MultipleFields.NAME, sender_type == 2 ? TextUtils.isEmpty(name) ? "" : name : TextUtils.isEmpty(name) ? "" : name)
                                .setField(CommonOb.MultipleFields.TIME, time)
                                .setField(CommonOb.MultipleFields.BANNERS, text)
                                .setField(CommonOb.MultipleFields.STATUS, status)
                                .setField(CommonOb.MultipleFields.ID, id)
                                .build());

                    }
                }

                // A short page means history is exhausted: the spinner stops, pull-to-refresh is
                // disabled, and an "all messages shown" notice is put first in the batch unless
                // row 0 already is that notice. Example: a page of 12 entries with mHistorySize 20
                // ends paging. The get(0) call relies on the list never being empty, which the
                // initial time row ensures.
                if (lengthHistory < mHistorySize) {
                    _mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mServiceAdapter != null) {
                                if (mSwipeRefreshLayout != null) {
                                    if (mSwipeRefreshLayout.isRefreshing()) {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                                mSwipeRefreshLayout.setEnabled(false);
                                if (mHistorySize > 0) {
                                    MultipleItemEntity centerItem = mServiceAdapter.getData().get(0);
                                    if (centerItem.getItemType() != 89 || !"已展示所有消息".equals(centerItem.getField(CommonOb.MultipleFields.TEXT))) {
                                        final MultipleItemEntity mtiEntity = MultipleItemEntity.builder()
                                                .setItemType(89)
                                                .setField(CommonOb.MultipleFields.TEXT, "已展示所有消息")
                                                .setField(CommonOb.MultipleFields.IMAGE_URL, mAvatar)
                                                .setField(CommonOb.MultipleFields.TIME, System.currentTimeMillis())
                                                .build();
                                        entities.add(0, mtiEntity);
                                    }
                                }
                                mServiceAdapter.addData(0, entities);
                            }
                        }
                    });
                } else {
                    // A full page means more history may remain, so refresh stays enabled and the
                    // batch is simply prepended.
                    _mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mServiceAdapter != null) {
                                if (mSwipeRefreshLayout != null) {
                                    if (mSwipeRefreshLayout.isRefreshing()) {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                                mServiceAdapter.addData(0, entities);
                            }
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
        // Second dispatch, on msg_type. 2100 is a live message, 2101 an older message returned by
        // load-more, 2200 a read notice and 2020 a session start. The listed notice codes also
        // show the input bar.
        switch (msgType) {
            case 1000:
            case 1005:
            case 2800:
            case 1102:
            case 1103:
                // The notice codes reveal the input bar, enable pull-to-refresh and append the
                // frame's top-level "message" as a centered row.
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLayoutBottom != null) {
                            mLayoutBottom.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setEnabled(true);
                        }
                        final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                                .setItemType(89)
                                .setField(CommonOb.MultipleFields.TEXT, messageBean.getString("message"))
                                .setField(CommonOb.MultipleFields.TIME, System.currentTimeMillis())
                                .build();
                        mServiceAdapter.addData(multipleItemEntity);
                        mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);

                    }
                });
                break;
            // Session start on this socket: the operation-5 notice is re-armed and the "agent
            // serving you" row is shown.
            case 2020:
                isShowReconnect = true;
                onConnectShowC(messageBean);
                break;
            case 2100:
                normalMessage(messageBean);
                break;

            // Each 2101 frame carries one older message. minIds keeps its msg_index, so the next
            // pull continues from there. normalLoadMore inserts at position 0, so later frames
            // land above earlier ones. Example: frames for index 40 and then 39 leave 39 on top
            // and minIds at 39.
            case 2101:
                minIds = messageBean.getIntValue("msg_index");
                normalLoadMore(messageBean);
                break;
            // msg_type 2200 lists indexes the other side has read. For each index, the first row
            // whose EXTEND_1 equals it gets STATUS 1 and a refresh, and the scan then stops for
            // that index. In this file only normalMessage sets EXTEND_1, so only rows from 2100
            // frames can match. An exception while scanning, for example a non-int EXTEND_1, is
            // printed and the next index is tried.
            case 2200: {
                JSONArray ids = messageBean.getJSONArray("msg_ids");
                int length = ids == null ? 0 : ids.size();
                for (int i = 0; i < length; i++) {
                    int msgid = ids.getIntValue(i);
                    try {
                        List<MultipleItemEntity> data = mServiceAdapter.getData();
                        int size = data == null ? 0 : data.size();
                        for (int i1 = 0; i1 < size; i1++) {
                            final MultipleItemEntity item = data.get(i1);
                            final int finalI = i1;
                            Object msg_index = item.getField(CommonOb.ExtendFields.EXTEND_1);

                            if (!EmptyUtils.isEmpty(msg_index) &&  ((int) msg_index == msgid)) {

                                item.setField(CommonOb.MultipleFields.STATUS, 1);
                                _mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mServiceAdapter.setData(finalI, item);
                                    }
                                });
                                break;

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }


    }
    /**
     * Builds one row for a live 2100 frame. person_type 1 selects the other side's types (84, 83,
     * 85); any other value selects the user's own types (86, 87, 88). Text rows carry TEXT and an
     * ID from person_id. Image and video rows carry the URL in BANNERS and first add a time row on
     * the UI thread. msg_index goes into EXTEND_1, so a later 2200 notice can find the row.
     */
    private void normalMessage(JSONObject messageBean) {
        final String name = messageBean.getString("person_name");
        final String avatar = messageBean.getString("person_head_picture");
        final int type = messageBean.getIntValue("person_type");
        final int msg_type = messageBean.getIntValue("msg_content_type");
        final int status = messageBean.getIntValue("status");
        final long time = messageBean.getLongValue("time");

        // Read once and used twice: stored on the row for 2200 matching and sent back in the read
        // notice.
        final int msgIndex = messageBean.getIntValue("msg_index");
        final MultipleItemEntity item = MultipleItemEntity.builder()
                .build();
        item.setField(CommonOb.ExtendFields.EXTEND_1,msgIndex);

        if (msg_type == 1) {//文本消息

            item.setField(CommonOb.MultipleFields.ITEM_TYPE, type == 1 ? 84 : 86);
            item.setField(CommonOb.MultipleFields.IMAGE_URL, avatar)
                    .setField(CommonOb.MultipleFields.TEXT, messageBean.getString("message"))
                    .setField(CommonOb.MultipleFields.TIME, time)
                    .setField(CommonOb.MultipleFields.STATUS, status)
                    .setField(CommonOb.MultipleFields.NAME, name)
                    .setField(CommonOb.MultipleFields.ID, messageBean.getIntValue("person_id"));
        } else if (msg_type == 2) {//图片

            runOnUiThread(this::addTime);
            item.setField(CommonOb.MultipleFields.ITEM_TYPE, type == 1 ? 83 : 87);
            item.setField(CommonOb.MultipleFields.IMAGE_URL, avatar);
            item.setField(CommonOb.MultipleFields.TIME, time);
            item.setField(CommonOb.MultipleFields.STATUS, status);
            item.setField(CommonOb.MultipleFields.NAME, TextUtils.isEmpty(name) ? "" : name);
            item.setField(CommonOb.MultipleFields.BANNERS, messageBean.getString("message"));


        } else if (msg_type == 3) {//视频

            runOnUiThread(this::addTime);
            item.setField(CommonOb.MultipleFields.ITEM_TYPE, type == 1 ? 85 : 88);
            item.setField(CommonOb.MultipleFields.IMAGE_URL, avatar);
            item.setField(CommonOb.MultipleFields.TIME, time);
            item.setField(CommonOb.MultipleFields.STATUS, status);
            item.setField(CommonOb.MultipleFields.NAME, TextUtils.isEmpty(name) ? "" : name);
            item.setField(CommonOb.MultipleFields.BANNERS, messageBean.getString("message"));


        }
        // For person_type 1 (the agent's rows), a 2200 read notice for this msg_index is sent
        // straight back.
        if (type == 1)
            markComingMsg(msgIndex);

        // For a msg_content_type outside 1 to 3 no ITEM_TYPE is set. The row is added only when
        // EmptyUtils.isEmpty does not treat its item type as empty. The add is posted to the UI
        // thread, because this runs inside the socket callback.
        if (!EmptyUtils.isEmpty(item.getItemType())) {

            runOnUiThread(() -> {
                mServiceAdapter.addData(item);
                mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
            });

        } else return;

    }
    /**
     * Builds the row for one 2101 load-more frame, with the same type mapping as normalMessage but
     * without EXTEND_1. Content types outside 1 to 3 become a notice row stamped with the local
     * time. The row is inserted at position 0, above everything already shown, and the other
     * side's messages (person_type 1) are acknowledged with a 2200 frame.
     */
    private void normalLoadMore(JSONObject messageBean) {
        final String name = messageBean.getString("person_name");
        final String avatar = messageBean.getString("person_head_picture");
        final int type = messageBean.getIntValue("person_type");
        final int msg_type = messageBean.getIntValue("msg_content_type");
        final int status = messageBean.getIntValue("status");
        final long time = messageBean.getLongValue("time");

        final int msgIndex = messageBean.getIntValue("msg_index");
        final MultipleItemEntity item = MultipleItemEntity.builder()
                .build();
        if (msg_type == 1) {//文本消息

            item.setField(CommonOb.MultipleFields.ITEM_TYPE, type == 1 ? 84 : 86);
            item.setField(CommonOb.MultipleFields.IMAGE_URL, avatar)
                    .setField(CommonOb.MultipleFields.TEXT, messageBean.getString("message"))
                    .setField(CommonOb.MultipleFields.TIME, time)
                    .setField(CommonOb.MultipleFields.STATUS, status)
                    .setField(CommonOb.MultipleFields.NAME, name)
                    .setField(CommonOb.MultipleFields.ID, messageBean.getIntValue("person_id"));
        } else if (msg_type == 2) {//图片

            runOnUiThread(this::addTime);
            item.setField(CommonOb.MultipleFields.ITEM_TYPE, type == 1 ? 83 : 87);
            item.setField(CommonOb.MultipleFields.IMAGE_URL, avatar);
            item.setField(CommonOb.MultipleFields.TIME, time);
            item.setField(CommonOb.MultipleFields.STATUS, status);
            item.setField(CommonOb.MultipleFields.NAME, TextUtils.isEmpty(name) ? "" : name);
            item.setField(CommonOb.MultipleFields.BANNERS, messageBean.getString("message"));


        } else if (msg_type == 3) {//视频

            runOnUiThread(this::addTime);
            item.setField(CommonOb.MultipleFields.ITEM_TYPE, type == 1 ? 85 : 88);
            item.setField(CommonOb.MultipleFields.IMAGE_URL, avatar);
            item.setField(CommonOb.MultipleFields.TIME, time);
            item.setField(CommonOb.MultipleFields.STATUS, status);
            item.setField(CommonOb.MultipleFields.NAME, TextUtils.isEmpty(name) ? "" : name);
            item.setField(CommonOb.MultipleFields.BANNERS, messageBean.getString("message"));

        }else {
            item.setField(CommonOb.MultipleFields.ITEM_TYPE, 89);
            item.setField(CommonOb.MultipleFields.TEXT, messageBean.getString("message"));
            item.setField(CommonOb.MultipleFields.TIME,System.currentTimeMillis());
        }
        if (type == 1)
            markComingMsg(msgIndex);

        if (!EmptyUtils.isEmpty(item.getItemType())) {

            runOnUiThread(() -> {
                // Inserted at the top because load-more frames carry older messages. The list
                // still scrolls to the bottom afterwards.
                mServiceAdapter.addData(0,item);
                mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
            });

        } else return;

    }

    /**
     * 添加视频 item
     *
     * @param service_avatar
     * @param service_name
     * @param messgae
     * @param time
     */
    private void addVideoItem(final String service_avatar, final String service_name, final String messgae, final long time, final int type) {
        // Runs on the UI thread because the socket handler calls it from its own callback. A time
        // row is added first when the last row is over ten minutes old; then the video row, with
        // its URL in BANNERS, is appended and the list scrolls to the end.
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mServiceAdapter != null) {
                    addTime();
                    final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                            .setItemType(type)
                            .setField(CommonOb.MultipleFields.IMAGE_URL, service_avatar)
                            .setField(CommonOb.MultipleFields.TIME, time)
                            .setField(CommonOb.MultipleFields.NAME, TextUtils.isEmpty(service_name) ? "" : service_name)
                            .setField(CommonOb.MultipleFields.BANNERS, messgae)
                            .build();
                    mServiceAdapter.addData(multipleItemEntity);
                    mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
                }
            }
        });
    }

    /**
     * 添加图片 item
     *
     * @param service_avatar
     * @param service_name
     * @param messgae
     * @param time
     */
    private void addImageItem(final String service_avatar, final String service_name, final String messgae, final long time, final int type) {
        // Same flow as addVideoItem. The image URL goes into BANNERS and the caller supplies the
        // row type (83 for operation 1 and 3 images).
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mServiceAdapter != null) {
                    addTime();
                    final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                            .setItemType(type)
                            .setField(CommonOb.MultipleFields.IMAGE_URL, service_avatar)
                            .setField(CommonOb.MultipleFields.TIME, time)
                            .setField(CommonOb.MultipleFields.NAME, TextUtils.isEmpty(service_name) ? "" : service_name)
                            .setField(CommonOb.MultipleFields.BANNERS, messgae)
                            .build();
                    mServiceAdapter.addData(multipleItemEntity);
                    mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Appends a text row from operation 1 or 3 after a possible time row. The scroll target uses
     * getData().size() and is skipped when the list view is not bound.
     */
    private void addTextItem(final String service_avatar, final String service_name, final String messgae, final long time, final int type) {
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mServiceAdapter != null) {
                    addTime();
                    final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                            .setItemType(type)
                            .setField(CommonOb.MultipleFields.IMAGE_URL, service_avatar)
                            .setField(CommonOb.MultipleFields.NAME, service_name)
                            .setField(CommonOb.MultipleFields.TIME, time)
                            .setField(CommonOb.MultipleFields.TEXT, messgae)
                            .build();
                    mServiceAdapter.addData(multipleItemEntity);
                    if (mRecyclerView != null)
                        mRecyclerView.scrollToPosition(mServiceAdapter.getData().size() - 1);
                }
            }
        });
    }

    /**
     * 添加通知 item
     *
     * @param messgae
     * @param time
     */
    private void addNotificationTextItem(final String messgae, final long time, final int type) {
        // Notice rows get an empty avatar and the caller's type (89 for sender_type 3 texts). Like
        // the other add methods, it does nothing when the adapter is null.
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mServiceAdapter != null) {
                    addTime();
                    final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                            .setItemType(type)
                            .setField(CommonOb.MultipleFields.IMAGE_URL, "")
                            .setField(CommonOb.MultipleFields.TIME, time)
                            .setField(CommonOb.MultipleFields.TEXT, messgae)
                            .build();
                    mServiceAdapter.addData(multipleItemEntity);
                    mRecyclerView.scrollToPosition(mServiceAdapter.getData().size() - 1);
                }
            }
        });
    }

    /**
     * 添加时间
     */
    private void addTime() {
        // Reads the last row's TIME as a Long and lets addTimeItem decide whether a stamp row is
        // needed. If that TIME is missing or not a Long, the cast throws, the exception is
        // printed, and no stamp is added.
        final List<MultipleItemEntity> data = mServiceAdapter.getData();
        if (data != null && data.size() > 0) {
            try {
                long time = (Long) data.get(data.size() - 1).getField(CommonOb.MultipleFields.TIME);
                addTimeItem(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Time of the previous history entry, kept across pages so that the gap check continues from
     * one page to the next.
     */
    private long lastHistoryTime = 0;

    /**
     * 添加历史数据时间
     */
    private MultipleItemEntity addHistoryTime(long currentTime) {
        // Values of ten digits or fewer are treated as seconds and scaled to milliseconds, so
        // seconds and milliseconds compare correctly. Example: previous 1,000 and current 1,700
        // become 1,000,000 and 1,700,000 ms. The offset of 700,000 exceeds 600,000 (ten minutes),
        // so a stamp row formatted as yyyy-MM-dd HH:mm is returned. An offset of ten minutes or
        // less returns null, and the caller then adds nothing.
        if (String.valueOf(currentTime).length() <= 10) {
            currentTime = currentTime * 1000;
        }
        if (String.valueOf(lastHistoryTime).length() <= 10) {
            lastHistoryTime = lastHistoryTime * 1000;
        }
        long offset = currentTime - lastHistoryTime;
        if (offset > 10 * 60 * 1000) {
            return MultipleItemEntity.builder()
                    .setItemType(89)
                    .setField(CommonOb.MultipleFields.TEXT, TimeUtils.millis2String(currentTime, new SimpleDateFormat("yyyy-MM-dd HH:mm")))
                    .setField(CommonOb.MultipleFields.IMAGE_URL, mAvatar)
                    .setField(CommonOb.MultipleFields.TIME, currentTime)
                    .build();
        }
        return null;
    }

    private boolean isLoadMore;

    /**
     * 添加客服对话开始 消息
     */
    private void onConnectShow(final JSONObject message) {
        // The session id is adopted before the UI work is posted, so the history request made
        // inside the runnable already uses the new session. The bar, refresh, notice and history
        // steps all run only when the views are bound.
        final String service_name = message.getJSONObject("body").getString("service_name");
        final String service_avatar = message.getJSONObject("body").getString("service_avatar");
        mSessionId = message.getJSONObject("body").getIntValue("session_id");
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLayoutBottom != null) {
                    mLayoutBottom.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setEnabled(true);
                    addTime();
                    final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                            .setItemType(89)
                            .setField(CommonOb.MultipleFields.TEXT, "客服- " + service_name + "为您服务")
                            .setField(CommonOb.MultipleFields.TIME, System.currentTimeMillis())
                            .build();
                    mServiceAdapter.addData(multipleItemEntity);
                    mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
                    // Requests the first history page (operation 8) for the new session, right
                    // after the "agent serving you" notice.
                    loadHistoryMessage();
                }
            }
        });

    }

    /**
     * 添加客服对话开始 消息
     */
    private void onConnectShowC(final JSONObject message) {
        // The msg_type 2020 counterpart of onConnectShow. It takes the agent name from
        // person_name, shows the bar and the notice, and requests no history and no session id. An
        // empty frame returns at once.
        if (EmptyUtils.isEmpty(message)) return;
        final String service_name = message.getString("person_name");
        final String service_avatar = message.getString("person_head_picture");
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLayoutBottom != null) {
                    mLayoutBottom.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setEnabled(true);
                    addTime();
                    final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                            .setItemType(89)
                            .setField(CommonOb.MultipleFields.TEXT, "客服- " + service_name + "为您服务")
                            .setField(CommonOb.MultipleFields.TIME, System.currentTimeMillis())
                            .build();
                    mServiceAdapter.addData(multipleItemEntity);
                    mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);

                }
            }
        });

    }

    /**
     * 标记消息已读
     */
    public void setMsgRead(int sid, List<Integer> mIds) {
        // Sends an operation-17 read receipt for the given message ids. The time is in seconds
        // (milliseconds divided by 1000).
        ImMsgReadBean imMsgReadBean = new ImMsgReadBean();
        imMsgReadBean.setTime(new Date().getTime()/1000);
        imMsgReadBean.setOperation(17);
        ImMsgReadBean.BodyBean bodyBean = new ImMsgReadBean.BodyBean();
        bodyBean.setSession_id(sid);
        bodyBean.setMsgIds(mIds);
        imMsgReadBean.setBody(bodyBean);
        String json = JSON.toJSONString(imMsgReadBean);
        mWebSocket.send(json);
        LatteLogger.d("history:" + json);
    }

    /**
     * 加载历史记录
     */
    public void loadHistoryMessage() {
        // Stops any running refresh spinner, then asks for mHistorySize entries of mSessionId
        // older than mLastId. mLastId is 0 before the first reply arrives.
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
        SoketHistoryMessageBean imMsgReadBean = new SoketHistoryMessageBean();
        imMsgReadBean.setTime(new Date().getTime()/1000);
        imMsgReadBean.setOperation(8);
        SoketHistoryMessageBean.BodyBean bodyBean = new SoketHistoryMessageBean.BodyBean();
        bodyBean.setSession_id(mSessionId);
        bodyBean.setLast_id(mLastId);
        bodyBean.setSize(mHistorySize);
        imMsgReadBean.setBody(bodyBean);
        String json = JSON.toJSONString(imMsgReadBean);
        mWebSocket.send(json);
        LatteLogger.d("history:" + json);

    }

    /**
     * Both heartbeats are stopped, because this callback does not say which socket closed and
     * mWebSocket is shared.
     */
    @Override
    public void onClose(int code, String reason) {
        if (mWebSocketListener != null) {
            mWebSocketListener.onCancelHeat();
        }
        if (mCWebSocketListenner != null) {
            mCWebSocketListenner.onCancelHeat();
        }
    }

    /**
     * History is reloaded only when the listener reports a reconnect; a first open waits for the
     * session-start frame instead.
     */
    @Override
    public void onOpen(boolean isReconnect, Response response) {
        LatteLogger.d("onOpen:" + response.message());
        if (isReconnect) {
            loadHistoryMessage();
        }
    }

    /**
     * Resends the 2020 greeting on a connection failure. Any exception from that send, such as one
     * from a socket that is not set, is dropped.
     */
    @Override
    public void onFailure(Response response) {
        try {
            parseText("来了老弟", 1, 2020);
        } catch (Exception e) {
        }
    }

    /**
     * Opens a new socket with a fresh client and listener, replacing mWebSocket; isReconnect is
     * passed as false.
     */
    @Override
    public void onReConnect() {
        initCWebSocket(false);
    }

    //文本发送
    private void sendText() {
        // Posts a text message (type 1) to the REST send endpoint for mSessionId, using the
        // current input. On success it appends the user's own row (type 86) with the server's
        // message, time and id, STATUS 0 and the user's avatar, then clears the input. The call is
        // kept in mCalls.
        final Call call = RestClient.builder()
                .loader(_mActivity)
                .url(ApiMethod.IM_MEMBER_SEND_MESSAGE)
                .params("type", 1)
                .params("receiver_id", mSessionId)
                .params("message", mEditText.getText().toString())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (mRecyclerView != null) {
                            final JSONObject jsonObject = JSON.parseObject(response).getJSONObject("data");
                            addTime();
                            final String name = jsonObject.containsKey("sender_name") ? jsonObject.getString("sender_name") : "";
                            final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                                    .setItemType(86)
                                    .setField(CommonOb.MultipleFields.IMAGE_URL, mAvatar)
                                    .setField(CommonOb.MultipleFields.TEXT, jsonObject.getString("message"))
                                    .setField(CommonOb.MultipleFields.TIME, jsonObject.getLongValue("time"))
                                    .setField(CommonOb.MultipleFields.STATUS, 0)
                                    .setField(CommonOb.MultipleFields.NAME, name)
                                    .setField(CommonOb.MultipleFields.ID, jsonObject.getIntValue("id"))
                                    .build();
                            mServiceAdapter.addData(multipleItemEntity);
                            mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
                            mEditText.setText("");
                        }

                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);

    }

    //视频发送
    private void sendVideo(final String s) {
        // REST send of a video URL (type 3). On success the user's own video row, type 88, is
        // appended with the returned URL in BANNERS and STATUS 0.
        final Call call = RestClient.builder()
                .loader(_mActivity)
                .url(ApiMethod.IM_MEMBER_SEND_MESSAGE)
                .params("type", 3)
                .params("receiver_id", mSessionId)
                .params("message", s)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (mRecyclerView != null) {
                            final JSONObject jsonObject = JSON.parseObject(response).getJSONObject("data");
                            addTime();
                            final String name = jsonObject.containsKey("sender_name") ? jsonObject.getString("sender_name") : "";
                            final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                                    .setItemType(88)
                                    .setField(CommonOb.MultipleFields.IMAGE_URL, mAvatar)
                                    .setField(CommonOb.MultipleFields.BANNERS, jsonObject.getString("message"))
                                    .setField(CommonOb.MultipleFields.TIME, jsonObject.getLongValue("time"))
                                    .setField(CommonOb.MultipleFields.STATUS, 0)
                                    .setField(CommonOb.MultipleFields.NAME, name)
                                    .setField(CommonOb.MultipleFields.ID, jsonObject.getIntValue("id"))
                                    .build();
                            mServiceAdapter.addData(multipleItemEntity);
                            mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
                        }
                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);

    }

    //图片发送
    private void sendPicture(final String s) {

        // REST send of an image URL (type 2). On success the user's own image row, type 87, is
        // appended; a later operation-17 receipt with its id sets STATUS to 1.
        final Call call = RestClient.builder()
                .loader(_mActivity)
                .url(ApiMethod.IM_MEMBER_SEND_MESSAGE)
                .params("type", 2)
                .params("receiver_id", mSessionId)
                .params("message", s)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (mRecyclerView != null) {
                            final JSONObject jsonObject = JSON.parseObject(response).getJSONObject("data");
                            addTime();
                            final String name = jsonObject.containsKey("sender_name") ? jsonObject.getString("sender_name") : "";
                            final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                                    .setItemType(87)
                                    .setField(CommonOb.MultipleFields.IMAGE_URL, mAvatar)
                                    .setField(CommonOb.MultipleFields.BANNERS, jsonObject.getString("message"))
                                    .setField(CommonOb.MultipleFields.TIME, jsonObject.getLongValue("time"))
                                    .setField(CommonOb.MultipleFields.STATUS, 0)
                                    .setField(CommonOb.MultipleFields.NAME, name)
                                    .setField(CommonOb.MultipleFields.ID, jsonObject.getIntValue("id"))
                                    .build();

                            mServiceAdapter.addData(multipleItemEntity);
                            mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
                        }
                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();

        mCalls.add(call);
    }

    //图片选择器

    private void pickerPicture() {
        // PictureConfig.CHOOSE_REQUEST is matched in onActivityResult, which reads getCompressPath
        // of the first entry only.
        PictureSelector.create(ServiceDelegate.this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(3)// 最大图片选择数量
                .imageSpanCount(3)// 每行显示个数
                .loadImageEngine(GlideEngine.createGlideEngine())//图片加载引擎
                .selectionMode(PictureConfig.SINGLE)//单选
                .previewImage(true)//是否可预览图片
                .isCamera(true)//是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(60)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .isDragFrame(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    //视频选择器

    private void pickerVideo() {
        // The result comes back under request code 1000, which onActivityResult handles by reading
        // the plain path, not a compressed one.
        PictureSelector.create(ServiceDelegate.this)
                .openGallery(PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(3)// 最大图片选择数量
                .imageSpanCount(3)// 每行显示个数
                .loadImageEngine(GlideEngine.createGlideEngine())//图片加载引擎
                .selectionMode(PictureConfig.SINGLE)//单选
                .previewImage(true)//是否可预览图片
                .isCamera(true)//是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(60)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .isDragFrame(true)
                .forResult(1000);


    }

    /**
     * Acts only on RESULT_OK. A picked image's compressed path is uploaded as type 1 and then sent
     * as content type 2. A picked video goes through uploadVideo, which compresses it first. Only
     * the first selected entry is used in both cases.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {//目前仅支持单张
                        String compressPath = selectList.get(0).getCompressPath();
                        List<String> compressFiles = new ArrayList<>();
                        compressFiles.add(compressPath);
                        upload(compressFiles, 1);
                    }
                    break;
                case 1000:
                    final List<LocalMedia> videoList = PictureSelector.obtainMultipleResult(data);
                    if (videoList.size() > 0) {//目前仅支持单个
                        String compressPath = videoList.get(0).getPath();
                        // A path starting with "content" is a content URI, so FileUtils resolves
                        // it to a file path before compression.
                        if (!TextUtils.isEmpty(compressPath) && compressPath.startsWith("content")) {
                            //content 路径转换为文件路径
                            String path = FileUtils.getPath(mContext, Uri.parse(compressPath));

                            uploadVideo(path);
                        } else {
                            uploadVideo(compressPath);
                        }


                    }
                    break;

            }
        }
    }

    /**
     * The loader is shown on the calling thread. Compression runs on an io thread into the public
     * Movies folder under the app name, with a bitrate of 1,100,000 passed to SiliCompressor. The
     * upload and send then run on the main thread. In RxJava 2 a null result from map is an error,
     * so a compression that fails with URISyntaxException goes to the error consumer, which only
     * stops the loader.
     */
    private void uploadVideo(String compressPath) {
        //保存压缩后的本地地址
        LatteLoader.newInstace().showLoading(_mActivity);
        String videoFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsoluteFile() + "/" + com.blankj.utilcode.util.AppUtils.getAppName();
        io.reactivex.Observable.just(compressPath)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        File fileDir = new File(videoFolder);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        String editPath = null;
                        try {
                            editPath = SiliCompressor.with(mContext).compressVideo(compressPath, videoFolder,0,0,1100000);

                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        return editPath;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        List<String> compressFiles = new ArrayList<>();
                        compressFiles.add(str);
                        // Uploads the compressed file, deletes it once the server answers, and
                        // sends the first returned URL as content type 3 with msg_type 2100.
                        final Call call = RestClient.builder()
                                .url("v1/index/upload-files")
                                .name("avatar")
                                .filePaths(compressFiles)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        com.blankj.utilcode.util.FileUtils.delete(str);
                                        LatteLoader.newInstace().stopLoading();
                                        JSONArray jsonArray = JSON.parseObject(response).getJSONArray("data");
                                        int length = jsonArray == null ? 0 : jsonArray.size();
                                        if (length > 0) {
                                            parseText(jsonArray.getString(0), 3, 2100);
                                        }

                                    }


                                })
                                .error(new GlobleError())
                                .build()
                                .uploads();
                        mCalls.add(call);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LatteLoader.newInstace().stopLoading();

                    }
                });
    }

    /**
     * Uploads the files, then sends the first returned URL over the socket: type 1 becomes content
     * type 2 (image), type 2 becomes content type 3 (video). A missing data array throws inside
     * the try and is only printed. Upload errors show a toast chosen by type.
     */
    private void upload(List<String> compressFiles, final int type) {
        final Call call = RestClient.builder()
                .url("v1/index/upload-files")
                .loader(_mActivity)
                .name("avatar")
                .filePaths(compressFiles)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            int length = jsonArray.size();
                            if (length > 0) {
                                if (type == 1) {
                                    parseText(jsonArray.getString(0), 2, 2100);
                                } else if (type == 2) {
                                    parseText(jsonArray.getString(0), 3, 2100);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (type == 1) {
                            showMessage("上传图片失败");
                        } else {
                            showMessage("上传视频失败");
                        }

                    }
                })
                .build()
                .uploads();
        mCalls.add(call);


    }

    /**
     * The sheet is created on the first call and reused afterwards. It is shown again only when it
     * is not already added. Each option dismisses the sheet before starting the permission check.
     */
    public void showParams() {
        if (paramsDialog == null) {
            paramsDialog = BottomDialog.create(getSupportFragmentManager());
            paramsDialog.setViewListener(new BottomDialog.ViewListener() {
                @Override
                public void bindView(View v) {
                    AppCompatTextView tvPicture = (AppCompatTextView) v.findViewById(R.id.tvPicture);
                    AppCompatTextView tvVideo = (AppCompatTextView) v.findViewById(R.id.tvVideo);

                    tvPicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            paramsDialog.dismiss();
                            ServiceDelegatePermissionsDispatcher.startPictureWithPermissionCheck(ServiceDelegate.this);
                        }
                    });
                    tvVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            paramsDialog.dismiss();
                            ServiceDelegatePermissionsDispatcher.startVideoWithPermissionCheck(ServiceDelegate.this);

                        }
                    });

                }
            })
                    .setLayoutRes(R.layout.dialog_service_more)
                    .setDimAmount(0.7f)
                    .setCancelOutside(true)
                    .setTag("note")
                    .show();
        } else {
            if (!paramsDialog.isAdded()) {
                paramsDialog.show();
            }
        }
    }

    /**
     * The generated dispatcher calls this only after both storage and camera permissions are
     * granted.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void startPicture() {
        pickerPicture();
    }

    /**
     * Called by the generated dispatcher once both permissions are granted; it opens the video
     * picker.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void startVideo() {
        pickerVideo();
    }

    /**
     * When the video player handles the back press, for example to leave fullscreen, nothing else
     * happens; otherwise it follows the back-icon logic.
     */
    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        onBackClick();

    }

    /**
     * With no socket the activity finishes immediately. Otherwise the confirm button calls
     * onCloseSession on mCWebSocketListenner, closes the socket with code 1000 and finishes. That
     * dereference requires mWebSocket to have come from initCWebSocket.
     */
    private void showBackClosedialog() {
        if (mWebSocket != null) {
            new AlertDialog.Builder(mContext).setMessage("温馨提示")
                    .setMessage("确定要结束当前会话？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mWebSocket != null) {
                                mCWebSocketListenner.onCloseSession();
                                mWebSocket.close(1000, "会话结束");
                            }
                            finish();
                        }
                    })
                    .create()
                    .show();
        } else {
            finish();
        }

    }

    /**
     * A pull asks for messages older than minIds, the msg_index of the last 2101 frame. minIds is
     * 0 until such a frame arrives.
     */
    @Override
    public void onRefresh() {
        count = 0;
        isLoadMore = true;
        loadMoreMessage(minIds);
    }


    /**
     * Each data entry becomes one card row of type 91. The row holds the title, the step in
     * STATUS, and its options as a list of rows in BANNERS. Each option keeps its id and content,
     * the step and a color: "#333333" for step 4, otherwise "#2882C7". Cards are appended only
     * while the list view is bound.
     */
    public void getQuestions(int step, int id) {
        final Call call = RestClient.builder()
                .url("v1/customer/reply")
                .params("step", step)
                .params("id", id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray jsonArray = JSON.parseObject(response).getJSONArray("data");
                        int length = jsonArray == null ? 0 : jsonArray.size();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int is_customer = jsonObject.getIntValue("is_customer");
                            int msg_type = jsonObject.getIntValue("msg_type");
                            boolean loading = jsonObject.getBooleanValue("loading");
                            boolean fail = jsonObject.getBooleanValue("failed");
                            JSONObject msg_data = jsonObject.getJSONObject("msg_data");
                            int step = msg_data.getIntValue("step");
                            String title = msg_data.getString("title");
                            JSONArray mItems = msg_data.getJSONArray("items");
                            int itemSize = mItems == null ? 0 : mItems.size();
                            List<MultipleItemEntity> items = new ArrayList<>();
                            for (int j = 0; j < itemSize; j++) {
                                JSONObject jsonObject1 = mItems.getJSONObject(j);
                                String desc = jsonObject1.getString("content");
                                int id = jsonObject1.getIntValue("id");
                                items.add(MultipleItemEntity.builder()
                                        .setField(CommonOb.MultipleFields.ID, id)
                                        .setField(CommonOb.MultipleFields.TEXT, desc)
                                        .setField(CommonOb.MultipleFields.STATUS, step)
                                        .setField(ColorFields.VALUE, step == 4 ? "#333333" : "#2882C7")
                                        .build());

                            }
                            final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                                    .setItemType(91)
                                    .setField(CommonOb.MultipleFields.TITLE, title)
                                    .setField(CommonOb.MultipleFields.BANNERS, items)
                                    .setField(CommonOb.MultipleFields.STATUS, step)
                                    .setField(CommonOb.MultipleFields.IMAGE_URL, "")
                                    .setField(CommonOb.MultipleFields.TIME, System.currentTimeMillis())
                                    .build();
                            if (mRecyclerView != null) {
                                mServiceAdapter.addData(multipleItemEntity);
                                mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
                            }

                        }
                        // Runs once per reply when no socket exists yet, and then sets
                        // okHttpClient, mWebSocket and mCWebSocketListenner. An empty or
                        // missing data array opens no socket here.
                        if (length > 0 && mWebSocket == null) {
                            initCWebSocket(false);
                        }


                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * The socket is opened first so that mWebSocket is set before initServiceData sends the
     * greeting frame.
     */
    public void connectService() {
        initCWebSocket(false);
        initServiceData();
    }

    /**
     * Adds a stamp row when the given timestamp is over ten minutes old, then the user's own row
     * (type 86) with STATUS -1. It touches the adapter and list directly, so it must be called on
     * the main thread.
     */
    public void addQuestionRightItem(String text, long timestamp) {
        addTimeItem(timestamp);
        final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                .setItemType(86)
                .setField(CommonOb.MultipleFields.TEXT, text)
                .setField(CommonOb.MultipleFields.IMAGE_URL, mAvatar)
                .setField(CommonOb.MultipleFields.TIME, System.currentTimeMillis())
                .setField(CommonOb.MultipleFields.STATUS, -1)
                .build();
        mServiceAdapter.addData(multipleItemEntity);
        mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);
    }

    /**
     * 添加时间
     */
    private void addTimeItem(long currentTime) {
        // Seconds are scaled to milliseconds when the value has ten digits or fewer. The gap is
        // measured against the current time, and the stamp row shows the current time too.
        // Example: a last row 660,000 ms old exceeds 600,000 and gets a stamp; a row 540,000 ms
        // old does not.
        if (String.valueOf(currentTime).length() <= 10) {
            currentTime = currentTime * 1000;
        }
        long offset = new Date().getTime() - currentTime;
        if (offset > 10 * 60 * 1000) {
            final MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                    .setItemType(89)
                    .setField(CommonOb.MultipleFields.TEXT, TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd HH:mm")))
                    .setField(CommonOb.MultipleFields.IMAGE_URL, mAvatar)
                    .setField(CommonOb.MultipleFields.TIME, new Date().getTime())
                    .build();
            mServiceAdapter.addData(multipleItemEntity);
            mRecyclerView.scrollToPosition(mServiceAdapter.getItemCount() - 1);

        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // After a "sign_in" event, the question cards are requested again 500 ms later on the main
        // looper. That request also opens the socket in getQuestions when none is open yet.
        if (event.getAction().equals("sign_in")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getQuestions(1, 0);
                }
            }, 500);
        }
    }

    /**
     * Reset to 0 on each pull-to-refresh.
     */
    private int count = 0;
    private List<Integer> mListIds = new ArrayList<>();
    /**
     * msg_index of the most recent 2101 frame, and the starting point of the next load-more
     * request.
     */
    private int minIds;

    /**
     * Stops the spinner, then sends a msg_type 2101 frame with the fixed text "更多" and the given
     * msg_index. Replies come back as separate 2101 frames handled by normalLoadMore. Unlike
     * parseText, it sends no sn_code or sn_type.
     */
    public void loadMoreMessage(int msg_index) {
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

                    CMessageData messageData = new CMessageData();
                    messageData.setPerson_id(String.valueOf(userid));
                    messageData.setPerson_name(userName);
                    messageData.setPerson_head_picture(mAvatar);
                    messageData.setMsg_content_type(1);
                    messageData.setMessage("更多");
                    messageData.setType(type_new);
                    messageData.setAuth_key(token);
                    messageData.setMsg_type(2101);
                    if (EmptyUtils.isNotEmpty(key)) {
                        messageData.setKey(key);
                    }
                    messageData.setMsg_index(msg_index);
                    String json = JSON.toJSONString(messageData);
                    mWebSocket.send(json);

                    // 日志中不输出登录令牌
                    messageData.setAuth_key(null);
                    LatteLogger.d("message:" + JSON.toJSONString(messageData));

    }


    /**
     * While this screen is in front, the player keeps portrait orientation in both normal and
     * fullscreen mode. onPause restores fullscreen to sensor landscape.
     */
    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Pauses playback and restores fullscreen playback to sensor landscape, while normal playback
     * stays portrait.
     */
    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Releases the players and detaches the editor listener. It stops the heartbeat and closes the
     * socket with code 1000 before calling super, while the fields are still set.
     */
    @Override
    public void onDestroy() {
        Jzvd.releaseAllVideos();
        mEditText.setOnEditorActionListener(null);
        if (mCWebSocketListenner != null) {
            mCWebSocketListenner.onCancelHeat();
        }
        if (mWebSocket != null) {
            mWebSocket.close(1000, "会话结束");
        }
        super.onDestroy();
    }

    /**
     * Forwards the result to the generated dispatcher, which calls the matching annotated method
     * (granted, denied or never-ask-again).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ServiceDelegatePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher when storage or camera permission is denied; it only shows a toast.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void onSavePerinissionDenied() {

        showMessage("不允许存储内容到sd卡");

    }

    /**
     * Shows the rationale dialog, which lets the user proceed with or cancel the pending request.
     */
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void saveShowRationale(PermissionRequest request) {
        showRationaleDialog(request);
    }

    /**
     * Called by the dispatcher when a permission was permanently refused; it only shows a toast.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void onSaveNeverAskAgain() {
        showMessage("永久拒绝存储权限");
    }

    /**
     * Runs after permission is granted. The image is fetched through Glide on an io thread,
     * because the blocking get() must not run on the main thread. It is copied to the public
     * Pictures folder under the app name as the MD5 of the URL plus ".jpg". The copy is then
     * registered with MediaStore and announced with a media-scan broadcast. An existing file with
     * that name is reported as saved without downloading again.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void downPicture1(String url) {
        LatteLoader.newInstace().showLoading(mContext);
        io.reactivex.Observable.just(url).subscribeOn(io.reactivex.schedulers.Schedulers.io())//在IO线程进行网络请求
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String imgUrl) throws Exception {
                        File source = GlideApp.with(mContext)
                                .load(imgUrl)
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get();
                        File cacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                        File appDir = new File(cacheDir, com.blankj.utilcode.util.AppUtils.getAppName());
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        String fileName = MD5Util.md5Encode(url) + ".jpg";
                        File destFile = new File(appDir, fileName);
                        if (destFile.exists()) {
                            return destFile.getAbsolutePath();
                        }
                        if (com.blankj.utilcode.util.FileUtils.copy(source, destFile)) {
                            String absolutePath = destFile.getAbsolutePath();
                            if (mContext != null) {

                                try {
                                    //把文件插入到系统图库
                                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(),absolutePath, fileName, null);
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.fromFile(new File(destFile.getPath()));
                                    intent.setData(uri);
                                    mContext.sendBroadcast(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return destFile.getAbsolutePath();
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())//在主线程进行UI操作
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String imgPath) throws Exception {
                        LatteLoader.newInstace().stopLoading();
                        showMessage("保存成功：" + imgPath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LatteLoader.newInstace().stopLoading();
                        showMessage("保存失败");
                    }
                });
    }

    /**
     * Public entry that routes through the generated permission check before downPicture1 runs.
     */
    public void downPicture(String url) {
        ServiceDelegatePermissionsDispatcher.downPicture1WithPermissionCheck(this, url);
    }

    /**
     * Public entry for saving a video; the download starts only after the permission check passes.
     */
    public void downVideo(String url) {
        ServiceDelegatePermissionsDispatcher.downVideo1WithPermissionCheck(this, url);
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void downVideo1(String url) {
        downLoadFile(url);
    }

    /**
     * Saves the video to the public Movies folder under the app name as the MD5 of the URL plus
     * ".mp4". An existing file counts as already downloaded. Otherwise an empty file is created
     * and the download is enqueued on a new OkHttpClient. On failure, or an IOException while
     * copying, the file is deleted and a failure toast is shown.
     */
    public <T> void downLoadFile(String url) {
        showMessage("开始下载");
        final String mUrl = url;
        String fileName = MD5Util.md5Encode(url) + ".mp4";
        String videoFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsoluteFile() + "/" + com.blankj.utilcode.util.AppUtils.getAppName();
        File file = new File(videoFolder, fileName);
        File fileDir = new File(videoFolder);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        if (!file.exists()) {
            //下载文件
            try {
                Log.e("hjb",""+file.createNewFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Request request = new Request.Builder().url(mUrl).build();
            okhttp3.Call call = new OkHttpClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    file.delete();
                    showMessage("下载失败");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    InputStream is = null;
                    // The body is copied in 2,048-byte chunks until read returns -1.
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;

                    try {
                        long total = response.body().contentLength();
                        //创建对应文件的输入输出流
                        is = response.body().byteStream();
                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        //执行完毕没有异常表示下载完毕
                        fos.flush();
                        // The media-scan broadcast makes the finished file visible to other apps.
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)) );
                        showMessage("下载成功：" + file.getAbsolutePath());
                    } catch (IOException e) {
                        file.delete();
                        showMessage("下载失败");
                        e.printStackTrace();
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            showMessage("下载成功");
            return;
        }
    }

    /**
     * Every chat frame goes through here. msgContentType 1 is text, 2 is an image URL and 3 is a
     * video URL; msgType is 2100 for messages and 2020 for the greeting. The input field is
     * cleared after every send, including media and greeting sends. mWebSocket must already be
     * set.
     */
    private void parseText( String message, int msgContentType,int msgType) {
        CMessageData messageData = new CMessageData();
        messageData.setPerson_id(String.valueOf(userid));
        messageData.setPerson_name(userName);
        messageData.setPerson_head_picture(mAvatar);
        messageData.setMsg_content_type(msgContentType);
        messageData.setType(type_new);
        messageData.setMessage(message);
        messageData.setMsg_type(msgType);
        messageData.setAuth_key(token);
        messageData.setSn_code(sn_code);
        messageData.setSn_type(sn_type);
        if (EmptyUtils.isNotEmpty(key)) {
            messageData.setKey(key);
        }
        String json = JSON.toJSONString(messageData);
        mWebSocket.send(json);
        mEditText.setText("");
        // 日志中不输出登录令牌
        messageData.setAuth_key(null);
        LatteLogger.d("message:" + JSON.toJSONString(messageData));
    }

    /**
     * Sends a msg_type 2200 read notice whose msg_ids holds the single given index. The other
     * side's handler marks its own row with that msg_index as read.
     */
    private void markComingMsg(int msgIndex) {
        CMessageData messageData = new CMessageData();
        messageData.setPerson_id(String.valueOf(userid));
        messageData.setPerson_name(userName);
        messageData.setPerson_head_picture(mAvatar);
        messageData.setMsg_content_type(1);
        messageData.setMessage("消息已读");
        messageData.setMsg_type(2200);
        messageData.setType(type_new);
        messageData.setSn_code(sn_code);
        messageData.setSn_type(sn_type);
        messageData.setAuth_key(token);
        messageData.setMsg_ids(Arrays.asList(msgIndex));
        if (EmptyUtils.isNotEmpty(key)) {
            messageData.setKey(key);
        }
        String json = JSON.toJSONString(messageData);
        mWebSocket.send(json);
        // 日志中不输出登录令牌
        messageData.setAuth_key(null);
        LatteLogger.d("message:" + JSON.toJSONString(messageData));
    }

}
