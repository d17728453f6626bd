/*
 * Supplies the version screen's two rows. The first is an empty type 1 item. The second is a type
 * 2 item with the installed app's version name from AppUtils, a fixed release date and fixed
 * release notes.
 */
package com.qualeza.latte.ec.mine.convert;

import com.blankj.utilcode.util.AppUtils;
import com.qualeza.latte.ui.entiy.CommonOb.MultipleFields;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.Date;

public class SettingVersionDataConvert extends DataConverter {
    @Override
    public ArrayList<MultipleItemEntity> convert() {
        final MultipleItemEntity leftItem = MultipleItemEntity.builder()
                .setItemType(1)
                .build();
        ENTITIES.add(leftItem);
        final Date date =  new Date();
        // With a bound of 1 this loop runs exactly once, adding a single notes item.
        for (int i = 0; i < 1; i++) {
            MultipleItemEntity textItem = MultipleItemEntity.builder()
                    .setItemType(2)
                    .setField(MultipleFields.TAG, AppUtils.getAppVersionName())
                    .setField(MultipleFields.TIME, "2019-05-28")
                    .setField(MultipleFields.TEXT, "1.知名品牌，众多品类，各种精选商品任意购；\n" +
                            "2.海外好货直购，省钱省心省力；\n" +
                            "3.分享赚，将优质低价好货分享给好友，轻松“赚”；\n" +
                            "4.自购省，加入会员，享受更多优惠；\n" +
                            "5.秒杀/拼团/砍价，活动多多，与朋友一起享受轻奢生活。\n" +
                            "6.一件代发，分享即赚。")
                    .build();
            ENTITIES.add(textItem);
        }

        // Both items are appended to the inherited ENTITIES list, and that same list is returned.
        return ENTITIES;
    }
}
