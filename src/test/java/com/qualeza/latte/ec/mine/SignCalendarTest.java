/*
 * Drives the daily check-in through the app under Robolectric, checking both the screens and the
 * server state read through state(). Each test signs in, taps the sign button in the personal
 * centre's header row or the home menu entry, then waits for SignCalenderActivity to be started.
 * It starts that activity with the same intent and reads its views. Records and points are read
 * from the sign_records and wallets state after the tap, so they reflect the check-in the tap
 * performed. The private helpers find the header row, a day cell in the calendar and the route of
 * a started intent.
 */
package com.qualeza.latte.ec.mine;

import static com.qualeza.latte.ec.mine.MineTestSupport.awaitStarted;
import static com.qualeza.latte.ec.mine.MineTestSupport.idleFor;
import static com.qualeza.latte.ec.mine.MineTestSupport.row;
import static com.qualeza.latte.ec.mine.MineTestSupport.signIn;
import static com.qualeza.latte.ec.mine.MineTestSupport.start;
import static com.qualeza.latte.ec.mine.MineTestSupport.state;
import static com.qualeza.latte.ec.mine.MineTestSupport.tap;
import static com.qualeza.latte.ec.mine.MineTestSupport.text;
import static com.qualeza.latte.ec.mine.MineTestSupport.wallet;
import static com.tormevel.yrg.SignedIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.ec.config.SignType;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.mine.delegate.PersonDelegate_V;
import com.qualeza.latte.ec.signcalender.SignCalenderActivity;
import com.tormevel.yrg.AppTest;
import com.tormevel.yrg.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The daily check-in, from the personal centre's sign button to the calendar
 * ("/sign/activity") with the signed days and the reward popup; a check-in counts once a day.
 */
public class SignCalendarTest extends AppTest {

    /**
     * Formatted once as yyyy-MM-dd; it is compared with a record's date field, and its first seven
     * characters are used as the month for get-sign.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE);

    /** The centre's header row, once member-info and is-sign have answered. */
    private static View header(PersonDelegate_V centre) {
        // The wait holds until row 0 shows the seeded nickname, meaning the centre's replies have
        // been bound. The row is then fetched again, so the returned view is the one bound after
        // the wait.
        final RecyclerView list = centre.getView().findViewById(R.id.recyclerViewList);
        AppTest.waitFor(() -> "小优".equals(text(row(list, 0), R.id.tvNickName)));
        return row(list, 0);
    }

    /** The calendar's day view of this day of the shown month. */
    private static TextView dayView(SignCalenderActivity calendar, int day) {
        // Looks up the number as text, e.g. day 5 as "5", anywhere under the card view.
        return dayView((ViewGroup) calendar.findViewById(R.id.cardView), String.valueOf(day));
    }

