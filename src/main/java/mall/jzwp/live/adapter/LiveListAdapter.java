/*
 * Binds live-stream list rows in a RecyclerView adapter. Each row uses one of three layouts,
 * chosen by the entity's item type, and is filled from the fields of a MultipleItemEntity. The
 * constructor registers types 6, 7 and 8 against their layouts, and convert sends each bound
 * holder to the matching show method. Each show method loads a cover and a round avatar through
 * GlideApp, sets a status tag from STATUS (0, 1 or 2), and sets text only when the source string
 * is non-empty. The nested LIST field holds goods entries: the first style spreads up to three of
 * them over fixed slots, while the other two reduce the list to one subtitle, price and thumbnail.
 */
package mall.jzwp.live.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.qualeza.latte.ui.entiy.CommonOb.CommonFields;
import com.qualeza.latte.ui.entiy.CommonOb.LiveFields;
import com.qualeza.latte.ui.entiy.CommonOb.MultipleFields;
import com.qualeza.latte.ui.entiy.CommonOb.ShopCartItemFields;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import mall.jzwp.live.R;
import mall.jzwp.live.util.CutUtil;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * desc: 直播列表
 */
public class LiveListAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * The data list goes to the base adapter, which reads each entity's item type to pick a
     * layout, so init must run here before the first bind.
     */
    public LiveListAdapter(List<MultipleItemEntity> data) {
        super(data);
        init();
    }

    /**
     * Maps item types to layouts: 6 to the card with three goods slots, and 7 and 8 to the two
     * wide-card variants. A new type needs both an entry here and a case in convert.
     */
    private void init() {
        addItemType(6, R.layout.item_live_list_bg);
        addItemType(7, R.layout.item_live_list_bg_o);
        addItemType(8, R.layout.item_live_list_bg_o_living);
    }

    /**
     * Called by the base adapter on each bind. The switch must list the same type numbers as init,
     * and a type with no case leaves its inflated layout unfilled.
     */
    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        switch (holder.getItemViewType()) {
            case 6:
                showOneStyle(holder, entity);
                break;
            case 7:
                showTwoStyle(holder, entity);
                break;
            case 8:
                showTwoStyle_Living(holder, entity);
                break;
        }

    }

    /**
     * 直播列表-1款式，底部最多展示三件商品
     */
    private void showOneStyle(MultipleViewHolder holder, MultipleItemEntity entity) {
        // Looks up every slot view first, then binds in order the cover, status tag, avatar, name,
        // title and finally the goods strip. How the strip is laid out depends only on how many
        // goods LIST holds.
        AppCompatImageView itemImg = holder.getView(R.id.item_img);
        AppCompatTextView tag = holder.getView(R.id.item_live_tag);
        AppCompatTextView liveNumber = holder.getView(R.id.item_live_pre);
        AppCompatImageView headImg = holder.getView(R.id.item_live_header);
        AppCompatTextView name = holder.getView(R.id.item_live_name);
        AppCompatTextView title = holder.getView(R.id.item_live_title);
        AppCompatImageView btImg1 = holder.getView(R.id.item_live_bt_img_1);
        AppCompatImageView btImg2 = holder.getView(R.id.item_live_bt_img_2);
        AppCompatImageView btImg3 = holder.getView(R.id.item_live_bt_img_3);
        // Each mask is shown or hidden together with its slot's image in every branch below.
        View mask1 = holder.getView(R.id.item_mask_1);
        View mask2 = holder.getView(R.id.item_mask_2);
        View mask3 = holder.getView(R.id.item_mask_3);
        AppCompatTextView tvLabel1 = holder.getView(R.id.item_live_bt_tv_1);
        AppCompatTextView tvLabel2 = holder.getView(R.id.item_live_bt_tv_2);
        AppCompatTextView tvLabel3 = holder.getView(R.id.item_live_bt_tv_3);
        // The count always sits on the last filled slot, so one item uses tvCount1, two use
        // tvCount2 and three use tvCount3.
        AppCompatTextView tvCount3 = holder.getView(R.id.item_live_bt_number_3);
        AppCompatTextView tvCount2 = holder.getView(R.id.item_live_bt_number_2);
        AppCompatTextView tvCount1 = holder.getView(R.id.item_live_bt_number_1);

        // The cover is centre-cropped, then rounded on all corners by 5 pt converted to pixels for
        // this screen. The goods thumbnails use 3 pt, and the value passed to CutUtil differs by
        // view: 700 here, 200 for goods and 100 for the avatar.
        String url = entity.getField(MultipleFields.IMAGE_URL);
        GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(url, 700)).apply(ImageOptionUtils.getNormalOptions()
                .transforms(new CenterCrop(), new RoundedCornersTransformation(AutoSizeUtils.pt2px(mContext, 5), 0, RoundedCornersTransformation.CornerType.ALL))).into(itemImg);
        // STATUS must hold an Integer, since assigning it to int unboxes it. Values other than 0,
        // 1 and 2 change neither the tag nor the count, so a recycled holder keeps what it last
        // showed.
        int status = entity.getField(MultipleFields.STATUS);
        if (status == 0) {
            tag.setText("预告");
            tag.setBackground(mContext.getResources().getDrawable(R.drawable.live_raduis_3_green_bg));
            // For status 0 the count view shows the TIME string instead of a viewer count.
            // String.valueOf turns a null TIME into the text "null".
            liveNumber.setText(String.valueOf(((String) entity.getField(MultipleFields.TIME))));
        } else if (status == 1) {
            tag.setText("直播中");
            tag.setBackground(mContext.getResources().getDrawable(R.drawable.live_raduis_3_red_bg));

            // Live and ended rows both show the TEXT field as a number followed by 观看 (watching),
            // so 1523 becomes "1523观看". The cast requires TEXT to hold an Integer.
            liveNumber.setText(((int) entity.getField(MultipleFields.TEXT)) + "观看");
        } else if (status == 2) {
            tag.setText("结束");
            tag.setBackground(mContext.getResources().getDrawable(R.drawable.live_raduis_3_red_bg));

            liveNumber.setText(((int) entity.getField(MultipleFields.TEXT)) + "观看");
        }

        // The avatar uses the circle options, so no rounded-corner transform is added here.
        String headImgUrl = entity.getField(CommonFields.URL);
        GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(headImgUrl, 100)).apply(ImageOptionUtils.getCircleAvatarOptions()).into(headImg);
        String nameStr = entity.getField(MultipleFields.NAME);
        // Name and title are set only when non-empty, so a blank value leaves the text from the
        // row this holder last bound.
        if (EmptyUtils.isNotEmpty(nameStr)) {
            name.setText(nameStr + "");
        }
        String titleStr = entity.getField(CommonFields.TITLE);
        if (EmptyUtils.isNotEmpty(titleStr)) {
            title.setText(titleStr + "");
        }
        // A missing LIST is treated the same as an empty one, so size 0 covers both cases.
        List<MultipleItemEntity> list = entity.getField(CommonFields.LIST);
        int size = 0;
        if (list == null) {
            size = 0;
        } else {
            size = list.size();
        }
        // With no goods, all twelve strip views become INVISIBLE rather than GONE, so they keep
        // their space in the layout.
        if (size == 0) {
            btImg1.setVisibility(View.INVISIBLE);
            tvLabel1.setVisibility(View.INVISIBLE);
            btImg2.setVisibility(View.INVISIBLE);
            tvLabel2.setVisibility(View.INVISIBLE);
            tvLabel3.setVisibility(View.INVISIBLE);
            btImg3.setVisibility(View.INVISIBLE);
            tvCount3.setVisibility(View.INVISIBLE);
            tvCount2.setVisibility(View.INVISIBLE);
            tvCount1.setVisibility(View.INVISIBLE);
            mask1.setVisibility(View.INVISIBLE);
            mask2.setVisibility(View.INVISIBLE);
            mask3.setVisibility(View.INVISIBLE);
        } else {
            // The body depends only on size, not on i, so each pass repeats the same binding. A list
            // of three or more uses the three-slot branch, which shows the first three goods.
            for (int i = 0; i < size; i++) {
                // One item: slot 1 shows its image, the word 宝贝 (goods) and the item's NUMBER as
                // the count, and slots 2 and 3 are hidden.
                if (size == 1) {
                    String p1 = list.get(0).getField(CommonFields.PRICE);
                    String img1 = list.get(0).getField(MultipleFields.IMAGE_URL);
                    int count1 = list.get(0).getField(MultipleFields.NUMBER);
                    btImg1.setVisibility(View.VISIBLE);
                    tvLabel1.setVisibility(View.VISIBLE);
                    mask1.setVisibility(View.VISIBLE);
                    tvCount1.setVisibility(View.VISIBLE);
                    btImg2.setVisibility(View.INVISIBLE);
                    tvLabel2.setVisibility(View.INVISIBLE);
                    mask2.setVisibility(View.INVISIBLE);
                    tvCount2.setVisibility(View.INVISIBLE);
                    tvLabel3.setVisibility(View.INVISIBLE);
                    btImg3.setVisibility(View.INVISIBLE);
                    mask3.setVisibility(View.INVISIBLE);
                    tvCount3.setVisibility(View.INVISIBLE);
                    tvLabel1.setText("宝贝");
                    tvCount1.setText(count1 + "");
                    GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(img1, 200)).apply(ImageOptionUtils.getNormalOptions()
                            .transforms(new CenterCrop(), new RoundedCornersTransformation(AutoSizeUtils.pt2px(mContext, 3), 0, RoundedCornersTransformation.CornerType.ALL))).into(btImg1);
                } else if (size == 2) {
                    // Two items: slot 1 shows the first item's price, and slot 2 shows 宝贝 with the
                    // second item's NUMBER. A first price of "9.9" and a second NUMBER of 15 give
                    // the labels "￥9.9" and "宝贝", with the count "15".
                    String p1 = list.get(0).getField(CommonFields.PRICE);
                    String img1 = list.get(0).getField(MultipleFields.IMAGE_URL);
                    String p2 = list.get(1).getField(CommonFields.PRICE);
                    String img2 = list.get(1).getField(MultipleFields.IMAGE_URL);
                    int count2 = list.get(1).getField(MultipleFields.NUMBER);
                    btImg1.setVisibility(View.VISIBLE);
                    tvLabel1.setVisibility(View.VISIBLE);
                    mask1.setVisibility(View.VISIBLE);
                    tvCount1.setVisibility(View.INVISIBLE);
                    btImg2.setVisibility(View.VISIBLE);
                    tvLabel2.setVisibility(View.VISIBLE);
                    mask2.setVisibility(View.VISIBLE);
                    tvCount2.setVisibility(View.VISIBLE);
                    tvLabel3.setVisibility(View.INVISIBLE);
                    btImg3.setVisibility(View.INVISIBLE);
                    tvCount3.setVisibility(View.INVISIBLE);
                    mask3.setVisibility(View.INVISIBLE);
                    tvLabel1.setText("￥" + p1);
                    GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(img1, 200)).apply(ImageOptionUtils.getNormalOptions()
                            .transforms(new CenterCrop(), new RoundedCornersTransformation(AutoSizeUtils.pt2px(mContext, 3), 0, RoundedCornersTransformation.CornerType.ALL))).into(btImg1);
                    tvLabel2.setText("宝贝");
                    tvCount2.setText(String.valueOf(count2));
                    GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(img2, 200)).apply(ImageOptionUtils.getNormalOptions()
                            .transforms(new CenterCrop(), new RoundedCornersTransformation(AutoSizeUtils.pt2px(mContext, 3), 0, RoundedCornersTransformation.CornerType.ALL))).into(btImg2);
                } else if (size >= 3) {
                    // Three or more items: slots 1 and 2 show the first two prices, and slot 3
                    // shows the third item's image and NUMBER count. Entries past the third are
                    // never read.
                    String p1 = list.get(0).getField(CommonFields.PRICE);
                    String img1 = list.get(0).getField(MultipleFields.IMAGE_URL);
                    String p2 = list.get(1).getField(CommonFields.PRICE);
                    String img2 = list.get(1).getField(MultipleFields.IMAGE_URL);
                    String img3 = list.get(2).getField(MultipleFields.IMAGE_URL);
                    int count3 = list.get(2).getField(MultipleFields.NUMBER);
                    btImg1.setVisibility(View.VISIBLE);
                    tvLabel1.setVisibility(View.VISIBLE);
                    tvCount1.setVisibility(View.INVISIBLE);
                    btImg2.setVisibility(View.VISIBLE);
                    tvLabel2.setVisibility(View.VISIBLE);
                    tvCount2.setVisibility(View.INVISIBLE);
                    tvLabel3.setVisibility(View.VISIBLE);
                    btImg3.setVisibility(View.VISIBLE);
                    tvCount3.setVisibility(View.VISIBLE);
                    mask1.setVisibility(View.VISIBLE);
                    mask2.setVisibility(View.VISIBLE);
                    mask3.setVisibility(View.VISIBLE);
                    tvLabel1.setText("￥" + p1);
                    GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(img1, 200)).apply(ImageOptionUtils.getNormalOptions()
                            .transforms(new CenterCrop(), new RoundedCornersTransformation(AutoSizeUtils.pt2px(mContext, 3), 0, RoundedCornersTransformation.CornerType.ALL))).into(btImg1);
                    tvLabel2.setText("￥" + p2);
                    GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(img2, 200)).apply(ImageOptionUtils.getNormalOptions()
                            .transforms(new CenterCrop(), new RoundedCornersTransformation(AutoSizeUtils.pt2px(mContext, 3), 0, RoundedCornersTransformation.CornerType.ALL))).into(btImg2);
                    GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(img3, 200)).apply(ImageOptionUtils.getNormalOptions()
                            .transforms(new CenterCrop(), new RoundedCornersTransformation(AutoSizeUtils.pt2px(mContext, 3), 0, RoundedCornersTransformation.CornerType.ALL))).into(btImg3);
                    tvCount3.setText(String.valueOf(count3));
                }
            }

        }

    }

    /**
     * 直播列表-2款式
     */
    private void showTwoStyle(MultipleViewHolder holder, MultipleItemEntity entity) {

        // Binds the wide card: cover, status tag, time line, avatar, name, title, a 想看 (want to
        // watch) count, and a single goods row taken from LIST.
        AppCompatImageView itemImg = holder.getView(R.id.item_img);
        AppCompatTextView tag = holder.getView(R.id.item_live_tag);
        AppCompatTextView time = holder.getView(R.id.item_live_time);
        AppCompatImageView headImg = holder.getView(R.id.item_live_header);
        AppCompatTextView name = holder.getView(R.id.item_live_name);
        AppCompatTextView liveNumber = holder.getView(R.id.item_live_pre);
        AppCompatTextView title = holder.getView(R.id.item_live_title);
        AppCompatTextView subTitle = holder.getView(R.id.item_live_subtitle);
        AppCompatTextView money = holder.getView(R.id.item_live_money);
        AppCompatImageView inImg = holder.getView(R.id.item_live_in_img);

        // This cover uses 3 pt corners and 400 for CutUtil, where the first style uses 5 pt and
        // 700.
        String url = entity.getField(MultipleFields.IMAGE_URL);
        GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(url, 400)).apply(ImageOptionUtils.getNormalOptions()
                .transforms(new CenterCrop(), new RoundedCornersTransformation(AutoSizeUtils.pt2px(mContext, 3), 0, RoundedCornersTransformation.CornerType.ALL))).into(itemImg);

        // Only the tag depends on status here. The time and count views below are bound the same
        // way for every status.
        int status = entity.getField(MultipleFields.STATUS);
        if (status == 0) {
            tag.setText("预告");
            tag.setBackground(mContext.getResources().getDrawable(R.drawable.live_raduis_3_green_bg));
        } else if (status == 1) {
            tag.setText("直播中");
            tag.setBackground(mContext.getResources().getDrawable(R.drawable.live_raduis_3_red_bg));
        } else if (status == 2) {
            tag.setText("结束");
            tag.setBackground(mContext.getResources().getDrawable(R.drawable.live_raduis_3_red_bg));
        }
        String timeStr = entity.getField(CommonFields.TIME);
        if (EmptyUtils.isNotEmpty(timeStr)) {
            time.setText(timeStr + "");
        }
        String headUrl = entity.getField(CommonFields.URL);
        GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(headUrl, 100)).apply(ImageOptionUtils.getCircleAvatarOptions()).into(headImg);
        String str = entity.getField(MultipleFields.NAME);
        if (EmptyUtils.isNotEmpty(str)) {
            name.setText(str + "");
        }
        String str1 = entity.getField(CommonFields.TITLE);
        if (EmptyUtils.isNotEmpty(str1)) {
            title.setText(str1 + "");
        }
        // ShopCartItemFields.DESC must hold an Integer for this cast, so 42 shows as "42想看".
        liveNumber.setText(((int) entity.getField(ShopCartItemFields.DESC)) + "想看");
        List<MultipleItemEntity> list = entity.getField(CommonFields.LIST);
        int size = 0;
        if (list == null) {
            size = 0;
        } else {
            size = list.size();
        }
        // An empty or missing list blanks the subtitle and price and clears any Glide load on the
        // goods thumbnail, so a recycled holder does not keep the previous row's goods.
        if (size == 0) {
            subTitle.setText("");
            money.setText("");
            GlideApp.with(mContext).clear(inImg);
        }
        // Every pass writes to the same three views, so the last item wins. Its image always
        // replaces the thumbnail, while title and price change only when non-empty. For example,
        // ("A", "5") followed by ("B", "") ends with the subtitle "B" and the money "￥5".
        for (int i = 0; i < size; i++) {
            String t1 = list.get(i).getField(CommonFields.TITLE);
            String p1 = list.get(i).getField(CommonFields.PRICE);
            String img1 = list.get(i).getField(MultipleFields.IMAGE_URL);
            if (EmptyUtils.isNotEmpty(t1)) {
                subTitle.setText(t1 + "");
            }
            if (EmptyUtils.isNotEmpty(p1)) {
                money.setText("￥" + p1 + "");
            }
            GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(img1, 100)).apply(ImageOptionUtils.getNormalOptions()
                    .transforms(new CenterCrop(), new RoundedCornersTransformation(AutoSizeUtils.pt2px(mContext, 3), 0, RoundedCornersTransformation.CornerType.ALL))).into(inImg);

        }
    }

    /**
     * 直播中-2款式
     */
    private void showTwoStyle_Living(MultipleViewHolder holder, MultipleItemEntity entity) {

        // Follows the same flow as showTwoStyle, but the time view carries the TEXT viewer count
        // and the count view carries the LIVE_ROOM_LIKE field.
        AppCompatImageView itemImg = holder.getView(R.id.item_img);
        AppCompatTextView tag = holder.getView(R.id.item_live_tag);
        AppCompatTextView time = holder.getView(R.id.item_live_time);
        AppCompatImageView headImg = holder.getView(R.id.item_live_header);
        AppCompatTextView name = holder.getView(R.id.item_live_name);
        AppCompatTextView liveNumber = holder.getView(R.id.item_live_pre);
        AppCompatTextView title = holder.getView(R.id.item_live_title);
        AppCompatTextView subTitle = holder.getView(R.id.item_live_subtitle);
        AppCompatTextView money = holder.getView(R.id.item_live_money);
        AppCompatImageView inImg = holder.getView(R.id.item_live_in_img);

        // The cover is loaded exactly as on the non-live wide card, with the same corner radius
        // and CutUtil value.
        String url = entity.getField(MultipleFields.IMAGE_URL);
        GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(url, 400)).apply(ImageOptionUtils.getNormalOptions()
                .transforms(new CenterCrop(), new RoundedCornersTransformation(AutoSizeUtils.pt2px(mContext, 3), 0, RoundedCornersTransformation.CornerType.ALL))).into(itemImg);

        int status = entity.getField(MultipleFields.STATUS);
        if (status == 0) {
            tag.setText("预告");
            tag.setBackground(mContext.getResources().getDrawable(R.drawable.live_raduis_3_green_bg));
        } else if (status == 1) {
            tag.setText("直播中");
            tag.setBackground(mContext.getResources().getDrawable(R.drawable.live_raduis_3_red_bg));
        } else if (status == 2) {
            tag.setText("结束");
            tag.setBackground(mContext.getResources().getDrawable(R.drawable.live_raduis_3_red_bg));
        }
        // TEXT is unboxed to int and shown in the time view with 观看 appended, so 300 becomes
        // "300观看".
        int timeStr = entity.getField(CommonFields.TEXT);
        if (EmptyUtils.isNotEmpty(timeStr)) {
            time.setText(timeStr + "观看");
        }
        String headUrl = entity.getField(CommonFields.URL);
        GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(headUrl, 100)).apply(ImageOptionUtils.getCircleAvatarOptions()).into(headImg);
        String str = entity.getField(MultipleFields.NAME);
        if (EmptyUtils.isNotEmpty(str)) {
            name.setText(str + "");
        }
        String str1 = entity.getField(CommonFields.TITLE);
        if (EmptyUtils.isNotEmpty(str1)) {
            title.setText(str1 + "");
        }
        // LIVE_ROOM_LIKE is shown as-is, with no suffix. The cast requires it to be a String or
        // null.
        liveNumber.setText((String) entity.getField(LiveFields.LIVE_ROOM_LIKE));
        List<MultipleItemEntity> list = entity.getField(CommonFields.LIST);
        int size = 0;
        if (list == null) {
            size = 0;
        } else {
            size = list.size();
        }
        // Same clearing as on the non-live card: Glide's clear stops any pending load into the
        // thumbnail and removes what it showed.
        if (size == 0) {
            subTitle.setText("");
            money.setText("");
            GlideApp.with(mContext).clear(inImg);
        }
        // As on the non-live card, the last entry decides the thumbnail, and the last non-empty
        // title and price decide the text.
        for (int i = 0; i < size; i++) {
            String t1 = list.get(i).getField(CommonFields.TITLE);
            String p1 = list.get(i).getField(CommonFields.PRICE);
            String img1 = list.get(i).getField(MultipleFields.IMAGE_URL);
            if (EmptyUtils.isNotEmpty(t1)) {
                subTitle.setText(t1 + "");
            }
            if (EmptyUtils.isNotEmpty(p1)) {
                money.setText("￥" + p1 + "");
            }
            GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(img1, 100)).apply(ImageOptionUtils.getNormalOptions()
                    .transforms(new CenterCrop(), new RoundedCornersTransformation(AutoSizeUtils.pt2px(mContext, 3), 0, RoundedCornersTransformation.CornerType.ALL))).into(inImg);

        }
    }
}
