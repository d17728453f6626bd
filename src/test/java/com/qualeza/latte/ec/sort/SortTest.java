/*
 * Drives MainActivity's categories tab through Robolectric and checks what its two lists show.
 * Each test builds a fresh activity in setUp, opens the tab with openTab, then polls with waitFor
 * until the adapters hold the expected rows, because data arrives asynchronously. The helpers read
 * state straight from the adapters: the left list's SortCategoryAdapter holds first-level
 * categories and the selected id, and the right list's SortGoodsAdapter mixes sub-category rows
 * (TYPE_SUB) and goods rows (TYPE_GOODS) with a footer. Selection changes come from row clicks,
 * from the all-categories picker or from sticky sort_index MessageEvents on EventBus.
 */
package com.qualeza.latte.ec.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.diabin.latte.ec.R;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.sort.adapter.SortCategoryAdapter;
import com.qualeza.latte.ec.sort.adapter.SortGoodsAdapter;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.tormevel.yrg.AppTest;
import com.tormevel.yrg.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The categories tab (SortDelegate), MainActivity's second tab, against the shop API
 * stand-in.
 */
public class SortTest extends AppTest {

    /**
     * Keeps the activity's lifecycle so tearDown can drive it to destroy; host is the created
     * instance the helpers search.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity host;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the bottom navigation exists before any test
        // taps it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() {
        // the tab leaves EventBus, so a later test's sticky event reaches only its own tab
        controller.pause().stop().destroy();
    }

    @Test
    public void theTabListsCategoriesAndTheChosenOnesGoods() {
        openTab();
        // Six goods titles means the first category's full goods list has arrived; asserting
        // earlier would see an empty or partial list.
        waitFor(() -> titles().size() == 6);
        // the first category is chosen: 美食 with its sub-categories, and all its goods
        assertEquals("[美食, 美妆, 家居]", names(left()).toString());
        assertEquals(1, categories().getSelectedId());
        assertEquals("[全部, 零食, 茶饮]", subCategories().toString());
        assertEquals("[坚果礼盒, 手撕面包, 西湖龙井, 冷泡乌龙, 牛肉干, 蜂蜜柚子茶]", titles().toString());

        // a sub-category
        row(right(), 2).performClick();
        // The click on right-list position 2, which the assertions show is the 茶饮 sub-category
        // row, selects sub-category id 12 and leaves only its three goods.
        waitFor(() -> titles().size() == 3);
        assertEquals(12, goodsAdapter().getSelectedId());
        assertEquals("[西湖龙井, 冷泡乌龙, 蜂蜜柚子茶]", titles().toString());

        // another first-level category
        row(left(), 1).performClick();
        // Both conditions are needed: the previous 茶饮 list also has three titles, so a count check
        // alone could pass before category 2 loads.
        waitFor(() -> categories().getSelectedId() == 2 && titles().size() == 3);
        assertEquals("[全部, 护肤]", subCategories().toString());
        assertEquals("[保湿面霜, 氨基酸洁面, 玻尿酸精华]", titles().toString());
        // The row's own selected state is checked as well as the adapter id, so the highlight
        // follows the click.
        assertEquals(true, row(left(), 1).isSelected());
    }

    @Test
    public void sortIndexSelectsThatCategory() {
        // posted before the tab is made, as MainActivity does after switching to it
        EventBus.getDefault().postSticky(new MessageEvent<>("sort_index", 31));
        // Opening the tab after the post lets the tab receive the sticky event when it registers;
        // 31 is a sub-category id, so the tab selects its parent category 3 together with that
        // sub-category.
        openTab();
        waitFor(() -> categories().getSelectedId() == 3 && titles().size() == 3);
        assertEquals(31, goodsAdapter().getSelectedId());
        assertEquals("[不粘炒锅, 陶瓷刀具, 保温饭盒]", titles().toString());
        // consumed
        assertNull(EventBus.getDefault().getStickyEvent(MessageEvent.class));

        // while the tab shows: a first-level category
        EventBus.getDefault().postSticky(new MessageEvent<>("sort_index", 2));
        // While the tab is live, a first-level id such as 2 switches the left selection and
        // reloads goods; the id check again keeps the previous three-item list from satisfying the
        // wait.
        waitFor(() -> categories().getSelectedId() == 2 && titles().size() == 3);
        assertEquals("[保湿面霜, 氨基酸洁面, 玻尿酸精华]", titles().toString());

        // -1 only shows the tab
        EventBus.getDefault().postSticky(new MessageEvent<>("sort_index", -1));
        // With -1 there is no change to wait for, so settle() lets queued work run before checking
        // the selection stayed at 2.
        settle();
        assertEquals(2, categories().getSelectedId());
    }

    @Test
    public void theCartBadgeFollowsCartNumSort() {
        // The delegate is kept so the badge view is found under the tab's own view.
        final SortDelegate sort = openTab();
        waitFor(() -> titles().size() == 6);
        // Each post is followed by an assertion with no wait, so the badge must be updated while
        // post itself runs.
        EventBus.getDefault().post(new MessageEvent<>("cart_num_sort", 150));
        // 150 shows as 99+, 7 shows as is, and 0 hides the badge, which badgeText reads as null.
        assertEquals("99+", badgeText(sort.getView().findViewById(R.id.layoutRight)));
        EventBus.getDefault().post(new MessageEvent<>("cart_num_sort", 7));
        assertEquals("7", badgeText(sort.getView().findViewById(R.id.layoutRight)));
        EventBus.getDefault().post(new MessageEvent<>("cart_num_sort", 0));
        assertNull(badgeText(sort.getView().findViewById(R.id.layoutRight)));
    }

    @Test
    public void allCategoriesPicksACategoryForTheTab() {
        final SortDelegate sort = openTab();
        waitFor(() -> titles().size() == 6);
        // The tap adds AllCategroyDelegate under the tag all_categroy; settle() lets that
        // transaction run before the lookup.
        sort.getView().findViewById(R.id.layoutAllCategory).performClick();
        settle();
        final AllCategroyDelegate all = (AllCategroyDelegate) host.getSupportFragmentManager().findFragmentByTag("all_categroy");
        assertNotNull(all);
        final RecyclerView grid = all.getView().findViewById(R.id.recyclerView);
        // Seven grid rows must be bound before tapping the last one, at position 6.
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        // 家居's 厨具 (the last row)
        row(grid, 6).performClick();
        // Picking 厨具 selects category 3 and sub-category 31 back in the tab.
        waitFor(() -> categories().getSelectedId() == 3 && titles().size() == 3);
        assertEquals(31, goodsAdapter().getSelectedId());
        // settle() again so the picker's removal commits; the tag then finds nothing.
        settle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("all_categroy"));
    }

    @Test
    public void aFailedFirstPageIsAskedForAgainFromTheFooter() {
        // Lets requests already under way finish before the goods data is swapped below.
        waitForReplies();
        // the goods list fails once: the footer offers a retry
        final Object goods = servers.state.data.put("goods", "broken");
        try {
            openTab();
            waitFor(() -> categories().getSelectedId() == 1);
            waitForReplies();
        } finally {
            servers.state.data.put("goods", goods);
        }
        // The footer is the adapter's last item and is a TextView carrying the retry text.
        final View footer = row(right(), goodsAdapter().getItemCount() - 1);
        assertEquals("加载失败，请点我重试", ((TextView) footer).getText().toString());
        assertEquals(0, titles().size());
        // Clicking it asks for the first page again, now against the restored data, so all six
        // goods appear.
        footer.performClick();
        waitFor(() -> titles().size() == 6);
        assertEquals("[坚果礼盒, 手撕面包, 西湖龙井, 冷泡乌龙, 牛肉干, 蜂蜜柚子茶]", titles().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Taps MainActivity's categories tab and returns its fragment. */
    private SortDelegate openTab() {
        ((LinearLayoutCompat) host.findViewById(com.tormevel.yrg.R.id.navigationBottom)).getChildAt(1).performClick();
        settle();
        // A missing f1 fragment yields null, since the cast passes null through.
        return (SortDelegate) host.getSupportFragmentManager().findFragmentByTag("f1");
    }

