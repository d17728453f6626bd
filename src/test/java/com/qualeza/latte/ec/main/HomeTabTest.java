/*
 * Drives the first tab of MainActivity under Robolectric and checks its list against data in
 * servers.state: banners, feed rows, the row holding the feed tabs, and seckill rows. Each test
 * first calls openHome, which builds the activity, takes the fragment tagged "f0" and waits until
 * both feed and seckill rows exist. The helpers then read the BaseQuickAdapter's data by item type
 * instead of reading views. Taps go through tap, which sends a touch pair in list coordinates so
 * the list's own click handling runs. Expected values are derived from servers.state, so the
 * assertions follow that data.
 */
package com.qualeza.latte.ec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.tormevel.yrg.AppTest;
import com.tormevel.yrg.MainActivity;
import com.youth.banner.Banner;

import cn.iwgang.countdownview.CountdownView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The home tab (IndexDelegate3, MainActivity's first tab), against the stand-in:
 * banners and feed rows, the feed tabs, load-more to the last page, a feed row opening goods
 * detail, and a seckill session tap.
 */
public class HomeTabTest extends AppTest {

    private MainActivity host;
    private View root;
    private RecyclerView list;

    /**
     * Runs before each test and prepares only the application services and the clock value; each
     * test builds its own activity through openHome.
     */
    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        DatabaseManager.getInstance().init(app);
        // the sessions are judged at 11:00: "10:00" runs, the others wait
        servers.state.data.put("seckill_clock", "11:00");
    }

    /**
     * Only valid after openHome has set list; before that it throws a NullPointerException.
     */
    private BaseQuickAdapter adapter() {
        return (BaseQuickAdapter) list.getAdapter();
    }

    /** The field of the rows of one item type, in list order. */
    private List<Object> rows(int type, Object field) {
        final List<Object> values = new ArrayList<>();
        for (Object item : adapter().getData()) {
            final MultipleItemEntity entity = (MultipleItemEntity) item;
            // In these tests 8 marks feed rows, 100 the row holding the feed tabs (tvTeam), and
            // 104 seckill rows; rows of other types are skipped.
            if (entity.getItemType() == type) {
                values.add(entity.getField(field));
            }
        }
        return values;
    }

    /** The position of the feed row of this goods id. */
    private int positionOf(int id) {
        final List data = adapter().getData();
        for (int i = 0; i < data.size(); i++) {
            final MultipleItemEntity entity = (MultipleItemEntity) data.get(i);
            // Comparing through Integer.equals means a null or non-Integer ID field never matches
            // instead of throwing. It returns -1 when the goods is not listed yet, and callers
            // pass that straight to row, so the goods must already be present.
            if (entity.getItemType() == 8 && Integer.valueOf(id).equals(entity.getField(CommonOb.MultipleFields.ID))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives the first row of that type, or -1. Callers add an offset inside the type, which
     * assumes the rows of one type are next to each other.
     */
    private int position(int type) {
        final List data = adapter().getData();
        for (int i = 0; i < data.size(); i++) {
            if (((MultipleItemEntity) data.get(i)).getItemType() == type) {
                return i;
            }
        }
        return -1;
    }

    private List<Object> ids(JSONArray array, int from, int to) {
        final List<Object> ids = new ArrayList<>();
        // This is a half-open range clipped to the array. For example, from 0 to 6 over a
        // 4-element array yields all 4 ids, so a page_size larger than the feed is harmless.
        for (int i = from; i < Math.min(to, array.size()); i++) {
            ids.add(array.getIntValue(i));
        }
        return ids;
    }

    private void openHome() {
        // setup() takes the activity through create, start and resume, so the first tab's fragment
        // is attached before it is looked up.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = host.getSupportFragmentManager().findFragmentByTag("f0").getView();
        list = root.findViewById(R.id.recyclerViewMain);
        // Waiting for both types means the feed request and the seckill request have each
        // delivered rows before any assertion reads the adapter.
        waitFor(() -> rows(8, CommonOb.MultipleFields.ID).size() > 0 && rows(104, CommonOb.MultipleFields.ID).size() > 0);
    }

    /** The row at position, laid out (scrolled to again while late pages still move the list). */
    private View row(int position) {
        // The scroll sits inside the polled condition, so it is repeated on each poll. Late pages
        // that shift the list would otherwise leave the target position unbound.
        waitFor(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap on target, a view inside the list. */
    private void tap(View target) {
        final Rect rect = new Rect();
        // The drawing rect is in the target's own coordinates; the next call moves it into the
        // list's coordinates, so the event lands on the target's centre.
        target.getDrawingRect(rect);
        list.offsetDescendantRectToMyCoords(target, rect);
        final long time = SystemClock.uptimeMillis();
        // Down and up share a down time and are 50 ms apart. Sending them to the list rather than
        // to the target lets the list and its item-click handling see a normal tap.
        final MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0);
        final MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        // Obtained events come from a shared pool and are returned once both have been dispatched.
        down.recycle();
        up.recycle();
    }

    private JSONArray likeOrder() {
        // The order of the first feed, read again on each call.
        return servers.state.object("home_feeds").getJSONArray("like");
    }

    @Test
    public void homeShowsBannersAndTheFirstFeed() {
        openHome();
        final Banner banner = root.findViewById(R.id.item_banner);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutBanner).getVisibility());
        // The banner's first child is its ViewPager, whose page count is compared with the number
        // of banner entries.
        assertEquals(servers.state.array("home_banners").size(), ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // the first page's goods (the tab's list is short under the test, so its load-more may ask
        // for page 2 while page 1 is on its way: the rows are compared as a set of goods)
        final List<Object> firstPage = ids(likeOrder(), 0, servers.state.object("home_feeds").getIntValue("page_size"));
        waitFor(() -> rows(8, CommonOb.MultipleFields.ID).containsAll(firstPage));
        final View card = row(positionOf(likeOrder().getIntValue(0)));
        assertEquals("西湖龙井", ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
        // Exactly one row carries the feed tabs.
        assertEquals(1, rows(100, CommonOb.MultipleFields.STATUS).size());
    }

    @Test
    public void feedTabSwitchesToTheOtherFeed() {
        openHome();
        // scrolled down far enough for the first feed's second page
        waitFor(() -> {
            list.scrollToPosition(adapter().getItemCount() - 1);
            // Eight or more feed rows means a later page has arrived, so the tab switch happens
            // with the list already grown.
            return rows(8, CommonOb.MultipleFields.ID).size() >= 8;
        });
        // a page asked for by the last scroll lands before the tap, not between it and its reply
        waitForReplies();
        tap(row(position(100)).findViewById(R.id.tvTeam));
        // the second feed lists the goods by sales, best first
        final List<JSONObject> goods = new ArrayList<>();
        for (int i = 0; i < servers.state.array("goods").size(); i++) {
            goods.add(servers.state.array("goods").getJSONObject(i));
        }
        // Sorts descending by sale_num; for example, sales of 30 and 50 give 50 - 30 > 0, so the
        // 50 goods comes first.
        goods.sort((a, b) -> b.getIntValue("sale_num") - a.getIntValue("sale_num"));
        final List<Object> expected = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            expected.add(goods.get(i).getIntValue("id"));
        }
        // the first feed may hold the same goods: wait for the second feed's order at the top
        waitFor(() -> rows(8, CommonOb.MultipleFields.ID).size() >= 4
                && rows(8, CommonOb.MultipleFields.ID).subList(0, 4).equals(expected));
        // After the tap, the tab row's STATUS field reads 2.
        assertEquals(2, (int) rows(100, CommonOb.MultipleFields.STATUS).get(0));
        final View card = row(positionOf(goods.get(0).getIntValue("id")));
        assertEquals(goods.get(0).getString("title"), ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void loadMoreAppendsPagesAndStopsAtTheLast() {
        openHome();
        final int all = likeOrder().size();
        waitFor(() -> {
            list.scrollToPosition(adapter().getItemCount() - 1);
            // Matching item count and data size means no extra view, such as a load-more footer,
            // is counted beyond the data.
            return rows(8, CommonOb.MultipleFields.ID).size() == all
                    && adapter().getItemCount() == adapter().getData().size();
        });
        // Compared as sets because pages may be appended in either order; the count check above
        // already rules out duplicates.
        assertEquals(new HashSet<>(ids(likeOrder(), 0, all)), new HashSet<>(rows(8, CommonOb.MultipleFields.ID)));
        // past the last page nothing more comes, and the footer is gone
        list.scrollToPosition(adapter().getItemCount() - 1);
        settle();
        waitForReplies();
        // One more scroll to the end, with pending work and replies drained, leaves the feed count
        // at the full like list.
        assertEquals(all, rows(8, CommonOb.MultipleFields.ID).size());
        assertEquals(adapter().getData().size(), adapter().getItemCount());
    }

    @Test
    public void feedRowOpensGoodsDetail() {
        openHome();
        final int position = position(8);
        // Takes the id of the first feed row so it can be compared with the started screen's
        // extras.
        final int id = ((MultipleItemEntity) adapter().getData().get(position)).getField(CommonOb.MultipleFields.ID);
        tap(row(position).findViewById(R.id.ivImage));
        // GoodDetailDelegate is started as an activity; its goods id travels in a Bundle stored
        // under the "bundle" extra.
        final Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GoodDetailDelegate.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getBundleExtra("bundle").getInt("id"));
    }

    @Test
    public void seckillSessionTapShowsItsRows() {
        openHome();
        // 11:00: the "10:00" session (id 2) is the checked one and its rows show first
        assertEquals(sessionGoods(2), rows(104, CommonOb.MultipleFields.GOODS_ID));
        final List<View> titles = new ArrayList<>();
        // collect returns the session titles in view-tree order, one per session, which the count
        // check confirms.
        collect(root.findViewById(R.id.magicIndicator), R.id.layout_content, titles);
        assertEquals(servers.state.array("seckill_sessions").size(), titles.size());
        // In this data the title at index 2 belongs to session id 3, so its goods replace the
        // earlier session's rows.
        titles.get(2).performClick();
        waitFor(() -> sessionGoods(3).equals(rows(104, CommonOb.MultipleFields.GOODS_ID)));
        // After the switch, the chosen session's rows sit at the top of the list.
        assertEquals(0, position(104));
    }

    @Test
    public void eachSeckillSessionCountsDownItsOwnTime() {
        openHome();
        final List<View> countdowns = new ArrayList<>();
        collect(root.findViewById(R.id.magicIndicator), R.id.countdownView, countdowns);
        // 11:00: "10:00" ends in 3 hours, "20:00" starts in 9
        final long running = ((CountdownView) countdowns.get(1)).getRemainTime();
        // 3 hours is 10,800,000 ms; a running countdown must be positive and within that.
        assertTrue(running > 0 && running <= 3 * 3600 * 1000L);
        // The lower bound of 8 hours leaves an hour's slack below the 9 hours the session waits.
        assertTrue(((CountdownView) countdowns.get(3)).getRemainTime() > 8 * 3600 * 1000L);
    }

    @Test
    public void seckillRowOpensAtTheSeckillPrice() {
        openHome();
        // 11:00: seckill 504 of the running "10:00" session sells 冷泡乌龙 at 25.00 until 14:00
        tap(row(position(104) + rows(104, CommonOb.MultipleFields.GOODS_ID).indexOf(104)).findViewById(R.id.ivImage));
        final Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(504, next.getBundleExtra("bundle").getInt("seckill_id"));
        // The detail screen is built from the very intent the home tab started, so seckill_id
        // reaches it.
        final RecyclerView detail = Robolectric.buildActivity(GoodDetailDelegate.class, next).setup().get()
                .findViewById(R.id.recyclerView);
        // Position 1 of the detail list is the price row checked below.
        waitFor(() -> detail.getAdapter() != null && detail.findViewHolderForAdapterPosition(1) != null);
        final View price = detail.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("￥25.00", ((TextView) price.findViewById(R.id.tvIntegralNumber)).getText().toString());
        assertEquals("距秒杀结束", ((TextView) price.findViewById(R.id.tvRightCountTitle)).getText().toString());
    }

    /**
     * Goods ids of one session, in the order of seckill_goods. Tests compare this list with the
     * list rows, so the rows must follow that order.
     */
    private List<Object> sessionGoods(int sessionId) {
        final List<Object> ids = new ArrayList<>();
        final JSONArray rows = servers.state.array("seckill_goods");
        for (int i = 0; i < rows.size(); i++) {
            if (rows.getJSONObject(i).getIntValue("session_id") == sessionId) {
                ids.add(rows.getJSONObject(i).getIntValue("goods_id"));
            }
        }
        return ids;
    }

    /**
     * Walks the tree depth-first and checks the view itself before its children, so found follows
     * layout order.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
