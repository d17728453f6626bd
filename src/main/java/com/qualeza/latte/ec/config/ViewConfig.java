/*
 * Static helpers that turn product and group-buy numbers into styled text, and that bind product
 * card views inside a recycler list. The four SpannableString builders each return new text for a
 * caller to set on a TextView: a price with a shrunken currency sign, a struck-through market
 * price, or a group progress line whose missing head-count is coloured. The two binding methods
 * read fields from a MultipleItemEntity, push them into views found through the
 * MultipleViewHolder, load the cover through Glide and register child click targets. They differ
 * in how the subtitle is hidden, how the add-cart icon and save-price prefix depend on layoutid,
 * and how the shown price is chosen.
 */
package com.qualeza.latte.ec.config;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.LabelTagAdapter;
import com.qualeza.latte.ec.config.util.PayUtil;
import com.qualeza.latte.ec.config.util.ShopAuthorUtil;
import com.qualeza.latte.ui.entiy.CommonOb.GoodFields;
import com.qualeza.latte.ui.entiy.CommonOb.MultipleFields;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.ImageOptionUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ViewConfig {

    /**
     * Prefixes the raw double with the currency sign and a space, then shrinks only index 0 (the
     * sign) to 60% size. For example, 12.5 gives "￥ 12.5" and 12 gives "￥ 12.0", because
     * concatenating a double keeps its decimal part.
     */
    public static SpannableString getTuanPrice_byTuanDetail(double price) {
        String finalString = "￥ " + price;
        SpannableString spannableString = new SpannableString(finalString);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan((float) 0.6);
        spannableString.setSpan(relativeSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Produces the same styled text as the one-argument overload, built from originalPrice alone.
     */
    public static SpannableString getTuanPrice_byTuanDetail(double originalPrice, double shopPrice, double storePrice, double patterPrice) {
        String tempString = "￥ " + originalPrice;
        SpannableString spannableString = new SpannableString(tempString);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan((float) 0.6);
        spannableString.setSpan(relativeSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * The strikethrough runs from index 0 to the full text length, so both the sign and the digits
     * are crossed out; 99.0 yields "￥99.0" with all five characters struck.
     */
    public static SpannableString getTuanMarketPrice_byTuanDetail(double marketPrice) {
        SpannableString spannableString = new SpannableString("￥" + marketPrice);
        StrikethroughSpan span = new StrikethroughSpan();
        spannableString.setSpan(span, 0, ("￥" + marketPrice).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Colours just the digits of tuanPeople. The start is one past the first "差", and endIdex
     * holds the digit count rather than an end index. With 3 and 2 the text is "3人成团，还差2人" and "差"
     * sits at index 6, so the span covers index 7 to 8, which is the "2".
     */
    public static SpannableString getTuanPeople_byTuanDetail(int nowTuanPeople, int tuanPeople) {
        String tempString = nowTuanPeople + "人成团，还差" + tuanPeople + "人";
        SpannableString spannableString = new SpannableString(tempString);
        int startIndex = tempString.indexOf("差") + 1;
        int endIdex = String.valueOf(tuanPeople).length();
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#DF2B3F"));
        spannableString.setSpan(span, startIndex, startIndex + endIdex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }


    /**
     * Binds one product card: it fills the title and subtitle, sets the share icon, shows the raw
     * shopPrice, loads the cover, picks a corner badge, attaches the label adapter, and shows the
     * save amount only when it is positive.
     */
    public static void rootGustLoveForGoal(final Context context, int layoutid, final MultipleViewHolder helper, MultipleItemEntity item) {
        helper.getView(R.id.layoutItem);
        AppCompatImageView ivImage = helper.getView(R.id.ivImage);
        AppCompatImageView ivImgTag = helper.getView(R.id.ivImg_tag);
        AppCompatTextView tvPrice = helper.getView(R.id.tvPrice);
        AppCompatTextView tvTitle = helper.getView(R.id.tvTitle);
        AppCompatTextView tvSubTitle = helper.getView(R.id.tvSubTitle);
        TagFlowLayout tfllabel = helper.getView(R.id.tagFlow);
        AppCompatTextView tvSavePrice = helper.getView(R.id.savePrice);
        AppCompatImageView ivAddCart = helper.getView(R.id.iconAddCart);
        String usedTag = item.getField(MultipleFields.USED_TAG);
        int  isConvertcoupon =  item.getField(GoodFields.IS_COUPON_CONVERT);
        final String imgUrl = item.getField(MultipleFields.IMAGE_URL);
        final double shopPrice = item.getField(GoodFields.SHOP_PRICE);
        double originalPrice = item.getField(GoodFields.ORIGINAL_PRICE);
        double storePrice = item.getField(GoodFields.STORE_PRICE);
        double savePrice = item.getField(MultipleFields.TEXT);
        final String title = item.getField(MultipleFields.TITLE);
        final String subTitle = item.getField(MultipleFields.TAG);
        String subTitle2 = item.getField(MultipleFields.SUBTITLE);
        List labels = item.getField(GoodFields.LIST_LABLE);
        // An empty subTitle2 removes the view with GONE, so the title block shrinks instead of
        // keeping a blank line.
        if (!EmptyUtils.isEmpty(subTitle2)) {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(subTitle2);
        } else {
            tvSubTitle.setVisibility(View.GONE);
        }

        tvTitle.setText(title);

        ShopAuthorUtil.descShopPrice_GuessLike_byDiscount(layoutid);
        ShopAuthorUtil.getShopPrice_byGuessLikeDiscount(layoutid, storePrice, shopPrice, originalPrice);
        ShopAuthorUtil.descShopPrice_GuessLike(layoutid);
        StringBuffer tvGustPriceBuffer = new StringBuffer();
        // In this method the icon is always the share image tagged "分享", whatever layoutid is.
        ivAddCart.setBackgroundResource(R.mipmap.icon_main_add_share);
        ivAddCart.setTag("分享");
        // The double is concatenated as is, so 25 shows as "￥25.0" with no span or rounding.
        tvPrice.setText( "￥" + shopPrice);
        // Appends a 400 by 400 resize query unless the URL is empty or already carries an "?image"
        // query. A thumbnail at 0.3 of full size shows while the full image loads, and only the
        // top corners are rounded, by 3pt converted to pixels.
        GlideApp.with(context)
                .load(imgUrl + ((!TextUtils.isEmpty(imgUrl) && !imgUrl.contains("?image")) ? "?imageView2/1/w/400/h/400" : ""))
                .thumbnail(0.3f)
                .apply(ImageOptionUtils.getNormalOptions()
                    .transforms(new RoundedCornersTransformation(AutoSizeUtils.pt2px(context,3),0, RoundedCornersTransformation.CornerType.TOP)))
                .into(ivImage);
        // Badge priority: a usedTag of exactly "0" wins and shows the closed icon. Otherwise an
        // IS_COUPON_CONVERT of 1 shows the exchange icon, and any other combination hides the
        // badge with GONE.
        if(EmptyUtils.isNotEmpty(usedTag) && "0".equals(usedTag)){
            ivImgTag.setImageResource(R.mipmap.icon_good_close);
            ivImgTag.setVisibility(View.VISIBLE);
        }else if(isConvertcoupon ==1){
            ivImgTag.setImageResource(R.mipmap.ec_index_exchange);
            ivImgTag.setVisibility(View.VISIBLE);
        }else{
            ivImgTag.setVisibility(View.GONE);
        }
        ((TagFlowLayout)tfllabel).setAdapter(new LabelTagAdapter(context,labels));
        // The format "¥%1$s" is filled with the double as text, so a savePrice of 5.0 gives
        // "¥5.0". The text is set even when the view is hidden just after.
        tvSavePrice.setText(String.format(tvGustPriceBuffer.append("¥%1$s").toString(), savePrice+""));
        if (savePrice > 0) {
            tvSavePrice.setVisibility(View.VISIBLE);
        }else{
            tvSavePrice.setVisibility(View.GONE);
        }
        // Resets the item height to WRAP_CONTENT so the card sizes to its content, whatever height
        // its layout params held before.
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        helper.itemView.setLayoutParams(layoutParams);
        // Registers the add-cart icon and the share layout as child click targets of this item.
        helper.addOnClickListener(R.id.iconAddCart);
        helper.addOnClickListener(R.id.layoutShare);
    }






    /**
     * A variant card binding whose icon and save-price label depend on layoutid. Above 1 it shows
     * the share icon and an "赚" prefix; otherwise it clears the icon tag. The displayed price
     * comes from ShopAuthorUtil.getHightlightPrice and is shown with a shrunken currency sign.
     */
    public static void rootGustLoveForGoal_V(final Context context, int layoutid, final MultipleViewHolder helper, MultipleItemEntity item) {
        helper.getView(R.id.layoutItem);
        AppCompatImageView ivImage = helper.getView(R.id.ivImage);
        AppCompatImageView ivImgTag = helper.getView(R.id.ivImg_tag);
        AppCompatTextView tvPrice = helper.getView(R.id.tvPrice);
        AppCompatTextView tvTitle = helper.getView(R.id.tvTitle);
        AppCompatTextView tvSubTitle = helper.getView(R.id.tvSubTitle);
        AppCompatTextView tvSavePrice = helper.getView(R.id.savePrice);
        TagFlowLayout tfllabel = helper.getView(R.id.tagFlow);
        AppCompatImageView ivAddCart = helper.getView(R.id.iconAddCart);
        String usedTag = item.getField(MultipleFields.USED_TAG);
        int  isConvertcoupon =  item.getField(GoodFields.IS_COUPON_CONVERT);
        final String imgUrl = item.getField(MultipleFields.IMAGE_URL);
        final double shopPrice = item.getField(GoodFields.SHOP_PRICE);
        double originalPrice = item.getField(GoodFields.ORIGINAL_PRICE);
        double storePrice = item.getField(GoodFields.STORE_PRICE);
        double patterPrice = item.getField(GoodFields.PATTER_PRICE);
        double savePrice = item.getField(MultipleFields.TEXT);
        final String title = item.getField(MultipleFields.TITLE);
        final String subTitle = item.getField(MultipleFields.TAG);
        String subTitle2 = item.getField(MultipleFields.SUBTITLE);
        List labels = item.getField(GoodFields.LIST_LABLE);
        if (!EmptyUtils.isEmpty(subTitle2)) {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(subTitle2);
        } else {
            // INVISIBLE rather than GONE keeps the subtitle's space, so the card layout stays the
            // same with or without a subtitle.
            tvSubTitle.setVisibility(View.INVISIBLE);
        }

        tvTitle.setText(title);

        StringBuffer tvGustPriceBuffer = new StringBuffer();
        // With layoutid 2 and savePrice 3.5 the label becomes "赚¥3.5". With layoutid 1 or below it
        // is "¥3.5" and the tag is set to null, so a recycled view does not keep the "分享" tag from
        // an earlier binding.
        if(layoutid>1){
            tvGustPriceBuffer.append("赚");
            ivAddCart.setBackgroundResource(R.mipmap.icon_main_add_share);
            ivAddCart.setTag("分享");
        }else{
            ivAddCart.setTag(null);
        }
        tvSavePrice.setText(String.format(tvGustPriceBuffer.append("¥%1$s").toString(), savePrice+""));
        if (savePrice > 0) {
            tvSavePrice.setVisibility(View.VISIBLE);
        }else{
            tvSavePrice.setVisibility(View.GONE);
        }
        // ShopAuthorUtil picks the price to highlight from the four prices, according to layoutid.
        double shopPriceNew = ShopAuthorUtil.getHightlightPrice(layoutid, originalPrice, shopPrice, storePrice,patterPrice);

        // PayUtil.formatToNumber with a scale of 2 decides the digits after the sign, and the sign
        // stays at index 0 for the span below.
        String string = "￥"+PayUtil.formatToNumber(shopPriceNew,2);
        SpannableString msp = new SpannableString(string);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);

        // 缩小价格前的货币符号
        msp.setSpan(sizeSpan,0, 1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(msp);
        GlideApp.with(context)
                .load(imgUrl + ((!TextUtils.isEmpty(imgUrl) && !imgUrl.contains("?image")) ? "?imageView2/1/w/400/h/400" : ""))
                .thumbnail(0.3f)
                .apply(ImageOptionUtils.getNormalOptions()
                        .transforms(new RoundedCornersTransformation(AutoSizeUtils.pt2px(context,3),0, RoundedCornersTransformation.CornerType.TOP)))
                .into(ivImage);
        // Same badge priority as the other binding method: the closed icon first, then the
        // exchange icon, else hidden.
        if(EmptyUtils.isNotEmpty(usedTag) && "0".equals(usedTag)){
            ivImgTag.setImageResource(R.mipmap.icon_good_close);
            ivImgTag.setVisibility(View.VISIBLE);
        }else if(isConvertcoupon ==1){
            ivImgTag.setImageResource(R.mipmap.ec_index_exchange);
            ivImgTag.setVisibility(View.VISIBLE);
        }else{
            ivImgTag.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        helper.itemView.setLayoutParams(layoutParams);
        helper.addOnClickListener(R.id.iconAddCart);
        helper.addOnClickListener(R.id.layoutShare);
    }

}
