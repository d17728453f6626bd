/*
 * Tests the share platform, the member guide pages, shop registration, the example page and the
 * video list, all started as the app starts them. setUp resets servers.state and does the start-up
 * set-up that the screens rely on. The open helper follows an ARouter postcard, checks which
 * activity it started, and builds that activity. Results from the picture picker and from
 * permission requests are delivered by calling the screens' callbacks directly. WeChat sharing is
 * observed by swapping a recording proxy into LatteWeChat's private field and putting the old
 * value back afterwards. The media helper writes real temporary files, so the uploads have content
 * and sizes to report.
 */
package com.qualeza.latte.ec.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.main.delegate.MemberGuideActivity;
import com.qualeza.latte.ec.main.delegate.MemberGuideWebViewActivity;
import com.qualeza.latte.ec.main.delegate.ShopRegisterActivity;
import com.qualeza.latte.ec.main.delegate.TestVideoDelegate;
import com.qualeza.latte.ec.mine.MineTestSupport;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.wechat.LatteWeChat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tormevel.yrg.AppTest;
import com.tormevel.yrg.ExampleDelegate;
import com.tormevel.yrg.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The share platform, the member guide pages, shop registration, the example page and
 * the video list, against the shop API stand-in.
 */
public class ShareTest extends AppTest {

