/*
 * Tests the team screens against users and orders that the tests add to servers.state. The invitee
 * helper appends a user whose generalize_id names the inviter. With the signed-in user 10001 as
 * root, a user invited by 10001 counts as direct, and one invited by a direct user counts as
 * indirect. The tests cover the team list with its type filter and keyword search, a failed second
 * page that loads on retry, the team by month with the team's orders and an order's detail, the
 * invite codes, and who viewed the shares. Between menu taps, listAtRest lets the list settle so
 * the next tap lands.
 */
package com.qualeza.latte.ec.mine.delegate;

import static com.qualeza.latte.ec.mine.MineTestSupport.layout;
import static com.qualeza.latte.ec.mine.MineTestSupport.row;
import static com.qualeza.latte.ec.mine.MineTestSupport.start;
import static com.qualeza.latte.ec.mine.MineTestSupport.tap;
import static com.qualeza.latte.ec.mine.MineTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

/**
 * The team: "我的用户" (MineTeamDelegate2) with its date and user-type filters and the
 * keyword search, the team by month (MinePerformanceDelegate), the team's orders
 * (MineOrderNumberDelegate) and the invite codes (InviteCodeListDelegate).
 */
public class TeamTest extends Mine2TestBase {

    /**
     * Formatted once when the class loads; rows created at this time fall in the current month for
     * the monthly views.
     */
    private static final String NOW = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

    /**
     * Appends a user row, with keys kept in insertion order, whose generalize_id is the inviting
     * user's id.
     */
    private static void invitee(long id, String name, long invitedBy, String createdAt) {
        final JSONObject user = new JSONObject(true);
        user.put("id", id);
        user.put("username", name);
        user.put("avatar", "");
        user.put("address", "杭州市");
        user.put("generalize_id", invitedBy);
        user.put("created_at", createdAt);
        servers.state.array("users").add(user);
    }

    @Test
    public void theTeamScreenListsTheInviteesFiltersByTypeAndFindsOneByKeyword() {
        signIn();
        invitee(20001, "阿青", 10001, "2024-05-01 10:00:00");
        invitee(20002, "阿白", 10001, "2024-06-10 09:30:00");
        // 20003 was invited by 20001, who was invited by 10001, so 20003 is indirect; this gives
        // two direct users and one indirect.
        invitee(20003, "阿紫", 20001, "2024-06-12 20:00:00");

        final MineTeamDelegate2 team = start(MineTeamDelegate2.class,
                MineTeamDelegate2.newInstance(RuntimeEnvironment.getApplication(), 0));
        waitFor(() -> team.mTvNumbers.getText().length() > 0 && rows(team.mRecyclerView) == 3);
        assertEquals("直推用户2人　间接用户1人　其他用户0人", team.mTvNumbers.getText().toString());
        assertEquals("累计", team.mTvType.getText().toString());
        // The start date equals the earliest invitee's creation date.
        assertEquals("2024-05-01", team.mTvStartTime.getText().toString());
        // Rows run newest first by created_at, so the last-added invitee leads the list.
        assertEquals(Arrays.asList("阿紫", "阿白", "阿青"), column(team.mRecyclerView, R.id.tvName));
        assertEquals(Arrays.asList("间接用户", "直推用户", "直推用户"), column(team.mRecyclerView, R.id.tvLevel));

        // the user-type menu: 直推用户 only
        listAtRest(team.mRecyclerView);
        tap(team.mTvUserType);
        tap(withText("直推用户"));
        // The direct filter drops the indirect 阿紫, leaving two rows.
        waitFor(() -> rows(team.mRecyclerView) == 2);
        assertEquals("直推用户", team.mTvUserType.getText().toString());
        assertEquals(Arrays.asList("阿白", "阿青"), column(team.mRecyclerView, R.id.tvName));

        // back to all, then the search
        listAtRest(team.mRecyclerView);
        tap(team.mTvUserType);
        tap(withText("全部用户"));
        waitFor(() -> rows(team.mRecyclerView) == 3);
        // The list is settled again before the search icon is tapped.
        listAtRest(team.mRecyclerView);
        tap(team.mIconSearch);
        assertEquals(View.VISIBLE, team.mLayoutSearch.getVisibility());
        team.mEdtSearch.setText("阿青");
        // The search action filters by the keyword, and the one match is identified by its ID.
        tap(team.mIconSearchAction);
        waitFor(() -> rows(team.mRecyclerView) == 1);
        assertEquals(Arrays.asList("阿青"), column(team.mRecyclerView, R.id.tvName));
        assertEquals("ID:20001", text(row(team.mRecyclerView, 0), R.id.tvID));
    }

