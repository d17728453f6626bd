/*
 * Drives the points and comments screens under Robolectric and checks both what the lists show and
 * what a publish leaves in servers.state. The first test signs in and posts today's check-in. It
 * then opens the points records, follows the right-hand button to the check-in history, and
 * finally reaches that history again through its route. The second test opens the list of comments
 * to write and follows a row's publish button into the editor. There it checks that an empty text
 * is refused before a full submit is stored. Lists fill from asynchronous replies, so every count
 * is polled with waitFor before it is read.
 */
package com.qualeza.latte.ec.mine.delegate;

import static com.qualeza.latte.ec.mine.MineTestSupport.row;
import static com.qualeza.latte.ec.mine.MineTestSupport.start;
import static com.qualeza.latte.ec.mine.MineTestSupport.tap;
import static com.qualeza.latte.ec.mine.MineTestSupport.text;
import static com.tormevel.yrg.SignedIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Points and comments: the check-in points history ("/mine/integral/history"), the points
 * records (MineIntegralDelegate), and the comments to write (MineCommentDelegate) with publishing
 * one (CommentPublishDelegate).
 */
public class PointsAndCommentsTest extends Mine2TestBase {

    @Test
    public void thePointsHistoryListsTheCheckIns() {
        // The returned user is kept so the header total can be compared with the wallet that the
        // same user owns.
        final JSONObject user = signIn();
        // today's check-in, as the personal centre's sign button asks for it
        assertEquals(0, post("v1/user-sign/sign").getIntValue("code"));

        final MineIntegralDelegate points = start(MineIntegralDelegate.class,
                MineIntegralDelegate.newInstance(RuntimeEnvironment.getApplication()));
        // The records list fills from a request, so its row count is polled rather than read right
        // after the screen starts.
        waitFor(() -> rows(points.mRecyclerView) == 3);
        // The header must equal the wallet's integral field as it stands after the check-in posted
        // above, not before it.
        assertEquals(String.valueOf(wallet(user).getIntValue("integral")), points.mTvIntegral.getText().toString());
        assertEquals(Arrays.asList("+10", "+10", "+10"), column(points.mRecyclerView, R.id.tvText));
        assertTrue(text(row(points.mRecyclerView, 0), R.id.tvPeople).startsWith("签到奖励 连续签到1天"));

        // 签到记录: the check-in history, by its route
        tap(points.mTvRight);
        // nextStarted hands back the intent that the tap launched, and starting it builds the
        // history screen from that intent.
        final IntegralHistoryActivity history = start(IntegralHistoryActivity.class, nextStarted(IntegralHistoryActivity.class));
        waitFor(() -> rows(history.mRecyclerView) == 3);
        assertEquals("积分记录", history.mTvTitle.getText().toString());
        assertEquals(Arrays.asList("签到奖励", "签到奖励", "签到奖励"), column(history.mRecyclerView, R.id.tvTypeName));
        // Row 1 is read rather than row 0 because the entries differ in streak length and time,
        // and this one carries the two-day streak.
        assertEquals("连续签到2天，获得10积分（+10）", text(row(history.mRecyclerView, 1), R.id.tvContent));
        assertEquals("2024-06-02 09:01:45", text(row(history.mRecyclerView, 1), R.id.tvTime));

        // the calendar opens the same history by the route
        ARouter.getInstance().build("/mine/integral/history").navigation();
        // Only the launch is checked here: navigating the route must start the same activity class
        // that the button opened.
        nextStarted(IntegralHistoryActivity.class);
    }

    @Test
    public void aPublishedCommentIsStoredAndLeavesTheListOfCommentsToWrite() {
        final JSONObject user = signIn();
        final MineCommentDelegate toComment = start(MineCommentDelegate.class,
                MineCommentDelegate.newInstance(RuntimeEnvironment.getApplication(), 11));
        // The editor is opened with 11 as its argument, and one order line is listed for that
        // value.
        waitFor(() -> rows(toComment.mRecyclerView) == 1);
        final View row = row(toComment.mRecyclerView, 0);
        assertEquals("手撕面包", text(row, R.id.tvTitle));
        assertEquals("订单号：20240520000002", text(row, R.id.tvTag));

        tap(row.findViewById(R.id.tvPublish));
        final Intent intent = nextStarted(CommentPublishDelegate.class);
        // The intent carries the row's own id, its order id and its goods id; the stored comment
        // below must repeat the last two.
        assertEquals(1, intent.getIntExtra("id", 0));
        assertEquals(2, intent.getIntExtra("order_id", 0));
        assertEquals(102, intent.getIntExtra("goods_id", 0));
        final CommentPublishDelegate publish = start(CommentPublishDelegate.class, intent);
        assertEquals("发表评价", publish.mTvTitle.getText().toString());

        // Submitting with no text must only toast, and the comments array stays empty, so no
        // request reached the server.
        tap(publish.findViewById(R.id.tvSubmit));
        assertEquals("请填写评价内容", lastToast());
        assertTrue(servers.state.array("comments").isEmpty());

        publish.mEdtContent.setText("面包很新鲜，孩子很喜欢");
        // The counter shows the typed length over 200; the eleven-character text just set gives
        // 11/200.
        assertEquals("11/200", publish.mTvEdtNumber.getText().toString());
        publish.mStarLayout.setStar(4);
        publish.mSwitchButton.setChecked(true);
        tap(publish.findViewById(R.id.tvSubmit));
        waitFor(() -> !servers.state.array("comments").isEmpty());

        final JSONObject comment = servers.state.array("comments").getJSONObject(0);
        assertEquals(user.getLongValue("id"), comment.getLongValue("user_id"));
        assertEquals(2, comment.getIntValue("order_id"));
        assertEquals(102, comment.getIntValue("goods_id"));
        assertEquals(4, comment.getIntValue("star"));
        // Checking the switch before submitting is stored as is_anonymous 1.
        assertEquals(1, comment.getIntValue("is_anonymous"));
        assertEquals("面包很新鲜，孩子很喜欢", comment.getString("content"));
        // The editor finishes only after the store succeeds, so reading the toast afterwards makes
        // it the success message rather than the earlier refusal.
        waitFor(publish::isFinishing);
        assertEquals("评价成功", lastToast());
        // "comment_success" reloads the list: nothing is left to comment on
        waitFor(() -> rows(toComment.mRecyclerView) == 0);
    }
}
