/*
 * Tests the sign-in flows: the chooser screen, account login, WeChat login and SMS sign up, all
 * against the stub shop API. Each test opens the chooser through its ARouter route. Activities
 * that the screens start are only recorded by Robolectric, so openStarted builds each one from the
 * recorded intent. A Posted subscriber on the default EventBus collects every MessageEvent, and
 * the results are checked through the stored UserProfile, AccountManager and the stub server's
 * state. setUp does the initialisation MainActivity would do, since these screens are opened
 * without it.
 */
package com.tormevel.yrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.diabin.latte.ec.R;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.app.AccountManager;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.sign.SignAccountActivity;
import com.qualeza.latte.ec.sign.SignInActivity;
import com.qualeza.latte.ec.sign.SignUpDelegate;
import com.qualeza.latte.wechat.LatteWeChat;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tormevel.yrg.stub.SignRoutes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mall.youmi.shop.wxapi.WXEntryActivity;

/**
 * The sign-in chooser, account login, WeChat login and sign up, against the shop API
 * stand-in.
 */
public class SignTest extends AppTest {

    /** The events the screens post on EventBus. */
    public static class Posted {
        /**
         * Collects events in arrival order; data() searches from the oldest, so a repeated action
         * yields its first payload.
         */
        final List<MessageEvent> events = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            events.add(event);
        }