    @Test
    public void aTeamPageThatFailedComesOnRetry() {
        signIn();
        // Twelve invitees are created on days 1 to 12 of one month. Newest first, page 1 holds
        // members 12 to 3 and page 2 holds members 2 and 1.
        for (int i = 1; i <= 12; i++) {
            invitee(20000 + i, "成员" + i, 10001, String.format("2024-05-%02d 10:00:00", i));
        }
        final MineTeamDelegate2 team = start(MineTeamDelegate2.class,
                MineTeamDelegate2.newInstance(RuntimeEnvironment.getApplication(), 0));
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) team.mRecyclerView.getAdapter();
        // The first page is ten members; the last two wait for page 2.
        waitFor(() -> adapter.getData().size() == 10);
        waitForReplies();
        // the end of the list asks for page 2, and the connection drops before it comes
        synchronized (servers.state) {
            layout(team.mRecyclerView);
            settle();
            client().dispatcher().cancelAll();
        }
        waitForReplies();
        // The last item is the load-more footer, which now shows the retry text.
        final View footer = row(team.mRecyclerView, adapter.getItemCount() - 1);
        assertEquals("加载失败，请点我重试", ((TextView) footer).getText().toString());
        // a tap on the footer asks again: the two members of page 2 come
        tap(footer);
        waitForReplies();
        listAtRest(team.mRecyclerView);
        assertEquals(12, adapter.getData().size());
        // After the retry, row 11 is the oldest member, 成员1, which confirms that page 2 was
        // appended in order.
        assertEquals("成员1", text(row(team.mRecyclerView, 11), R.id.tvName));
    }

    @Test
    public void theTeamByMonthAndTheTeamsOrders() {
        signIn();
        invitee(20001, "阿青", 10001, NOW);
        // Serialising and parsing again gives an independent copy, so editing it leaves seeded
        // order 1 unchanged.
        final JSONObject order = JSONObject.parseObject(servers.state.find("orders", "id", 1).toJSONString());
        order.put("id", 3);
        order.put("order_sn", "20240605000003");
        // The order belongs to invitee 20001, which makes it a team order for the signed-in user.
        order.put("user_id", 20001);
        order.put("status", 2);
        order.put("status_name", "待发货");
        order.put("created_at", NOW);
        servers.state.array("orders").add(order);

        final MinePerformanceDelegate host = start(MinePerformanceDelegate.class,
                MinePerformanceDelegate.newInstance(RuntimeEnvironment.getApplication()));
        final RecyclerView months = host.findViewById(R.id.recyclerView);
        // Four rows make up the page: a header with the team count, then the month and member rows
        // read below.
        waitFor(() -> rows(months) == 4);
        assertEquals("1", text(row(months, 0), R.id.tvTeamNumber));
        // The month row shows the year and month of NOW, which is its first seven characters.
        assertEquals(NOW.substring(0, 7), text(row(months, 2), R.id.tvTime));
        assertEquals("新增成员 1 人", text(row(months, 2), R.id.tvNumber));
        assertEquals("阿青", text(row(months, 3), R.id.tvName));
        assertEquals("本月消费 ￥168.00", text(row(months, 3), R.id.tvMoney));

        final MineOrderNumberDelegate orders = start(MineOrderNumberDelegate.class,
                MineOrderNumberDelegate.newInstance(RuntimeEnvironment.getApplication()));
        waitFor(() -> rows(orders.mRecyclerView) == 1);
        // The reward is read from goods 103's commission, so the expected strings follow whatever
        // the seeded data holds.
        final double reward = servers.state.find("goods", "id", 103).getDoubleValue("commission");
        assertEquals("1", orders.mTvOrderCount.getText().toString());
        // The total is formatted to two decimals, while the row below shows the plain Double text
        // after a plus sign.
        assertEquals(String.format("%.2f", reward), orders.mTvRewardTotal.getText().toString());
        final View row = row(orders.mRecyclerView, 0);
        assertEquals("订单号：20240605000003", text(row, R.id.tvOrderSn));
        assertEquals("下单人：阿青", text(row, R.id.tvOrderMoneyTitle));
        assertEquals("+" + reward, text(row, R.id.tvRewordMoney));
        tap(row);
        final android.content.Intent opened = nextStarted(MineTeamOrderDetailActivity.class);
        assertEquals(3, opened.getIntExtra("id", 0));
        // the member's order opens with its goods and the user's reward on it
        final MineTeamOrderDetailActivity detail = start(MineTeamOrderDetailActivity.class, opened);
        // The detail's adapter is set only once its data arrives, so it is checked for null before
        // rows are counted.
        waitFor(() -> detail.mRecyclerView.getAdapter() != null && rows(detail.mRecyclerView) == 1);
        assertEquals("西湖龙井", text(row(detail.mRecyclerView, 0), R.id.tvTitle));
        assertEquals(String.format("￥%.2f", reward), detail.mTvRewordPrice.getText().toString());
    }

    @Test
    public void inviteCodesListWithTheirUse() {
        signIn();
        invitee(20001, "阿青", 10001, "2024-05-01 10:00:00");
        // Both codes belong to the signed-in user; the used one copies every field and then
        // overrides its id, code, status and usage.
        final JSONObject unused = new JSONObject(true);
        unused.put("id", 1);
        unused.put("user_id", 10001);
        unused.put("code", "YQ0001");
        unused.put("order_id", 2);
        unused.put("status", 0);
        unused.put("created_at", "2024-05-20 20:01:40");
        final JSONObject used = new JSONObject(true);
        used.putAll(unused);
        used.put("id", 2);
        used.put("code", "YQ0002");
        used.put("status", 1);
        used.put("use_user_id", 20001);
        used.put("use_order_sn", "20240606000009");
        used.put("use_at", "2024-06-06 12:00:00");
        servers.state.array("invite_codes").add(unused);
        servers.state.array("invite_codes").add(used);

        final InviteCodeListDelegate codes = start(InviteCodeListDelegate.class,
                InviteCodeListDelegate.newInstance(RuntimeEnvironment.getApplication()));
        waitFor(() -> rows(codes.mRecyclerView) == 2);
        assertEquals("邀请码列表", codes.mTvTitle.getText().toString());
        // Both codes share created_at, and the one with id 2 is listed first.
        assertEquals(Arrays.asList("邀请码：YQ0002", "邀请码：YQ0001"), column(codes.mRecyclerView, R.id.tvCode));
        assertEquals(Arrays.asList("已使用", "未使用"), column(codes.mRecyclerView, R.id.tvStatus));
        final View usedRow = row(codes.mRecyclerView, 0);
        assertEquals("使用人：阿青", text(usedRow, R.id.tvName));
        assertEquals("订单号：20240606000009", text(usedRow, R.id.tvOrderSn));
        // An unused code hides the user-name line instead of showing it empty.
        assertEquals(View.GONE, row(codes.mRecyclerView, 1).findViewById(R.id.tvName).getVisibility());
    }

    @Test
    public void whoViewedMySharesListsTheTeamMembersWhoOpenedGoods() {
        signIn();
        invitee(20001, "阿青", 10001, "2024-05-01 10:00:00");
        // The footprint is stored under the invitee's id as a string key, which ties the viewed
        // goods to that team member.
        final JSONObject print = new JSONObject(true);
        print.put("id", 1);
        print.put("goods_id", 103);
        print.put("time", "2024-06-08 21:00:00");
        final com.alibaba.fastjson.JSONArray prints = new com.alibaba.fastjson.JSONArray();
        prints.add(print);
        servers.state.object("footprints").put("20001", prints);

        // The route is opened with a share list extra, as the poster screen passes it.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/mine/attention/list")
                .withSerializable("share", new java.util.ArrayList<>(Arrays.asList("https://img.shop.example/poster/1.jpg")))
                .navigation();
        final TestAttionlistDelegate viewers = start(TestAttionlistDelegate.class, nextStarted(TestAttionlistDelegate.class));
        waitFor(() -> rows(viewers.mRecyclerView) == 1);
        final View row = row(viewers.mRecyclerView, 0);
        assertEquals("阿青", text(row, R.id.tvName));
        // The last viewing time is shown in the iconEar view.
        assertEquals("最近浏览时间：2024-06-08 21:00:00", text(row, R.id.iconEar));

        tap(viewers.mTvTabGoods);
        waitFor(() -> rows(viewers.mRecyclerView) == 1);
        // The goods tab lists the viewed goods by the title that goods 103 has in the state.
        assertEquals(servers.state.find("goods", "id", 103).getString("title"), text(row(viewers.mRecyclerView, 0), R.id.tvName));
    }
}
