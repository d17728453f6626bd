package com.qualeza.latte.ec.mine.delegate;

import static com.qualeza.latte.ec.mine.MineTestSupport.row;
import static com.qualeza.latte.ec.mine.MineTestSupport.start;
import static com.qualeza.latte.ec.mine.MineTestSupport.tap;
import static com.qualeza.latte.ec.mine.MineTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;

/**
 * Footprints (MineFooterDelegate): the goods the user opened, by day, newest first; a row
 * opens its goods; edit mode ticks a day and deletes it.
 */
public class FootprintTest extends Mine2TestBase {

    @Test
    public void footprintsListTheGoodsOpenedGroupedByDay() {
        signIn();
        // the user opens a good, as its detail page asks for it
        assertEquals(0, get("v1/goods/detail", "id", 104).getIntValue("code"));
        final String title = servers.state.find("goods", "id", 104).getString("title");

        final MineFooterDelegate footprints = start(MineFooterDelegate.class,
                MineFooterDelegate.newInstance(RuntimeEnvironment.getApplication()));
        // three days: today (the good just opened), and the two days seeded before
        waitFor(() -> rows(footprints.mRecyclerView) == 7);
        assertEquals(Arrays.asList(LocalDate.now().toString(), "2024-06-01", "2024-05-20"),
                column(footprints.mRecyclerView, R.id.tvTime));
        assertEquals(title, text(row(footprints.mRecyclerView, 1), R.id.tvTitle));

        // a row's 去购买 opens its goods
        tap(row(footprints.mRecyclerView, 1).findViewById(R.id.tvPublish));
        assertEquals(104, nextStarted(GoodDetailDelegate.class).getBundleExtra("bundle").getInt("id"));

        // edit: tick the day 2024-06-01 and delete its footprints
        tap(footprints.mTvRight);
        assertEquals(View.VISIBLE, footprints.mLayoutBottom.getVisibility());
        tap(row(footprints.mRecyclerView, 2).findViewById(R.id.iconSelect));
        tap(footprints.findViewById(R.id.tvDelete));
        waitFor(() -> rows(footprints.mRecyclerView) == 4);
        assertEquals(Arrays.asList(LocalDate.now().toString(), "2024-05-20"), column(footprints.mRecyclerView, R.id.tvTime));
        for (Object print : servers.state.object("footprints").getJSONArray("10001")) {
            assertTrue(!((JSONObject) print).getString("time").startsWith("2024-06-01"));
        }
    }
}