    /**
     * Used both to grant the storage permission and as the permissions array in the simulated
     * request result.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() {
        // Each test starts from the seeded state, so rows added by one test never reach the next.
        servers.state.reset();
        app = RuntimeEnvironment.getApplication();
        // as MainActivity does at start
        ToastUtils.init(app);
        // The database must be initialised before SignedIn stores a user or a screen reads one.
        DatabaseManager.getInstance().init(app);
    }

    @Test
    public void sharePlatformShowsTheCardAndSavesIt() throws Exception {
        final JSONObject user = SignedIn.seededUser();
        final SharePlatformDelegate platform = open(ARouter.getInstance().build("/share/platform").withInt("id", 101),
                SharePlatformDelegate.class);
        // mSingle is set before its views are bound, so both are polled.
        waitFor(() -> platform.mSingle != null && platform.mSingle.mTvTitle != null);
        final ShareImageSingleFragment card = platform.mSingle;
        assertEquals("坚果礼盒", card.mTvTitle.getText().toString());
        assertEquals("￥89.0", card.mTvShopPrice.getText().toString());
        // The card shows the shop price and the market price, each formatted with one decimal
        // place.
        assertEquals("￥115.7", card.mTvMarketPrice.getText().toString());
        assertEquals(user.getString("username"), card.mTvNickName.getText().toString());
        // not on a limited-time sale
        assertEquals(View.GONE, card.mTvTime.getVisibility());
        // The card fragment receives the same good id that was routed to the platform.
        assertEquals(101, card.getArguments().getInt("id"));
        // the QR code of the good's page, for this sharer
        assertEquals(user.getLongValue("id"), card.getArguments().getLong("uid"));
        // The QR image is drawn asynchronously, so its drawable is polled.
        waitFor(() -> card.mIvQr.getDrawable() != null);

        // saving asks for the storage permission first, then writes the card
        platform.findViewById(R.id.tvSave).performClick();
        // The save tap requested the permission with code 19, which is the code passed back below.
        assertEquals(19, shadowOf(platform).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(STORAGE);
        // The result is delivered by hand because no permission dialog runs here.
        platform.onRequestPermissionsResult(19, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        final String toast = lastToast();
        assertTrue(toast, toast.startsWith("图片保存成功到："));
        // The saved path is the rest of the toast after its prefix, and the file must not be
        // empty.
        final File saved = new File(toast.substring("图片保存成功到：".length()));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void picturesTabSharesTheGoodsPageToMoments() throws Exception {
        SignedIn.seededUser();
        final SharePlatformDelegate platform = open(ARouter.getInstance().build("/share/platform").withInt("id", 101),
                SharePlatformDelegate.class);
        waitFor(() -> platform.mSingle != null && platform.mSingle.mTvTitle != null);
        // WeChat on this device: what the app hands to it is kept
        final List<BaseReq> sent = new ArrayList<>();
        // The proxy records each sendReq argument and answers true for boolean methods, 0 for int
        // methods and null otherwise, so checks in the app see WeChat as available.
        final IWXAPI weChat = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if ("sendReq".equals(method.getName())) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE
                            : method.getReturnType() == int.class ? 0 : null;
                });
        // as MainActivity does at start: WeChat is set up with this activity when first used
        Latte.getConfigurator().withActivity(platform);
        // WXAPI is private, so reflection swaps the proxy in; the finally block restores the
        // previous value for later tests.
        final Field api = LatteWeChat.class.getDeclaredField("WXAPI");
        api.setAccessible(true);
        final Object before = api.get(LatteWeChat.getInstance());
        api.set(LatteWeChat.getInstance(), weChat);
        try {
            // The atlas tab is selected first; the moments button then shares from it.
            platform.findViewById(R.id.tvAltas).performClick();
            platform.findViewById(R.id.tvMoments).performClick();
            waitFor(() -> !sent.isEmpty());
            final SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
            // The moments button sends to the timeline scene, titled with the good's name.
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals("坚果礼盒", req.message.title);
        } finally {
            api.set(LatteWeChat.getInstance(), before);
        }
    }

    @Test
    public void aRecreatedPlatformShowsOneCard() {
        SignedIn.seededUser();
        ARouter.getInstance().build("/share/platform").withInt("id", 101).navigation();
        // A controller is kept rather than only the activity, so the same screen can be recreated
        // later.
        final ActivityController<SharePlatformDelegate> controller =
                Robolectric.buildActivity(SharePlatformDelegate.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> controller.get().mSingle != null && controller.get().mSingle.mTvTitle != null);
        // as after a rotation
        controller.recreate();
        final SharePlatformDelegate platform = controller.get();
        waitFor(() -> platform.mSingle != null && platform.mSingle.mTvTitle != null);
        int shown = 0;
        int inContent = 0;
        // Only fragments placed in layoutContent are counted, leaving out any others the manager
        // holds.
        for (Fragment fragment : platform.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.layoutContent) {
                inContent++;
                shown += fragment.isHidden() ? 0 : 1;
            }
        }
        assertEquals(2, inContent);
        // After recreation the container holds two fragments but shows one, so restored fragments
        // are neither doubled nor both visible.
        assertEquals(1, shown);
    }

    @Test
    public void guidePagesLoadUnderTheHost() {
        final String param = "h5/index.html#/home/promoteQA?token=abc";
        final MemberGuideWebViewActivity page = open(ARouter.getInstance()
                .build("/page/index/guide/webview/newpeople")
                .withString("api_param", param)
                .withString("title", "晋升考核"), MemberGuideWebViewActivity.class);
        assertEquals("晋升考核", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        // The loaded URL is APP_HOST followed by api_param unchanged, query included.
        assertEquals(System.getProperty("APP_HOST") + param,
                shadowOf(webView(page.findViewById(R.id.webView))).getLastLoadedUrl());

        // the new-user guide shows the HTML the server keeps
        final MemberGuideActivity guide = Robolectric.buildActivity(MemberGuideActivity.class,
                MemberGuideActivity.newInstance(app)).setup().get();
        final WebView web = webView(guide.findViewById(R.id.webView));
        // The guide loads its HTML from a request, so the load is polled before its data is read.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The page's data must contain the new_player text that servers.state.data holds.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(servers.state.data.getString("new_player")));
    }

    @Test
    public void registrationUploadsAPickedPictureAndVideo() throws Exception {
        SignedIn.seededUser();
        final ShopRegisterActivity register = Robolectric.buildActivity(ShopRegisterActivity.class,
                ShopRegisterActivity.newInstance(app)).setup().get();
        final RecyclerView grid = register.findViewById(R.id.recyclerView);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // the add tile opens the picker once storage may be used
        shadowOf(app).grantPermissions(STORAGE);
        grid.getChildAt(0).findViewById(R.id.ivImage).performClick();
        assertEquals(188, PictureSelectionConfig.getInstance().requestCode);

        // the picker's answer, in the app's mime convention ("1" picture, "2" video)
        final ArrayList<LocalMedia> picked = new ArrayList<>();
        // A 5-byte picture and a 7-byte video, so the stored sizes can be told apart and summed.
        picked.add(media(String.valueOf(1), ".png", 5));
        picked.add(media(String.valueOf(2), ".mp4", 7));
        register.onActivityResult(188, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureSelector.EXTRA_RESULT_SELECTION, picked));

        // Three tiles: the two uploaded media plus the add tile.
        waitFor(() -> adapter.getItemCount() == 3);
        final JSONArray uploads = servers.state.array("uploads");
        assertEquals(2, uploads.size());
        final List<String> uploaded = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            final MultipleItemEntity tile = (MultipleItemEntity) adapter.getData().get(i);
            final String url = tile.getField(CommonOb.MultipleFields.IMAGE_URL);
            // Each entry joins the tile's type to the URL's suffix, for example 1.png; the list is
            // sorted since uploads may finish in either order.
            uploaded.add(tile.getItemType() + url.substring(url.lastIndexOf('.')));
            assertTrue(url.contains("/upload/"));
        }
        Collections.sort(uploaded);
        // a picture tile and a video tile, each with the address the server gave its file
        assertEquals("[1.png, 2.mp4]", uploaded.toString());
        // 5 + 7 = 12: both files were uploaded whole.
        assertEquals(12, uploads.getJSONObject(0).getIntValue("size") + uploads.getJSONObject(1).getIntValue("size"));

        // 下一步 without a phone: a message, and nothing is sent
        register.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入手机号", lastToast());
        // Replies are drained first, so a request sent by mistake would already show up in the
        // array.
        waitForReplies();
        assertTrue(servers.state.array("shop_applications").isEmpty());
        ((TextView) register.findViewById(R.id.edtPhone)).setText("13900000009");
        ((TextView) register.findViewById(R.id.edtPassword)).setText("abc123");
        register.findViewById(R.id.btnLogin).performClick();
        waitFor(register::isFinishing);
        final JSONObject application = servers.state.find("shop_applications", "phone", "13900000009");
        // The picture and the video are filed under separate lists in the stored application.
        assertEquals(1, application.getJSONArray("imageUrls").size());
        assertEquals(1, application.getJSONArray("videoUrls").size());
        assertTrue(application.getJSONArray("imageUrls").getString(0).endsWith(".png"));
    }

    @Test
    public void registrationTakesSixMediaAtMostAfterADelete() throws Exception {
        SignedIn.seededUser();
        final ShopRegisterActivity register = Robolectric.buildActivity(ShopRegisterActivity.class,
                ShopRegisterActivity.newInstance(app)).setup().get();
        final RecyclerView grid = register.findViewById(R.id.recyclerView);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        shadowOf(app).grantPermissions(STORAGE);
        // six pictures fill the grid: the add tile goes
        pick(register, grid, 6);
        waitFor(() -> adapter.getItemCount() == 6);
        assertEquals(1, ((MultipleItemEntity) adapter.getData().get(5)).getItemType());

        // one deleted: the add tile is back, and the picker offers the one free place
        MineTestSupport.row(grid, 0).findViewById(R.id.iconDelete).performClick();
        // The looper is idled so the delete's list update is applied before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, adapter.getItemCount());
        // After the delete, the last tile's type changes from 1 to 3 while the count stays six.
        assertEquals(3, ((MultipleItemEntity) adapter.getData().get(5)).getItemType());
        pick(register, grid, 1);
        // The picker is limited to the one free place: six minus the five pictures left.
        assertEquals(1, PictureSelectionConfig.getInstance().maxSelectNum);
        waitForReplies();
        // The wait ends when the add tile is replaced or the grid grows past six, so either
        // outcome is then judged by the asserts below.
        waitFor(() -> ((MultipleItemEntity) adapter.getData().get(adapter.getItemCount() - 1)).getItemType() != 3
                || adapter.getItemCount() > 6);
        // six pictures again, no add tile
        assertEquals(6, adapter.getItemCount());
        assertEquals(1, ((MultipleItemEntity) adapter.getData().get(5)).getItemType());
    }

    /** Taps the add tile (the last one) and hands back that many pictures. */
    private void pick(ShopRegisterActivity register, RecyclerView grid, int count) throws Exception {
        // The last row is tapped because, while a place is free, that row is the add tile.
        MineTestSupport.row(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.ivImage).performClick();
        assertEquals(188, PictureSelectionConfig.getInstance().requestCode);
        final ArrayList<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Every picked file is a 3-byte picture.
            picked.add(media(String.valueOf(1), ".png", 3));
        }
        register.onActivityResult(188, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureSelector.EXTRA_RESULT_SELECTION, picked));
    }

    /** A picked file of this type and size, as the picker hands it back. */
    private static LocalMedia media(String mimeType, String suffix, int size) throws Exception {
        // Each call writes a fresh temporary file filled with size zero bytes under the given
        // suffix.
        final File file = File.createTempFile("shop", suffix);
        Files.write(file.toPath(), new byte[size]);
        final LocalMedia media = new LocalMedia();
        media.setMimeType(mimeType);
        media.setPath(file.getAbsolutePath());
        // Only pictures get a compress path; a video keeps just its path.
        if (String.valueOf(1).equals(mimeType)) {
            media.setCompressPath(file.getAbsolutePath());
        }
        return media;
    }

    @Test
    public void examplePageAndVideoList() {
        // A bare FragmentActivity hosts ExampleDelegate, so the fragment is tested without its
        // usual screen.
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExampleDelegate()).commitNow();
        final View button = host.findViewById(com.tormevel.yrg.R.id.button);
        assertTrue(button.hasOnClickListeners());
        button.performClick();

        final TestVideoDelegate videos = Robolectric.buildActivity(TestVideoDelegate.class).setup().get();
        final RecyclerView list = videos.findViewById(R.id.video_list);
        // The videos arrive from a request; three items are expected.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        final MultipleItemEntity first = (MultipleItemEntity) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        assertEquals("坚果礼盒", first.getField(CommonOb.MultipleFields.TITLE));
        assertEquals("https://video.shop.example/g/101.mp4", first.getField(CommonOb.MultipleFields.TEXT));
        // Measuring and laying out at 1080 by 1920 makes the list create its first child without a
        // window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertEquals("坚果礼盒", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Navigates as the app does and starts the screen the route opened. */
    private <T extends Activity> T open(com.alibaba.android.arouter.facade.Postcard postcard, Class<T> type) {
        // The route starts the activity through the application, so the started intent is read
        // back from its shadow.
        postcard.navigation();
        final Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        final T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling the main looper runs the work that the screen posted during set-up before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The platform web view inside an X5 WebView's host. */
    private static WebView webView(View view) {
        // Searches the views depth-first and returns the first android WebView, or null if there
        // is none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
