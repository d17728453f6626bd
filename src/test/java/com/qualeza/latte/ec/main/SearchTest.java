/*
 * Exercises the search page and the results page under Robolectric. Each test resets
 * servers.state, then opens SearchDelegate through its ARouter route or opens SearchResultDelegate
 * directly with newInstance. Screens the app starts are taken from the application's shadow and
 * built by start. Results are read from SearchResultAdapter data (titles, prices), keywords from
 * the TagFlowLayout children, and stored searches from servers.state "search_records", keyed by
 * user id. row forces a list into layout by measuring it 1080 wide and up to eight screens tall.
 */
package com.qualeza.latte.ec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.main.adapter.SearchResultAdapter;
import com.qualeza.latte.ec.main.delegate.SearchDelegate;
import com.qualeza.latte.ec.main.delegate.SearchResultDelegate;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.tormevel.yrg.AppTest;
import com.tormevel.yrg.SignedIn;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page ("/pages/search/search") with its hot and history keywords, and the
 * results page sorted and filtered, against the shop API stand-in.
 */
public class SearchTest extends AppTest {

    /**
     * Shared by the helpers: starts made from the application context are recorded on its shadow,
     * which openSearchPage, start and the empty-keyword test read.
     */
    private Application app;

    @Before
    public void setUp() {
        // every test starts from the seed (history included)
        servers.state.reset();
        app = RuntimeEnvironment.getApplication();
        // as MainActivity does at start
        ToastUtils.init(app);
        DatabaseManager.getInstance().init(app);
    }

    @Test
    public void searchingAKeywordListsItsGoodsAndRecordsIt() {
        // Signs in the seeded user, so this search is recorded under that user.
        SignedIn.seededUser();
        final ActivityController<SearchDelegate> search = openSearchPage();
        final SearchDelegate page = search.get();
        // History must be exactly the two seeded entries before the search adds a third.
        waitFor(() -> tags(page, R.id.layoutGuess).size() > 0 && tags(page, R.id.layoutHistory).size() == 2);
        // hot keywords most searched first; the seeded history latest first
        assertEquals("坚果", tags(page, R.id.layoutGuess).get(0));
        assertEquals("[乌龙, 饭盒]", tags(page, R.id.layoutHistory).toString());

        // the keyboard's search key
        final EditText box = page.findViewById(R.id.edtSearch);
        box.setText("茶");
        // Sends the keyboard's search action straight to the box, as pressing the key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // start fails unless the next started screen is SearchResultDelegate.
        final SearchResultDelegate results = start(SearchResultDelegate.class);
        waitFor(() -> goods(results).size() == 3);
        // the goods with 茶 in their title, subtitle or category (茶饮), best sellers first
        assertEquals("[蜂蜜柚子茶, 冷泡乌龙, 西湖龙井]", titles(results).toString());
        assertEquals("茶", ((EditText) results.findViewById(R.id.edtSearch)).getText().toString());
        final View card = row(results.findViewById(R.id.recyclerView), 0);
        assertEquals("蜂蜜柚子茶", ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());

        // back on the search page the keyword heads the history; tapping it searches it again
        search.pause().resume();
        waitFor(() -> "茶".equals(first(tags(page, R.id.layoutHistory))));
        // Three entries are the two seeded ones plus 茶, with no duplicate.
        assertEquals(3, tags(page, R.id.layoutHistory).size());
        ((TagFlowLayout) page.findViewById(R.id.layoutHistory)).getChildAt(1).performClick();
        final SearchResultDelegate again = start(SearchResultDelegate.class);
        waitFor(() -> goods(again).size() == 1);
        assertEquals("[冷泡乌龙]", titles(again).toString());
    }

    @Test
    public void clearingHistoryEmptiesIt() {
        // The id is kept to read this user's stored records after the clear.
        final String userId = SignedIn.seededUser().getString("id");
        final ActivityController<SearchDelegate> search = openSearchPage();
        final SearchDelegate page = search.get();
        waitFor(() -> tags(page, R.id.layoutHistory).size() == 2);

        tap(page, R.id.iconDelete);
        waitFor(() -> tags(page, R.id.layoutHistory).isEmpty());
        // The stored records for the user are emptied as well, not only the tags on screen.
        assertTrue(records(userId).isEmpty());
        // and stays empty when the page asks again
        search.pause().resume();
        settle();
        waitFor(() -> tags(page, R.id.layoutHistory).isEmpty());
        // The hot keywords still load after the resume, so the empty history is not an empty page.
        assertTrue(tags(page, R.id.layoutGuess).size() > 0);
    }

