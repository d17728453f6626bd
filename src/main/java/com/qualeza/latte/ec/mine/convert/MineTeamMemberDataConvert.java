/*
 * Turns the my-team reply into list rows for the team screen. convert builds the whole first page,
 * three fixed rows followed by the members, while convertMore gives only member rows to append for
 * later pages. Both read the reply through data(), which returns an empty object when data is
 * absent. Both then go through members(), which maps each list entry to a member row.
 */
package com.qualeza.latte.ec.mine.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ec.mine.adapter.MineSalesAdapter;
import com.qualeza.latte.ui.entiy.CommonOb.MultipleFields;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads v1/member/my-team: data{team_num, first_num, second_num, items_num, list[]{avatar,
 * username, user_id, level, created_at, sales}}. convert() gives the first page: the totals, a
 * title, the month row (position 2) and the members; convertMore() only the members of a later
 * page. A reply without data ("{}") gives the three fixed rows with zeros.
 */
public class MineTeamMemberDataConvert extends DataConverter {

    @Override
    public ArrayList<MultipleItemEntity> convert() {
        // getIntValue yields 0 for an absent key, so a reply with no counts still builds the
        // header.
        final JSONObject data = data();
        ENTITIES.add(MultipleItemEntity.builder()
                .setItemType(MineSalesAdapter.TYPE_HEADER)
                .setField(MultipleFields.NUMBER, data.getIntValue("team_num"))
                .setField(MultipleFields.LEFT, data.getIntValue("first_num"))
                .setField(MultipleFields.RIGHT, data.getIntValue("second_num"))
                .build());
        ENTITIES.add(MultipleItemEntity.builder()
                .setItemType(MineSalesAdapter.TYPE_TITLE)
                .setField(MultipleFields.TITLE, "每月新增成员")
                .build());
        // TIME is left empty here; only items_num is carried, in TEXT.
        ENTITIES.add(MultipleItemEntity.builder()
                .setItemType(MineSalesAdapter.TYPE_MONTH)
                .setField(MultipleFields.TIME, "")
                .setField(MultipleFields.TEXT, data.getIntValue("items_num"))
                .build());
        ENTITIES.addAll(members(data));
        return ENTITIES;
    }

    /**
     * Parses the reply again and skips the fixed rows, so its result can be appended after what
     * convert returned. It builds a new list and does not add to ENTITIES.
     */
    public List<MultipleItemEntity> convertMore() {
        return members(data());
    }

    /**
     * Callers can read keys from the result without a null check.
     */
    private JSONObject data() {
        final JSONObject data = JSON.parseObject(getJsonData()).getJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    private static List<MultipleItemEntity> members(JSONObject data) {
        final List<MultipleItemEntity> members = new ArrayList<>();
        final JSONArray list = data.getJSONArray("list");
        // A missing list gives no members rather than failing.
        final int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            final JSONObject member = list.getJSONObject(i);
            // Only level 1 becomes 直推. Level 2, any other number, or a missing level (read as 0)
            // becomes 间接.
            members.add(MultipleItemEntity.builder()
                    .setItemType(MineSalesAdapter.TYPE_MEMBER)
                    .setField(MultipleFields.IMAGE_URL, member.getString("avatar"))
                    .setField(MultipleFields.TITLE, member.getString("username"))
                    .setField(MultipleFields.ID, member.getString("user_id"))
                    .setField(MultipleFields.TAG, member.getIntValue("level") == 1 ? "直推" : "间接")
                    .setField(MultipleFields.TIME, member.getString("created_at"))
                    .setField(MultipleFields.PRICE, member.getString("sales"))
                    .build());
        }
        return members;
    }
}
