/*
 * Appends four fixed sample goods entries for a subject detail page to the shared ENTITIES list.
 * Titles, descriptions, prices and the carted and collected flags are all derived from the loop
 * index.
 */
package com.qualeza.latte.ec.main.convert;

import com.qualeza.latte.ec.main.SubjectDetailGoodFileds;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

public class SubjectDetailGoodDataConvert extends DataConverter {
    @Override
    public ArrayList<MultipleItemEntity> convert() {
        // convert does not clear ENTITIES, so each call adds four more entries. For i = 2:
        // NEW_PRICE is 23 + 2 + 23.0 = 48.0, OLD_PRICE is 28 + 2 + 123.0 = 153.0, the title ends
        // in "2", and CARTED is true. COLLECTED is true only for i = 1.
        for (int i = 0; i < 4; i++) {
            MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.IMAGE_URL,"https://img10.360buyimg.com/mobilecms/s300x300_jfs/t30211/8/318858455/222098/5344ac45/5befc1baN613fadef.png")
                    .setField(CommonOb.MultipleFields.TAG,"爆")
                    .setField(CommonOb.MultipleFields.TITLE,"银色星芒刺绣网纱底裤"+i)
                    .setField(CommonOb.MultipleFields.TEXT,"薄如蝉翼，丝滑如肌肤"+i)
                    .setField(CommonOb.MultipleFields.NAME,"四色可选")
                    .setField(SubjectDetailGoodFileds.NEW_PRICE,23+i+23d)
                    .setField(SubjectDetailGoodFileds.OLD_PRICE,28+i+123d)
                    .setField(SubjectDetailGoodFileds.CARTED,i==2)
                    .setField(SubjectDetailGoodFileds.COLLECTED,i == 1)
                    .build();
            ENTITIES.add(entity);
        }
        return ENTITIES;
    }
}
