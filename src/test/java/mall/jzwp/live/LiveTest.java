/*
 * Tests the live room activity VideoDetailDelegate against the stub live API. Its status polling
 * swaps the preview, live and finished pages, and the preview handles the reminder button, the
 * goods list, the share poster and sign-in. RxJava's computation scheduler is replaced by a
 * TestScheduler, so a poll runs only when a test calls nextPoll(). Its reply still arrives over
 * HTTP and is handled through waitFor on the main looper. servers.state is reset before each test,
 * so the seeded scene s3001 always starts with two reservations.
 */
package mall.jzwp.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.sign.SignAccountActivity;
import com.qualeza.latte.ec.sign.SignInActivity;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.storage.LattePreference;
import com.tormevel.yrg.AppTest;
import com.tormevel.yrg.SignedIn;
import com.tormevel.yrg.stub.LiveRoutes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The live room's status polling swaps its pages, and its preview (reminder, goods, sign-in),
 * against the live API stand-in. The room's 5 s poll runs on RxJava's computation
 * scheduler, which here is a test clock the tests move.
 */
public class LiveTest extends AppTest {

    /**
     * A scene that starts in the waiting state and has six goods; s3002 is used where a room that
     * is already live is needed.
     */
    private static final String SCENE = "s3001";

    /** The events the pages post on EventBus. */
    public static class Posted {
        final List<String> actions = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            actions.add(event.getAction());
        }
    }

    private final Posted posted = new Posted();
    /**
     * One clock per test: the room's interval only fires when advanceTimeBy moves this clock, so
     * no poll happens by itself.
     */
    private final TestScheduler clock = new TestScheduler();
    private Application app;
    private ActivityController<VideoDetailDelegate> room;

    @Before
    public void setUp() {
        // as MainActivity does at start
        app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        DatabaseManager.getInstance().init(app);
        // Must be set before any room is built, so that the poll subscribes on the test clock and
        // not on a real thread.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // each test starts from the seeded rooms
        servers.state.reset();
        EventBus.getDefault().register(posted);
    }

    @After
    public void tearDown() {
        if (room != null) {
            // Ends the room's lifecycle so its poll stops; otherwise it would keep running against
            // the next test's state.
            room.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(posted);
        // Puts back the real schedulers; without this the next test class would still run on this
        // test's clock.
        RxJavaPlugins.reset();
    }

    /** Starts the room the way Android starts the declared activity: an intent with the scene key. */
    private VideoDetailDelegate openRoom(String sceneKey) {
        final Intent intent = new Intent(app, VideoDetailDelegate.class).putExtra("scene_key", sceneKey);
        // Kept in a field so tearDown can destroy the room and tests can drive its pause, stop and
        // resume.
        room = Robolectric.buildActivity(VideoDetailDelegate.class, intent).setup();
        return room.get();
    }

    private static Fragment shown(VideoDetailDelegate room) {
        // Whichever page fragment the room shows in frame_show; a status change replaces it.
        return room.getSupportFragmentManager().findFragmentById(R.id.frame_show);
    }

    /** The next 5 s poll. */
    private void nextPoll() {
        // Exactly one 5 s period, so each call fires at most one poll.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View openPreview() {
        final VideoDetailDelegate detail = openRoom(SCENE);
        // Waits for the view too, since the fragment can be attached before onCreateView has run.
        waitFor(() -> shown(detail) instanceof LiveWaitDelegate1 && shown(detail).getView() != null);
        return shown(detail).getView();
    }

    /** Signs in on the account page, which also signs the user in to live (the live token). */
    private JSONObject signInThroughTheApp() {
        final JSONObject user = servers.state.array("users").getJSONObject(0);
        // The login screen is built directly; its success handler also signs in to live, which
        // stores a liveToken preference.
        final SignAccountActivity login = Robolectric.buildActivity(SignAccountActivity.class).setup().get();
        ((EditText) login.findViewById(com.diabin.latte.ec.R.id.edtPhone)).setText(user.getString("phone"));
        ((EditText) login.findViewById(com.diabin.latte.ec.R.id.edtPassword)).setText(user.getString("password"));
        tap(login.findViewById(com.diabin.latte.ec.R.id.btnLogin));
        // A non-empty liveToken is the sign that the second, live sign-in finished.
        waitFor(() -> !LattePreference.getCustomAppProfile("liveToken").isEmpty());
        // Returns the stub live API's record of that user, whose id appears in the scene's
        // pre_marks.
        return LiveRoutes.liveUser(servers.state, user.getLongValue("id"));
    }

    private static JSONArray preMarks() {
        // Fetched anew on each call, so it reflects the server state at that moment.
        return LiveRoutes.scene(servers.state, SCENE).getJSONArray("pre_marks");
    }

    private static boolean marked(JSONObject liveUser) {
        // Compares the viewer's id as a long against each entry; for example, with pre_marks
        // holding two other ids, this returns false.
        for (int i = 0; i < preMarks().size(); i++) {
            if (preMarks().getLongValue(i) == liveUser.getLongValue("id")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void statusPollsSwapThePreviewLiveAndFinishedPages() {
        final VideoDetailDelegate detail = openRoom(SCENE);
        waitFor(() -> shown(detail) instanceof LiveWaitDelegate1 && shown(detail).getView() != null);
        final View preview = shown(detail).getView();
        assertEquals("优品直播间", text(preview, R.id.tv_name));
        assertEquals("2人预约", text(preview, R.id.tv_subtitle));

        // the anchor goes live: the page changes on the next poll, not before
        LiveRoutes.moveStatus(servers.state, SCENE, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(detail) instanceof LiveWaitDelegate1);
        nextPoll();
        waitFor(() -> shown(detail) instanceof VideoDetailFgDelegate1 && shown(detail).getView() != null);
        final View live = shown(detail).getView();
        assertEquals("年货节坚果专场", text(live, R.id.tvLiveVideoTitle));
        assertEquals("优品直播间", text(live, R.id.tvLiveRoomName));

        // a poll with the same status keeps the live page and passes it the room's news
        final Fragment livePage = shown(detail);
        // Locked on the state object because the stub server reads it on its own threads while the
        // test writes.
        synchronized (servers.state) {
            LiveRoutes.scene(servers.state, SCENE).put("watch_num", 88);
        }
        nextPoll();
        // The same status keeps the page and only updates it, so the watch count shows 88 and the
        // fragment is the same instance.
        waitFor(() -> "88观看".equals(text(live, R.id.tvLiveWatch)));
        assertTrue(shown(detail) == livePage);

        // the live ends
        LiveRoutes.moveStatus(servers.state, SCENE, 2);
        nextPoll();
        waitFor(() -> shown(detail) instanceof LiveFinishDelegate && shown(detail).getView() != null);
        final View finished = shown(detail).getView();
        assertEquals("年货节坚果专场", text(finished, R.id.tvLiveFinishTitle));
        assertEquals("88人看过", text(finished, R.id.tvLiveFinishWatch));
    }

    @Test
    public void statusChangeWhileTheRoomIsInTheBackgroundSwapsThePageOnReturn() {
        final VideoDetailDelegate detail = openRoom(SCENE);
        waitFor(() -> shown(detail) instanceof LiveWaitDelegate1 && shown(detail).getView() != null);
        // the viewer leaves the app; the room keeps polling
        room.pause().stop();
        LiveRoutes.moveStatus(servers.state, SCENE, 1);
        nextPoll();
        waitForReplies();
        shadowOf(Looper.getMainLooper()).idle();

        // Coming back to the foreground applies the status it got in the background and shows the
        // live page.
        room.start().resume();
        waitFor(() -> shown(detail) instanceof VideoDetailFgDelegate1 && shown(detail).getView() != null);
    }

    @Test
    public void liveRoomShowsTheGoodsBeingPresented() {
        final VideoDetailDelegate detail = openRoom("s3002");
        waitFor(() -> shown(detail) instanceof VideoDetailFgDelegate1 && shown(detail).getView() != null);
        final View live = shown(detail).getView();
        assertEquals("356观看", text(live, R.id.tvLiveWatch));
        // The goods being explained show in layoutLiveExplain, filled from the goods the scene
        // names in recommend_goods_id.
        assertEquals(View.VISIBLE, live.findViewById(R.id.layoutLiveExplain).getVisibility());
        assertEquals(servers.state.find("goods", "id", 102).getString("title"), text(live, R.id.tvLiveExplainTitle));

        // the anchor moves on to the next goods: the following poll pops it up
        synchronized (servers.state) {
            LiveRoutes.scene(servers.state, "s3002").put("recommend_goods_id", 104);
        }
        nextPoll();
        final String next = servers.state.find("goods", "id", 104).getString("title");
        waitFor(() -> next.equals(text(live, R.id.tvLiveExplainTitle)));
    }

    @Test
    public void reserveThenCancelTheReminder() {
        final JSONObject liveUser = signInThroughTheApp();
        assertNotNull(liveUser);
        final View preview = openPreview();
        // the button shows what the stand-in says about this viewer first
        waitForReplies();
        final TextView button = preview.findViewById(R.id.btn_commit);
        assertEquals("开播提醒", button.getText().toString());

        tap(button);
        waitFor(() -> "取消提醒".equals(button.getText().toString()));
        // Reserving adds the viewer to pre_marks, so the subtitle goes from two to three, and
        // cancelling takes it back to two.
        assertEquals("3人预约", text(preview, R.id.tv_subtitle));
        assertTrue(marked(liveUser));
        assertEquals(3, preMarks().size());

        tap(button);
        waitFor(() -> "开播提醒".equals(button.getText().toString()));
        assertEquals("2人预约", text(preview, R.id.tv_subtitle));
        assertTrue(!marked(liveUser));
        assertEquals(2, preMarks().size());
    }

    @Test
    public void goodsLoadAPageAtATimeAndLoadMoreAppends() {
        final View preview = openPreview();
        final RecyclerView list = preview.findViewById(R.id.recyclerView);
        // The adapter's data list is read live, so later appends show up in rows without fetching
        // it again.
        final List<MultipleItemEntity> rows = ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData();
        // the first page (4 of the room's 6 goods) comes with the first load-more
        waitFor(() -> rows.size() >= 6);
        // scrolling to the footer asks for the next page, until an empty page ends the list
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return rows.size() == 8 && list.getAdapter().getItemCount() == 8;
        });
        // The two leading rows have types 3 and 4; goods rows are type 2.
        assertEquals(3, rows.get(0).getItemType());
        assertEquals(4, rows.get(1).getItemType());
        final JSONArray goods = LiveRoutes.scene(servers.state, SCENE).getJSONArray("goods");
        for (int i = 0; i < goods.size(); i++) {
            // Goods rows start after the two header rows and follow the scene's goods order; their
            // rank counts from 1.
            final MultipleItemEntity row = rows.get(i + 2);
            assertEquals(2, row.getItemType());
            assertEquals(goods.getIntValue(i), (int) row.getField(CommonOb.CommonFields.ID));
            assertEquals(i + 1, (int) row.getField(CommonOb.GoodFields.RANK));
        }
        assertEquals(servers.state.find("goods", "id", 101).getString("title"),
                rows.get(2).getField(CommonOb.MultipleFields.TITLE));
    }

    @Test
    public void sharePosterIsSaved() {
        final View preview = openPreview();
        final RecyclerView list = preview.findViewById(R.id.recyclerView);
        // The share button lives in a list row, so it exists only once the list has bound that
        // row.
        waitFor(() -> list.findViewById(R.id.tvLiveShareBtn) != null);
        tap(list.findViewById(R.id.tvLiveShareBtn));
        final PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        final View content = popup.getContentView();
        waitFor(() -> content.findViewById(R.id.layoutLivePoster) != null
                && content.findViewById(R.id.layoutLivePoster).getWidth() > 0);
        // Storage permissions are granted before the save tap, so the save path writes the file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(content.findViewById(R.id.tvLiveSave));
        // String.valueOf turns a missing toast into "null", so the assertion fails with a message
        // instead of an exception.
        final String toast = String.valueOf(lastToast());
        assertTrue(toast, toast.startsWith("图片保存成功到："));
        // The toast ends with the saved path; the file there must be non-empty.
        assertTrue(new File(toast.substring("图片保存成功到：".length())).length() > 0);
    }

    @Test
    public void signedOutReserveOpensSignIn() {
        final View preview = openPreview();
        tap(preview.findViewById(R.id.btn_commit));
        final Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The sign-in intent carries LiveWaitDelegate1.ISAPPLIVE under "appLive", which the
        // chooser later posts back.
        assertEquals(LiveWaitDelegate1.ISAPPLIVE, next.getIntExtra("appLive", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A signed-out tap reserves nothing; the scene keeps its two marks.
        assertEquals(2, preMarks().size());
    }

    @Test
    public void expiredLiveTokenAsksForLiveSignInAgain() {
        SignedIn.seededUser();
        // The app is signed in, but the live token is not one the server accepts.
        LattePreference.addCustomAppProfile("liveToken", "expired");
        final View preview = openPreview();
        // the preview asks whether the viewer reserved: code 302
        waitFor(() -> posted.actions.contains("live_logout_token"));
        // Cleared so that the next wait only passes on a new event from the reserve tap.
        posted.actions.clear();
        tap(preview.findViewById(R.id.btn_commit));
        waitFor(() -> posted.actions.contains("live_logout_token"));
        assertEquals(2, preMarks().size());
        assertEquals("开播提醒", text(preview, R.id.btn_commit));
    }

    @Test
    public void reservingIsRefusedOnceTheRoomIsLive() {
        signInThroughTheApp();
        final View preview = openPreview();
        // The status changes on the server without a poll, so the preview stays on screen while
        // the server refuses the reservation.
        LiveRoutes.moveStatus(servers.state, SCENE, 1);
        tap(preview.findViewById(R.id.btn_commit));
        waitFor(() -> "直播已开始，无需预约".equals(lastToast()));
        assertEquals("开播提醒", text(preview, R.id.btn_commit));
        assertEquals(2, preMarks().size());
    }
}
