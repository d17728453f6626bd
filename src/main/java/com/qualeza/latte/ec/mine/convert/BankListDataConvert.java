package com.qualeza.latte.ec.mine.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ui.entiy.CommonOb.MultipleFields;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

/**
 * Reads v1/pay/bank-list: data[]{id, bank_name, card_no, real_name}, one row per bound card: TITLE
 * the bank, TEXT the card number, ID the card's id (as text), NAME the holder.
 */
public class BankListDataConvert extends DataConverter {

    @Override
    public ArrayList<MultipleItemEntity> convert() {
        final JSONArray cards = JSON.parseObject(getJsonData()).getJSONArray("data");
        final int size = cards == null ? 0 : cards.size();
        for (int i = 0; i < size; i++) {
            final JSONObject card = cards.getJSONObject(i);
            ENTITIES.add(MultipleItemEntity.builder()
                    .setField(MultipleFields.TITLE, card.getString("bank_name"))
                    .setField(MultipleFields.TEXT, card.getString("card_no"))
                    .setField(MultipleFields.ID, card.getString("id"))
                    .setField(MultipleFields.NAME, card.getString("real_name"))
                    .build());
        }
        return ENTITIES;
    }
}