    @Test
    public void anEmptyKeywordIsIgnoredByTheKeyboardButTheButtonListsEveryGoods() {
        final SearchDelegate page = openSearchPage().get();
        ((EditText) page.findViewById(R.id.edtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The tvCancel view acts as the search button here and starts the results even with no
        // keyword.
        tap(page, R.id.tvCancel);
        final SearchResultDelegate results = start(SearchResultDelegate.class);
        // every goods, a page of six; the rest come by load-more
        waitFor(() -> goods(results).size() == 6);
        final RecyclerView list = results.findViewById(R.id.recyclerView);
        // Laying out the last row brings the end of the list into view, which asks for the next
        // page.
        row(list, list.getAdapter().getItemCount() - 1);
        // 12 is two pages of six.
        waitFor(() -> goods(results).size() == 12);
        // a guest's search is not recorded
        assertEquals(2, records("10001").size());
    }

    @Test
    public void sortingByPriceOrdersTheResultsUpThenDown() {
        // An empty keyword matches every goods.
        final SearchResultDelegate results = openResults("");
        waitFor(() -> goods(results).size() == 6);
        // 人气 first: best sellers first
        assertEquals("蜂蜜柚子茶", titles(results).get(0));

        tap(results, R.id.layoutPrice);
        // The exact comparison with 29.9 works because the value read is compared with the same
        // double literal.
        waitFor(() -> prices(results).size() == 6 && prices(results).get(0) == 29.9);
        assertSorted(prices(results), true);
        // The active sort arrow is drawn in this red; the same colour is expected after each
        // direction change.
        final int red = results.getColor(R.color.ec_text_red_fff90e07);
        assertEquals(red, ((TextView) results.findViewById(R.id.iconPriceUp)).getCurrentTextColor());

        tap(results, R.id.layoutPrice);
        waitFor(() -> prices(results).size() == 6 && prices(results).get(0) == 199.0);
        assertSorted(prices(results), false);
        assertEquals(red, ((TextView) results.findViewById(R.id.iconPriceDown)).getCurrentTextColor());

        // load-more keeps the order
        final RecyclerView list = results.findViewById(R.id.recyclerView);
        row(list, list.getAdapter().getItemCount() - 1);
        waitFor(() -> prices(results).size() == 12);
        assertSorted(prices(results), false);
        // After load-more in descending order, the lowest price closes the second page.
        assertEquals(29.9, prices(results).get(11), 0.001);
    }

    @Test
    public void aFilterNarrowsTheResultsAndResetClearsIt() {
        final SearchResultDelegate results = openResults("");
        waitFor(() -> goods(results).size() == 6);
        tap(results, R.id.layoutChooice);
        final RecyclerView choices = results.findViewById(R.id.recyclerViewChooice);
        // More than two entries means the categories have arrived alongside the fixed rows; row 1
        // holds the price fields.
        waitFor(() -> choices.getAdapter().getItemCount() > 2);

        // the category 护肤 and prices from 50 to 150
        row(choices, choicePosition(choices, "护肤")).performClick();
        // Lets the choice's click handling finish before the price fields are typed into.
        settle();
        ((EditText) row(choices, 1).findViewById(R.id.edtMinPrice)).setText("50");
        ((EditText) row(choices, 1).findViewById(R.id.edtMaxPrice)).setText("150");
        tap(results, R.id.tvSure);
        waitFor(() -> titles(results).size() == 2);
        assertEquals("[氨基酸洁面, 保湿面霜]", titles(results).toString());
        // The filter label turns red while a filter is applied and goes back to ec_text_333333
        // after the reset.
        assertEquals(results.getColor(R.color.ec_text_red_fff90e07),
                ((TextView) results.findViewById(R.id.tvChooice)).getCurrentTextColor());

        // reset clears the choices; confirming shows every goods again
        tap(results, R.id.layoutChooice);
        tap(results, R.id.tvReset);
        settle();
        // Reset empties the price fields; the confirm that follows applies the empty filter.
        assertEquals("", ((EditText) row(choices, 1).findViewById(R.id.edtMinPrice)).getText().toString());
        tap(results, R.id.tvSure);
        waitFor(() -> goods(results).size() == 6);
        assertEquals(results.getColor(R.color.ec_text_333333),
                ((TextView) results.findViewById(R.id.tvChooice)).getCurrentTextColor());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the search page through its route, as the home page does. */
    private ActivityController<SearchDelegate> openSearchPage() {
        // Called without a context, so the start is recorded on the application's shadow, where it
        // is picked up next.
        ARouter.getInstance().build("/pages/search/search").navigation();
        final Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(SearchDelegate.class.getName(), intent.getComponent().getClassName());
        // Builds the started screen from the routed intent so its extras reach it.
        return Robolectric.buildActivity(SearchDelegate.class, intent).setup();
    }

    private SearchResultDelegate openResults(String keyword) {
        // newInstance returns the intent that the results screen is built from.
        return Robolectric.buildActivity(SearchResultDelegate.class,
                SearchResultDelegate.newInstance(app, 0, keyword)).setup().get();
    }

    /** Starts the screen the app asked for last. */
    private <T extends Activity> T start(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call consumes exactly one
        // start.
        final Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(Activity activity, int id) {
        // performClick skips touch dispatch; settle then runs whatever the click posted.
        activity.findViewById(id).performClick();
        settle();
    }

    /** The row view at position, laid out. */
    private static View row(RecyclerView list, int position) {
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A missing holder or a pending layout means the list has not been laid out for the
        // current data.
        if (holder == null || list.isLayoutRequested()) {
            // Width is exactly 1080, height at most 1920 * 8 = 15360 px, so a long list binds far
            // rows without scrolling.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920 * 8, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    private static List<String> tags(Activity activity, int id) {
        final TagFlowLayout layout = activity.findViewById(id);
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Each tag child is cast to TextView, so a tag view of another type fails the test
            // here.
            texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static String first(List<String> texts) {
        // Returning null for an empty list keeps waitFor conditions false instead of throwing.
        return texts.isEmpty() ? null : texts.get(0);
    }

    private static List<MultipleItemEntity> goods(Activity results) {
        final RecyclerView list = results.findViewById(R.id.recyclerView);
        // This is the adapter's live data, so each call sees rows appended since the last one.
        return ((SearchResultAdapter) list.getAdapter()).getData();
    }

    private static List<String> titles(Activity results) {
        final List<String> titles = new ArrayList<>();
        for (MultipleItemEntity entity : goods(results)) {
            titles.add(entity.getField(CommonOb.MultipleFields.TITLE));
        }
        return titles;
    }

    private static List<Double> prices(Activity results) {
        final List<Double> prices = new ArrayList<>();
        for (MultipleItemEntity entity : goods(results)) {
            // The field is read as a Double; exact comparisons in the tests depend on that type.
            prices.add(entity.getField(CommonOb.GoodFields.SHOP_PRICE));
        }
        return prices;
    }

    private static void assertSorted(List<Double> prices, boolean ascending) {
        for (int i = 1; i < prices.size(); i++) {
            // Ties pass in both directions; the message prints the whole list when an order check
            // fails.
            assertTrue(prices.toString(), ascending ? prices.get(i - 1) <= prices.get(i) : prices.get(i - 1) >= prices.get(i));
        }
    }

    /** The position of the filter drawer's choice of that name. */
    private static int choicePosition(RecyclerView choices, String name) {
        final List<?> data = ((BaseQuickAdapter<?, ?>) choices.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (name.equals(((MultipleItemEntity) data.get(i)).getField(CommonOb.MultipleFields.NAME))) {
                return i;
            }
        }
        // Fails the test when the filter drawer has no choice of that name.
        throw new AssertionError("no choice " + name);
    }

    private static JSONArray records(String userId) {
        final JSONArray records = servers.state.object("search_records").getJSONArray(userId);
        // A user with no entry reads as an empty array, so cleared and never-searched users look
        // the same.
        return records == null ? new JSONArray() : records;
    }

}
