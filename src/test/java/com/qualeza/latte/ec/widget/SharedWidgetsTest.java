/*
 * Exercises three widgets on a bare AppCompatActivity built fresh before each test. The address
 * test opens BottomDialog and steps through province, city, county and street by clicking items in
 * its single ListView, waiting after each pick because the next level loads asynchronously; a
 * listener collects each completed choice as a five-slot array. The password test types into
 * PwdInputView one digit at a time, and the search test fires the search editor action on
 * SearchView's input.
 */
package com.qualeza.latte.ec.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.bean.ChooseArea;
import com.qualeza.latte.ec.widget.address.BottomDialog;
import com.qualeza.latte.ui.widget.SearchView;
import com.tormevel.yrg.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The widget rules the jobs rest on: the address picker walks the area levels served by the
 * stand-in and reports the chosen areas; the pay password completes at 6 digits; the search box
 * reports its keywords.
 */
public class SharedWidgetsTest extends AppTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Clicks the first entry whose ChooseArea name matches; failing with the name shows which
     * level lacked it.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((ChooseArea) list.getItemAtPosition(i)).getName())) {
                // A null view still reaches the list's item listener with the position and id.
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    private static List<String> names(ListView list) {
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((ChooseArea) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    @Test
    public void addressPickerLoadsEachLevelAndReportsTheChosenAreas() {
        final List<ChooseArea[]> chosen = new ArrayList<>();
        final BottomDialog dialog = new BottomDialog(activity, "1");
        dialog.setOnAddressSelectedListener((province, city, county, street, village) ->
                chosen.add(new ChooseArea[]{province, city, county, street, village}));
        dialog.show();
        final ListView list = dialog.findViewById(R.id.listAddress);
        final LinearLayout tabs = dialog.findViewById(R.id.layoutAddressTabs);

        // The first level arrives asynchronously, so the empty list is waited out before reading
        // it.
        waitFor(() -> list.getCount() > 0);
        assertEquals(names(list).toString(), "[广东省, 浙江省]");
        pick(list, "广东省");
        waitFor(() -> names(list).contains("广州市"));
        pick(list, "广州市");
        waitFor(() -> names(list).contains("天河区"));
        // After the city pick, the third tab reads 请选择 until a county is chosen.
        assertEquals("请选择", ((TextView) tabs.getChildAt(2)).getText().toString());
        pick(list, "天河区");
        waitFor(() -> names(list).contains("石牌街道"));
        pick(list, "石牌街道");
        // 石牌街道 has nothing under it, so the choice is complete.
        waitFor(() -> !chosen.isEmpty());
        // Slots 0 to 4 hold province, city, county, street and village as the listener receives
        // them; village is null because the street ended the walk.
        ChooseArea[] areas = chosen.get(0);
        assertEquals(440000, areas[0].getId());
        assertEquals("广州市", areas[1].getName());
        assertEquals(440106, areas[2].getId());
        assertEquals("石牌街道", areas[3].getName());
        assertNull(areas[4]);

        // Back to the county tab: a county without streets ends the choice there.
        tabs.getChildAt(2).performClick();
        // Tab 2 shows the already loaded counties again, so 越秀区 can be picked without waiting.
        pick(list, "越秀区");
        // A second report means the listener fires once for each completed choice.
        waitFor(() -> chosen.size() == 2);
        areas = chosen.get(1);
        assertEquals("越秀区", areas[2].getName());
        assertNull(areas[3]);
        // The county tab now carries the chosen name.
        assertEquals("越秀区", ((TextView) tabs.getChildAt(2)).getText().toString());
    }

    @Test
    public void payPasswordCompletesAtSixDigitsAndANullWatcherDetaches() {
        final PwdInputView pwd = new PwdInputView(activity);
        final List<String> seen = new ArrayList<>();
        pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                seen.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Seven digits are typed but the field keeps six, so the seventh is dropped.
        for (char c : "1234567".toCharArray()) {
            pwd.getText().append(c);
        }
        assertEquals("123456", pwd.getText().toString());
        // The last change the watcher saw is the six-digit text.
        assertEquals("123456", seen.get(seen.size() - 1));

        // Passing null detaches the watcher added above, so setText then records nothing.
        pwd.addTextChangedListener(null);
        final int before = seen.size();
        pwd.setText("1");
        assertEquals(before, seen.size());
    }

    @Test
    public void searchKeyReportsTheTrimmedKeywords() {
        final SearchView search = new SearchView(activity);
        final List<String> words = new ArrayList<>();
        search.setListener(words::add);
        final TextView input = search.findViewById(com.qualeza.latte.ui.R.id.edtSearch);
        // Leading and trailing spaces show that both getKeywords and the listener get the trimmed
        // word.
        input.setText("  连衣裙 ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("连衣裙", search.getKeywords());
        assertEquals("[连衣裙]", words.toString());
        // The input stays focusable after the search.
        assertTrue(input.isFocusable());
    }
}