    private RecyclerView left() {
        return host.findViewById(R.id.recyclerViewLeft);
    }

    private RecyclerView right() {
        return host.findViewById(R.id.recyclerView);
    }

    private SortCategoryAdapter categories() {
        return (SortCategoryAdapter) left().getAdapter();
    }

    private SortGoodsAdapter goodsAdapter() {
        return (SortGoodsAdapter) right().getAdapter();
    }

    private List<String> titles() {
        final List<String> titles = new ArrayList<>();
        // Only TYPE_GOODS rows count, so sub-category rows and the footer are skipped; after a
        // failed page the result is empty.
        for (MultipleItemEntity row : goodsAdapter().getData()) {
            if (row.getItemType() == SortGoodsAdapter.TYPE_GOODS) {
                titles.add(row.getField(CommonOb.MultipleFields.TITLE));
            }
        }
        return titles;
    }

    private List<String> subCategories() {
        final List<String> names = new ArrayList<>();
        for (MultipleItemEntity row : goodsAdapter().getData()) {
            if (row.getItemType() == SortGoodsAdapter.TYPE_SUB) {
                names.add(row.getField(CommonOb.MultipleFields.NAME));
            }
        }
        return names;
    }

    private static List<String> names(RecyclerView list) {
        final List<String> names = new ArrayList<>();
        for (MultipleItemEntity row : ((SortCategoryAdapter) list.getAdapter()).getData()) {
            names.add(row.getField(CommonOb.MultipleFields.NAME));
        }
        return names;
    }

    /** The row view at position, laid out. */
    private static View row(RecyclerView list, int position) {
        // After settle(), a missing holder or a pending layout means the list has not been laid
        // out, so it is measured by hand: the width comes from the list, or 1080 while it is still
        // zero, and the height may reach 1920 * 8 so that rows far down get bound.
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null || list.isLayoutRequested()) {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth() > 0 ? list.getWidth() : 1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920 * 8, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        // Fails with the position in the message rather than a NullPointerException on holder.
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /** The text the badge shows, null while hidden. */
    private static String badgeText(View badge) {
        try {
            // The badge keeps its text in private fields, mBadgePainter and then its mBadgeText,
            // read by reflection; null text means the badge is hidden.
            final Field painterField = badge.getClass().getDeclaredField("mBadgePainter");
            painterField.setAccessible(true);
            final Object painter = painterField.get(badge);
            final Field textField = painter.getClass().getDeclaredField("mBadgeText");
            textField.setAccessible(true);
            return (String) textField.get(painter);
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access becomes a test failure, not a checked exception.
            throw new AssertionError(e);
        }
    }
}
