/*
 * Fills the shared ENTITIES list with four fixed sample subject entries instead of parsing
 * getJsonData(). Each entry's price, counters and flags are derived from the loop index. No item
 * type is set on any of them.
 */
package com.qualeza.latte.ec.main.convert;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.main.SubjectFields;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

/**
 * 专题列表
 */

public class SubjectDataConvert extends DataConverter {
    @Override
    public ArrayList<MultipleItemEntity> convert() {
        // convert itself does not clear ENTITIES, so each call on the same instance appends
        // another four entries.
        for (int j = 0; j < 4; j++) {
            // The values follow the index. For j = 1: price is 23 + 1 + 2.0 = 26.0, thumbs 122,
            // comments 132, reads 34, and ISTHUMB is true. ISCOMMMENT is true only for j = 2.
            MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.TITLE, "粉底女犯银色星芒刺绣网纱底裤~")
                    .setField(CommonOb.MultipleFields.TEXT, "每满99立减10元")
                    .setField(CommonOb.MultipleFields.IMAGE_URL, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=4201982470,3409727666&fm=26&gp=0.jpg")
                    .setField(SubjectFields.PRICE, 23 + j + 2d)
                    .setField(SubjectFields.THUMB_NUMBER, 120 + 2 * j)
                    .setField(SubjectFields.COMMENT_NUMBER, 130 + 2 * j)
                    .setField(SubjectFields.READ_NUMBER, 32 + 2 * j)
                    .setField(SubjectFields.SUBJECT, "餐饮专题")
                    .setField(SubjectFields.ISTHUMB, j == 1)
                    .setField(SubjectFields.ISCOMMMENT, j == 2)
                    .setField(SubjectFields.ICON, R.mipmap.icon_subject_1)
                    .build();
            ENTITIES.add(entity);
        }
        return ENTITIES;
    }

}