    /**
     * Depth-first over every child; returns null when no visible, clickable TextView has exactly
     * this text.
     */
    private static TextView dayView(ViewGroup group, String text) {
        TextView found = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            final View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                final TextView inner = dayView((ViewGroup) child, text);
                // A nested null keeps the earlier match and any later match replaces it, so the
                // match met last in the traversal wins.
                found = inner != null ? inner : found;
            } else if (child instanceof TextView && child.getVisibility() == View.VISIBLE
                    && text.equals(((TextView) child).getText().toString()) && child.isClickable()) {
                found = (TextView) child;
            }
        }
        return found;
    }

    @Test
    public void checkInFromTheCentreRecordsTodayAndOpensTheCalendar() {
        final String userId = signIn();
        // Points before the check-in, so the +10 is checked independently of the seeded amount.
        final int points = wallet(userId).getIntValue("integral");
        final PersonDelegate_V centre = MineTestSupport.openMineTab();

        // One tap both records the check-in and starts the calendar. The extras tell the calendar
        // what happened: type "1", integral "10" and UN_SIGN.
        tap(header(centre).findViewById(R.id.layoutSign));
        final Intent intent = awaitStarted(SignCalenderActivity.class);
        assertEquals("1", intent.getStringExtra("type"));
        assertEquals("10", intent.getStringExtra("integral"));
        assertEquals(SignType.UN_SIGN, intent.getSerializableExtra("sign"));
        // Index 2 is the record this check-in appended after the two the state starts with; the
        // next test counts three in all.
        assertEquals(TODAY, signRecords(userId).getJSONObject(2).getString("date"));
        assertEquals(points + 10, wallet(userId).getIntValue("integral"));

        final SignCalenderActivity calendar = start(SignCalenderActivity.class, intent);
        // The calendar fills its header after a reply. Waiting on the points text (e.g. "120" when
        // the wallet held 110) comes before the other header texts are read.
        AppTest.waitFor(() -> String.valueOf(points + 10).equals(text(calendar.getWindow().getDecorView(), R.id.tvIntegralNumber)));
        assertEquals("累计签到1天", text(calendar.getWindow().getDecorView(), R.id.tvSignDay));
        assertEquals("hi,小优", text(calendar.getWindow().getDecorView(), R.id.tvNickName));
        // today is marked: the signed-day drawable hides its number
        assertEquals(Color.TRANSPARENT, dayView(calendar, LocalDate.now().getDayOfMonth()).getCurrentTextColor());

        // a second later the reward popup; its button leads to the points history
        assertNull(inWindows(R.id.tvGet));
        // 1100 ms idles the looper past the one-second delay before the popup, with some margin.
        idleFor(1100);
        tap(inWindows(R.id.tvGet));
        // routeOf turns the started IntegralHistoryActivity intent into its route string.
        assertEquals("/mine/integral/history", routeOf(nextStarted()));
    }

    @Test
    public void aSecondCheckInTheSameDayGivesNothing() {
        final String userId = signIn();
        final PersonDelegate_V centre = MineTestSupport.openMineTab();
        final View header = header(centre);
        tap(header.findViewById(R.id.layoutSign));
        // After this first tap there are three records: the two seeded plus today's.
        assertEquals("1", awaitStarted(SignCalenderActivity.class).getStringExtra("type"));
        assertEquals(3, signRecords(userId).size());
        final int points = wallet(userId).getIntValue("integral");

        // the centre now knows today is signed: the calendar opens without a reward
        tap(header(centre).findViewById(R.id.layoutSign));
        // Type "-1" marks an already-signed day. No points are added, so the shown total stays at
        // the post-check-in value.
        final Intent again = nextStarted(SignCalenderActivity.class);
        assertEquals("-1", again.getStringExtra("type"));
        final SignCalenderActivity calendar = start(SignCalenderActivity.class, again);
        AppTest.waitFor(() -> String.valueOf(points).equals(text(calendar.getWindow().getDecorView(), R.id.tvIntegralNumber)));
        // Idling past the popup delay makes the following assertNull show that no popup comes, not
        // just that none has come yet.
        idleFor(1100);
        assertNull(inWindows(R.id.tvGet));

        // the stand-in records a check-in once a day
        final JSONObject reply = post("v1/user-sign/sign");
        // Posting again as the signed-in user gets code 1 with the already-signed message, and
        // neither records nor points change.
        assertEquals(1, reply.getIntValue("code"));
        assertEquals("今天已经签到过了", reply.getString("message"));
        assertEquals(3, signRecords(userId).size());
        assertEquals(points, wallet(userId).getIntValue("integral"));
        assertTrue(post("v1/user-sign/is-sign").getBooleanValue("data"));
    }

    @Test
    public void everySeventhDayInARowGivesACouponInstead() {
        final String userId = signIn();
        // six days in a row before today
        final JSONArray records = signRecords(userId);
        // Adds the six previous days, oldest first, each with award_type 1, to this user's
        // records. With today's check-in they make seven days in a row.
        for (int i = 6; i >= 1; i--) {
            final JSONObject record = new JSONObject();
            record.put("date", LocalDate.now().minusDays(i).format(DateTimeFormatter.ISO_LOCAL_DATE));
            record.put("award_type", 1);
            records.add(record);
        }
        final int coupons = state().array("coupons").size();
        final JSONObject reply = post("v1/user-sign/sign");
        // On the seventh day award_type is "2", and one coupon is appended at index coupons, the
        // old size.
        assertEquals("2", reply.getJSONObject("data").getString("award_type"));
        assertEquals(coupons + 1, state().array("coupons").size());
        final JSONObject coupon = state().array("coupons").getJSONObject(coupons);
        assertEquals("签到红包", coupon.getString("title"));
        assertEquals(userId, coupon.getString("user_id"));

        // The month is the year-and-month part of TODAY.
        final JSONObject month = post("v1/user-sign/get-sign", "date", TODAY.substring(0, 7)).getJSONObject("data");
        assertEquals(7, month.getIntValue("continuou_sign_count"));
        // The date array is indexed by day of month minus one, so day 1 is index 0. Today's entry
        // holds the red-package sign type.
        assertEquals(SignType.SIGN_RED_PACKAGE.getType(), month.getJSONArray("date").getIntValue(LocalDate.now().getDayOfMonth() - 1));
        assertFalse(month.getJSONArray("date").isEmpty());
    }

    @Test
    public void homeMenuCheckInOpensTheCalendarWhenSignedOut() {
        final Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        DatabaseManager.getInstance().init(app);
        // Toasts and the database are prepared as signIn does, but the Dao is emptied so no user
        // is stored and the app starts signed out.
        DatabaseManager.getInstance().getDao().deleteAll();
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle();
        // Drains every intent started during launch, so the awaitStarted below sees only the one
        // from the tap.
        while (nextStarted() != null) {
            // started by MainActivity before the home tab was shown
        }

        // the home menu's 签到 entry, tapped by a user who has not signed in
        final RecyclerView menu = main.getSupportFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.recyclerView2);
        AppTest.waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0);
        // Lays the list out so its rows have views to search.
        MineTestSupport.layout(menu);
        View entry = MineTestSupport.withText(menu, "签到");
        // Climbs from the matching text view to the row that is a direct child of the list, so the
        // tap lands on the row view.
        while (entry.getParent() != menu) {
            entry = (View) entry.getParent();
        }
        tap(entry);
        final SignCalenderActivity calendar = start(SignCalenderActivity.class, awaitStarted(SignCalenderActivity.class));
        assertEquals("每日签到", text(calendar.getWindow().getDecorView(), R.id.tvTitle));
        // The calendar stays open for a signed-out user instead of finishing.
        assertFalse(calendar.isFinishing());
    }

    private static JSONArray signRecords(String userId) {
        // The sign records are keyed by user id.
        return state().object("sign_records").getJSONArray(userId);
    }

    private static String routeOf(Intent intent) {
        assertNotNull("nothing started", intent);
        // Any class other than IntegralHistoryActivity is returned as its name, so a failed match
        // shows which screen opened.
        return intent.getComponent().getClassName().endsWith("IntegralHistoryActivity") ? "/mine/integral/history"
                : intent.getComponent().getClassName();
    }
}