        Object data(String action) {
            for (MessageEvent event : events) {
                if (action.equals(event.getAction())) {
                    return event.getData();
                }
            }
            // Null when the action was never posted, which a test can tell apart from a posted
            // non-null value only by comparing.
            return null;
        }
    }

    private final Posted posted = new Posted();
    private Application app;

    @Before
    public void setUp() {
        // as MainActivity does at start
        app = RuntimeEnvironment.getApplication();
        // Toasts and the profile database must be ready before any screen is created, as these
        // screens rely on them without MainActivity having started.
        ToastUtils.init(app);
        DatabaseManager.getInstance().init(app);
        EventBus.getDefault().register(posted);
    }

    @After
    public void tearDown() {
        // Unregisters before AppTest's @After clears the default EventBus, since JUnit runs a
        // subclass's @After methods first.
        EventBus.getDefault().unregister(posted);
    }

    /** Opens the chooser through its route with appLive, as the live page does. */
    private SignInActivity openChooser() {
        // navigation() only records the start in Robolectric, so the intent is taken back from the
        // shadow application and its activity is built by hand.
        ARouter.getInstance().build("/mine/sign").withInt("appLive", -99).navigation();
        final Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        final SignInActivity chooser = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // LatteWeChat talks to the SDK through the activity MainActivity hands Latte
        Latte.getConfigurator().withActivity(chooser);
        return chooser;
    }

    /** Starts the screen the last tap asked for. */
    private <T extends Activity> ActivityController<T> openStarted(Class<T> type) {
        // Takes the oldest recorded start, so a test must open screens in the order they were
        // requested.
        final Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps the view and lets the main looper run (ButterKnife ignores a second tap in one frame). */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after each click runs the click's posted work and clears ButterKnife's per-frame
        // debounce, so the next tap counts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static UserProfile storedProfile() {
        final List<UserProfile> profiles = DatabaseManager.getInstance().getDao().loadAll();
        // The DAO holds at most the one signed-in profile in these tests, so the first row is that
        // user, or null once signed out.
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    @Test
    public void chooserSignsOutAndItsRowsNavigate() {
        SignedIn.seededUser();
        assertTrue(AccountManager.isSignIn());

        final SignInActivity chooser = openChooser();
        // Opening the chooser signs the seeded user out and deletes the stored profile, even
        // though it was signed in just before.
        assertFalse(AccountManager.isSignIn());
        assertEquals(null, storedProfile());

        tap(chooser, R.id.layoutAccount);
        assertEquals(SignAccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(chooser, R.id.layoutNotice);
        assertEquals(SignUpDelegate.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // no WeChat app on this device
        tap(chooser, R.id.layoutWx);
        assertEquals("未检测到微信客户端，请先安装微信客户端", lastToast());

        chooser.onBackPressed();
        // Backing out of the chooser posts "main_index" with the appLive value it was opened with,
        // -99.
        assertEquals(-99, posted.data("main_index"));
    }

    @Test
    public void accountLoginChecksThePassword() {
        final SignInActivity chooser = openChooser();
        tap(chooser, R.id.layoutAccount);
        final SignAccountActivity login = openStarted(SignAccountActivity.class).get();

        type(login, R.id.edtPhone, "13800000001");
        // A wrong password: the server refuses, so the screen stays open and no one is signed in.
        type(login, R.id.edtPassword, "654321");
        tap(login, R.id.btnLogin);
        waitFor(() -> "账号或密码错误".equals(lastToast()));
        assertFalse(AccountManager.isSignIn());
        assertFalse(login.isFinishing());

        type(login, R.id.edtPassword, "123456");
        tap(login, R.id.btnLogin);
        waitFor(login::isFinishing);
        assertTrue(AccountManager.isSignIn());
        assertEquals("小优", storedProfile().getName());
        // The stored token must be one the stub server knows, which proves the profile came from
        // this login reply.
        assertNotNull(servers.state.userByToken(storedProfile().getAccessToken()));
        assertEquals("登录成功", posted.data("sign_in"));
        // A successful login finishes the chooser as well as the login screen.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void weChatCodeSignsIn() throws Exception {
        final SignInActivity chooser = openChooser();
        // a WeChat app on this device (not WeChat's own signature, so the SDK sends nothing)
        final PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Any signature lets the SDK see WeChat as installed; as the earlier comment notes, with
        // this one it sends nothing.
        weChat.signatures = new Signature[]{new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        tap(chooser, R.id.layoutWx);

        // WeChat's answer, as the SDK hands it to the entry activity: the request's state and a code
        final Field pending = LatteWeChat.class.getDeclaredField("mSignInState");
        pending.setAccessible(true);
        final SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        // The reply must carry the state LatteWeChat stored for its pending request, so it is read
        // from the private mSignInState field.
        resp.state = (String) pending.get(LatteWeChat.getInstance());
        // The stub server issues a code tied to an openid and nickname; exchanging it signs in
        // user 10001.
        resp.code = SignRoutes.issueWeChatCode(servers.state, "oWx10001", "小优");
        final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());

        waitFor(chooser::isFinishing);
        assertTrue(AccountManager.isSignIn());
        assertEquals(10001, storedProfile().getUserId());
        assertEquals("登录成功", posted.data("sign_in"));
    }

    @Test
    public void aRefusedWeChatReplyClosesTheEntryScreen() {
        final SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // as WeChat hands the reply over, before the screen has anything of its own to show
        final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void signUpWithSmsCode() {
        final SignInActivity chooser = openChooser();
        tap(chooser, R.id.layoutNotice);
        final ActivityController<SignUpDelegate> controller = openStarted(SignUpDelegate.class);
        final SignUpDelegate signUp = controller.get();

        type(signUp, R.id.edtUserName, "新朋友");
        type(signUp, R.id.edtPhone, "13900000002");
        tap(signUp, R.id.tvSend);
        waitFor(() -> "验证码已发送".equals(lastToast()));
        // the code the SMS carries
        final String code = servers.state.object("sms_codes").getString("13900000002");
        type(signUp, R.id.edtPassword, "abc123");
        // Chooses a six-digit code that surely differs from the real one, so the first attempt is
        // always refused.
        type(signUp, R.id.edtCode, code.equals("000000") ? "111111" : "000000");
        tap(signUp, R.id.btnLogin);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(AccountManager.isSignIn());

        type(signUp, R.id.edtCode, code);
        tap(signUp, R.id.btnLogin);
        waitFor(signUp::isFinishing);
        assertTrue(AccountManager.isSignIn());
        assertEquals("新朋友", storedProfile().getName());
        assertTrue(chooser.isFinishing());
        // Destroyed before the password login, which then signs in as the new account and fails
        // the test if the server refuses it.
        controller.destroy();
        // the new account signs in with its password
        SignedIn.as("13900000002", "abc123");
    }
}
