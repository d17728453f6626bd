/*
 * Binds a product detail screen built from many kinds of rows in a RecyclerView. init maps each
 * numeric item type to a layout, and convert passes every bound entity to a show method that reads
 * typed fields from it and fills the holder's views. Some state is shared across rows: countdown
 * rows read their remaining time from a per-entity end-time map, the banner is set up once and
 * marked with a view tag, and material rows share one lazily measured collapsed height and one
 * pair of arrow drawables. Callbacks reach the hosting GoodDetailDelegate through a weak
 * reference, which is dropped when the adapter detaches.
 */
package com.qualeza.latte.ec.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;
import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.danikula.videocache.HttpProxyCacheServer;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.delegates.web.WebViewInitializer;
import com.qualeza.latte.ec.LabelTagAdapter;
import com.qualeza.latte.ec.Pt2px;
import com.qualeza.latte.ec.config.util.PayUtil;
import com.qualeza.latte.ec.config.util.ShopAuthorUtil;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.main.TitleTextFields;
import com.qualeza.latte.ec.main.adapter.CenterImageAdapter;
import com.qualeza.latte.ec.mine.adapter.TeamGoodDetailTeamAdapter;
import com.qualeza.latte.ui.banner.MutileBannerHolderCreator;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.ninegridlayout.NineGridTestLayout;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.ui.widget.SmallVideoPlayer;
import com.qualeza.latte.util.AppUtil;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.ImageOptionUtils;
import com.joanzapata.iconify.widget.IconTextView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Builds on the library's multi-type adapter: each addItemType call in init decides which layout a
 * row of that type inflates, and convert fills it through the MultipleViewHolder.
 */
public class GoodDetailAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {


    /**
     * Exposed to page JavaScript under the name "App" by showDetail, so the loaded detail page can
     * report its content height and the row holding the WebView can grow to fit it.
     */
    public class WebInterface {
        /**
         * The WebView whose height resize changes; the cast in resize requires its layout params
         * to be RecyclerView.LayoutParams.
         */
        WebView mWebView;

        public WebInterface(WebView webView) {
            mWebView = webView;
        }


        /**
         * JavascriptInterface methods run on a WebView thread, not the main thread, so the layout
         * change is posted through runOnUiThread; that cast also requires mContext to be an
         * Activity. height arrives in CSS pixels and is scaled by display density, so 800 at
         * density 2.75 becomes 2200 px. Nothing happens once onDetachedFromRecyclerView has
         * cleared the delegate reference.
         */
        @JavascriptInterface
        public void resize(final float height) {
            if (mDelegate == null) return;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((RecyclerView.LayoutParams) mWebView.getLayoutParams()).height = (int) (height * mContext.getResources().getDisplayMetrics().density);
                    // Changing params in place does not trigger layout by itself, so a new pass is
                    // requested for the height to take effect.
                    mWebView.requestLayout();
                }
            });
        }

    }

    /**
     * Holds the page list from the most recent banner setup, or the one-entry fallback list when
     * the entity had no banners.
     */
    private ArrayList<MultipleItemEntity> bannerImages;
    /**
     * Weak, so the adapter does not keep the delegate alive. It is null until setDelegate runs and
     * null again after detach, and get() can return null once the delegate has been collected.
     */
    private WeakReference<GoodDetailDelegate> mDelegate;
    private UserProfile profile;
    /**
     * Sentinel that matches mShortHeight's starting value; while the two are equal,
     * showMaterialList has not measured the collapsed height yet.
     */
    private final int DEFAULT_SHORT_HEIGHT = -100;

    /**
     * Wraps a list of entities that is already built.
     */
    public static GoodDetailAdapter create(List<MultipleItemEntity> data) {
        return new GoodDetailAdapter(data);
    }

    /**
     * convert is called once here, and the list it returns becomes the adapter's data.
     */
    public static GoodDetailAdapter create(DataConverter converter) {
        return new GoodDetailAdapter(converter.convert());
    }

    /**
     * Layouts are registered before any row can bind; the state list is created after init.
     */
    private GoodDetailAdapter(List<MultipleItemEntity> data) {
        super(data);
        init();
        mTextStateList = new SparseArray<>();
    }


    /**
     * Call this before rows that report back are shown, such as countdown ends and image saves;
     * only a weak reference to the delegate is kept.
     */
    public void setDelegate(GoodDetailDelegate delegate) {
        this.mDelegate = new WeakReference<>(delegate);
    }

    /**
     * Set once the banner pages are configured; never reset. showBanner also sets up the pages of
     * any banner view that has not been set up yet.
     */
    private boolean mIsInitBanner = false;
    /**
     * Keyed by object identity rather than equals, so two entities with equal fields keep separate
     * end times and one entity object keeps its end time across rebinds. Nothing removes entries
     * here, so swapping in new entity objects starts their countdowns fresh.
     */
    private final Map<MultipleItemEntity, Long> mEndTimes = new IdentityHashMap<>();
    /**
     * Starts at 1. Price rows pass it to ShopAuthorUtil, which picks the price to highlight for
     * this member type.
     */
    private int mMemberType = 1;

    /**
     * A type's layout comes only from these calls. Some types share a layout: 10 and 75 both use
     * item_split, and 56 and 110 both use item_detail_choose_standard. Each show method finds
     * views by id, so it has to stay in step with the layout registered for its type.
     */
    private void init() {
        addItemType(4, R.layout.item_multiple_banner);
        addItemType(10, R.layout.item_split);
        addItemType(75, R.layout.item_split);
        addItemType(51, R.layout.item_normal_good_countdown);
        addItemType(608, R.layout.item_detail_countdown_1);
        addItemType(107, R.layout.item_detail_good_flow);
        addItemType(105, R.layout.item_good_detail_tag);
        addItemType(56, R.layout.item_detail_choose_standard);
        addItemType(106, R.layout.item_detail_integral_params);
        addItemType(57, R.layout.item_detail_choose_params);
        addItemType(76, R.layout.item_good_detail_know);
        addItemType(1, R.layout.item_multiple_text);
        addItemType(72, R.layout.item_video_full);
        addItemType(110, R.layout.item_detail_choose_standard);
        addItemType(111, R.layout.layout_item_material_list);
        addItemType(997, R.layout.layout_item_material_more);
        //显示详情
        addItemType(2, R.layout.item_good_detail_detail);
        addItemType(59, R.layout.item_good_detail_show_more_detail);
        addItemType(53, R.layout.item_detail_minus_progress);
        addItemType(55, R.layout.item_detail_minus_note);
        addItemType(54, R.layout.item_detail_minus_item);
        addItemType(65, R.layout.item_good_comment_people);
        addItemType(67, R.layout.item_good_detail_comment_bottom);
        addItemType(68, R.layout.item_good_detail_comment_image);
        addItemType(69, R.layout.flowlayout_good_detail_prasize_tag);
        addItemType(70, R.layout.item_good_detail_member);
        addItemType(71, R.layout.empty_list_order);
        addItemType(93, R.layout.item_good_detail_header);
        addItemType(600, R.layout.item_pt_good_title);
        addItemType(601, R.layout.item_pt_attach);
        addItemType(603, R.layout.item_group_buy_rule);
        addItemType(604, R.layout.item_pt_good_person);
        addItemType(606, R.layout.item_integral_good_title);
        addItemType(607, R.layout.item_integral_good_countdown);

    }

    /**
     * Chooses the bind routine by item type. Cases 55, 58, 59, 602 and 603 bind nothing, and
     * registered types with no case here (10 and 105) reach default, so those rows keep their
     * layout as inflated.
     */
    @Override
    protected void convert(final MultipleViewHolder holder, MultipleItemEntity entity) {
        int itemType = entity.getItemType();
        switch (itemType) {
            case 1:
                showText(holder, entity);
                break;
            case 2:
                showDetail(holder, entity);
                break;
            case 4:
                showBanner(holder, entity);
                break;
            case 51:
                showCountDowView_V3(holder, entity);
                break;
            case 52:
                showGoodInfo(holder, entity);
                break;
            case 53:
                showProgress(holder, entity);
                break;
            case 54:
                showMinusItem(holder, entity);
                break;
            case 55:
            case 58:
            case 59:
                break;
            case 56:
                showStandardItem(holder, entity);
                break;
            case 57:
                showParams(holder, entity);
                break;
            case 62:
                showCountdownViewBargain(holder, entity);
                break;
            case 63:
                showGoodInfoBargain(holder, entity);
                break;
            case 65:
                showCommentPeople(holder, entity);
                break;
            case 67:
                showCommentTime(holder, entity);
                break;
            case 68:
                showImage(holder, entity);
                break;
            case 69:
                showType(holder, entity);
                break;
            case 70:
                showPlus(holder, entity);
                break;
            case 71:
                ((AppCompatTextView) holder.getView(R.id.tvText)).setText("暂无数据");
                break;
            case 72:
                showVideo(holder, entity);
                break;
            case 75:
                showSplit(holder, entity);
                break;
            case 76:
                showKnowItem(holder, entity);
                break;
            case 93:
                showHeaderGoToMainDetail(holder, entity);
                break;
            case 106:
                showIntegral(holder, entity);
                break;
            case 107:
                showFlowDesc(holder, entity);
                break;
            case 110:
                showMaterial(holder, entity);
                break;
            case 111:
                showMaterialList(holder, entity);
                break;
            case 600:
                showPTTile(holder, entity);
                break;
            case 601:
                showPTAttach(holder, entity);
                break;
            case 602:
            case 603:
                break;
            case 604:
                showPTAttachList(holder, entity);
                break;
            case 606:
                showIntegralTitle(holder, entity);
                break;
            case 607:
                showIntegralCountdown(holder, entity);
                break;
            case 608:
                showCountDowView_V4(holder, entity);
                break;
            case 997:
                showMaterialMore(holder, entity);
                break;
            default:
                break;
        }
    }

    /**
     * Time left on a countdown row. TIME is the time left when the row was first bound, so a row
     * bound again after scrolling goes on from there instead of starting over.
     */
    private long timeLeft(MultipleItemEntity entity) {
        // On the first call for an entity the end is stored as now plus TIME. For example, TIME
        // 60000 bound at elapsedRealtime 1,000,000 stores 1,060,000, and a rebind at 1,020,000
        // returns 40,000. elapsedRealtime is monotonic and ignores wall-clock changes, so a change
        // to the device clock does not shift a running countdown.
        Long endTime = mEndTimes.get(entity);
        if (endTime == null) {
            endTime = SystemClock.elapsedRealtime() + (long) entity.getField(CommonOb.MultipleFields.TIME);
            mEndTimes.put(entity, endTime);
        }
        // Becomes zero or negative once the stored end has passed. Callers that test for a value
        // of zero or less hide their countdown in that case.
        return endTime - SystemClock.elapsedRealtime();
    }

    /**
     * Item type 608. ShopAuthorUtil picks the highlighted price from the four prices for the
     * current member type, and it is shown to two decimal places. The original price is shown
     * struck through beside it.
     */
    private void showCountDowView_V4(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatTextView tvPrice = holder.getView(R.id.tvPrice);
        AppCompatTextView tvPrice_count = holder.getView(R.id.tvPrice_count);

        double originalPrice = (double) entity.getField(CommonOb.GoodFields.ORIGINAL_PRICE);
        double shopPrice = (double) entity.getField(CommonOb.GoodFields.SHOP_PRICE);
        double storePrice = (double) entity.getField(CommonOb.GoodFields.STORE_PRICE);
        double pattern = (double) entity.getField(CommonOb.GoodFields.PATTER_PRICE);

        double showPrice = ShopAuthorUtil.getHightlightPrice(getMemberType(), originalPrice, shopPrice, storePrice, pattern);

        String result_show_price = "￥" + PayUtil.formatToNumber(showPrice, 2);
        SpannableString ss = new SpannableString(result_show_price);
        RelativeSizeSpan styleSpanSpan = new RelativeSizeSpan(0.6f);
        // ￥ is at index 0, so the span from 0 to 1 shrinks only the currency symbol to 60%,
        // leaving the digits full size.
        ss.setSpan(styleSpanSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(ss);


        // Plain concatenation uses Double.toString, so 99.0 prints as "￥99.0" and is not formatted
        // to two places like the highlighted price.
        String result_show_count_price = "￥" + originalPrice;
        SpannableString spannableString2 = new SpannableString(result_show_count_price);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // indexOf("￥") is 0 here, so the strike covers the whole string.
        spannableString2.setSpan(strikethroughSpan, result_show_count_price.indexOf("￥"), result_show_count_price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice_count.setText(spannableString2);

    }

    /**
     * Item type 606. The subtitle is hidden when it is null or empty, and both visibility branches
     * are set because a reused holder may carry the other state.
     */
    private void showIntegralTitle(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatTextView tvTitle = holder.getView(R.id.tvTitle);
        AppCompatTextView tvSubTitle = holder.getView(R.id.tvSubTitle);
        String title = (String) entity.getField(CommonOb.MultipleFields.TITLE);
        String subTitle = (String) entity.getField(CommonOb.MultipleFields.TEXT);
        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
        if (TextUtils.isEmpty(subTitle)) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Item type 607. STOCK is read as a String for this type, and the text shown is that value
     * followed by 积分.
     */
    private void showIntegralCountdown(MultipleViewHolder holder, MultipleItemEntity entity) {
        CountdownView countdownView = holder.getView(R.id.countdownView);
        AppCompatTextView tvIntegralNumber = holder.getView(R.id.tvIntegralNumber);
        AppCompatTextView tvMoney = holder.getView(R.id.tvMoney);
        AppCompatTextView tvRightCountTitle = holder.getView(R.id.tvRightCountTitle);
        double originalPrice = (double) entity.getField(CommonOb.GoodFields.ORIGINAL_PRICE);
        String stock = (String) entity.getField(CommonOb.GoodFields.STOCK);
        tvIntegralNumber.setText(stock + "积分");
        String tmp = "市场 ￥" + originalPrice;
        SpannableString spannableString2 = new SpannableString(tmp);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // The strike runs from the ￥ to the end, so the 市场 prefix and the space after it are not
        // struck.
        spannableString2.setSpan(strikethroughSpan, tmp.indexOf("￥"), tmp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvMoney.setText(spannableString2);
        // Taken from timeLeft, so scrolling away and back carries on from where the countdown was.
        // This row sets no end listener and does not hide a countdown that has run out.
        long skillTime = timeLeft(entity);
        countdownView.start(skillTime);
    }

    /**
     * Item type 604, one row per group. STATUS and NUMBER must be Integers; NUMBER is the value
     * put into the pt_person_diff text.
     */
    private void showPTAttachList(MultipleViewHolder holder, MultipleItemEntity entity) {

        String headImage = (String) entity.getField(CommonOb.MultipleFields.IMAGE_URL);
        String name = (String) entity.getField(CommonOb.CommonFields.TITLE);
        int status = (int) entity.getField(CommonOb.MultipleFields.STATUS);
        int number = (int) entity.getField(CommonOb.MultipleFields.NUMBER);
        AppCompatImageView ivAvatar = holder.getView(R.id.ivAvatar);

        AppCompatTextView tvName = holder.getView(R.id.tvName);
        AppCompatTextView tvGo = holder.getView(R.id.tvGo);
        AppCompatTextView tvPerson = holder.getView(R.id.tvPerson);
        String strText = String.format(mContext.getResources().getString(R.string.pt_person_diff), String.valueOf(number));
        SpannableString spannableString = new SpannableString(strText);
        // The red span starts just after the first 差 in the formatted text and covers the digits
        // of number plus one more character, so number 12 colours three characters. If there is no
        // 差, indexOf returns -1 and the span starts at index 0.
        int offSet = strText.indexOf("差") + 1;
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114)), offSet, offSet + String.valueOf(number).length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvPerson.setText(spannableString);


        // A fixed size query is appended to the avatar URL before loading, and Glide crops the
        // result to a circle.
        GlideApp
                .with(mContext)
                .load(headImage + "?imageView2/1/w/60/h/60")
                .apply(ImageOptionUtils.getNormalOptions().transform(new CircleCrop()))
                .into(ivAvatar);

        // Only set when the name is non-empty; otherwise the view keeps whatever text the reused
        // holder already had.
        if (EmptyUtils.isNotEmpty(name)) {
            tvName.setText(name);
        }

        // A status of 0 shows 去参团; any other status shows 去邀请.
        if (status == 0) {
            tvGo.setText("去参团");
        } else {
            tvGo.setText("去邀请");
        }
        // Taps on tvGo go to the adapter's child-click listener, which the host registers; no
        // listener is set here.
        holder.addOnClickListener(R.id.tvGo);
    }

    /**
     * Item type 601. NUMBER is read from GoodFields for this type, not MultipleFields as in 604.
     * The whole layoutStandard area reports taps through the child-click listener.
     */
    private void showPTAttach(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatTextView tvChoose = holder.getView(R.id.tvChoose);
        int number = (int) entity.getField(CommonOb.GoodFields.NUMBER);
        String str = String.format(mContext.getResources().getString(R.string.pt_person_attach), String.valueOf(number));
        SpannableString spannableString = new SpannableString(str);

        tvChoose.setText(str);
        holder.addOnClickListener(R.id.layoutStandard);
    }

    /**
     * Fills the group-buy strip inside the banner row and is only called from showBanner when isPt
     * is set. The banner entity must then hold an Integer count in TITLE, an Integer STATUS and a
     * TIME for timeLeft.
     */
    private void showPtCountDown(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatTextView tvPersonNumber = holder.getView(R.id.tvPersonNumber);
        AppCompatTextView tvRightCountTitle = holder.getView(R.id.tvRightCountTitle);
        CountdownView countdownView = holder.getView(R.id.countdownView);
        int persons = (int) entity.getField(CommonOb.MultipleFields.TITLE);

        // getString with an argument already fills pt_person_number with the count; the outer
        // String.format then gets that finished text.
        tvPersonNumber.setText(String.format(mContext.getResources().getString(R.string.pt_person_number, String.valueOf(persons))));

        int mStates = (int) entity.getField(CommonOb.MultipleFields.STATUS);

        long skillTime = timeLeft(entity);
        // STATUS 3 shows 距开始, and any other value shows 距结束; the other countdown rows use the same
        // convention for 3.
        if (mStates == 3) {
            tvRightCountTitle.setText("距开始");
        } else {
            tvRightCountTitle.setText("距结束");

        }

        // When no time is left, both the countdown and its label are hidden and the timer is
        // stopped, since a reused view may still be ticking from an earlier row.
        if (skillTime <= 0) {
            countdownView.setVisibility(View.GONE);
            tvRightCountTitle.setVisibility(View.GONE);
            countdownView.stop();

        } else {
            countdownView.setVisibility(View.VISIBLE);
            tvRightCountTitle.setVisibility(View.VISIBLE);
            countdownView.start(skillTime);
            // When the count reaches zero the delegate reloads, so fresh data replaces the
            // finished countdown. The listener is replaced on every bind, so it always belongs to
            // the current row.
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    if (mDelegate.get() != null) {
                        mDelegate.get().onRefresh();
                    }
                }
            });
        }
    }

    /**
     * Item type 600. The name and subtitle are hidden when empty. The shop price is shown with its
     * ￥ at 70% size, and the original price is struck through from end to end.
     */
    private void showPTTile(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatTextView tvName = holder.getView(R.id.tvName);
        AppCompatTextView tvSubTitle = holder.getView(R.id.tvSubTitle);

        AppCompatTextView tvPrice = holder.getView(R.id.tvPrice);
        AppCompatTextView tvMarketPrice = holder.getView(R.id.tvMarketPrice);

        String name = (String) entity.getField(CommonOb.CommonFields.TITLE);
        String subTitle = (String) entity.getField(CommonOb.CommonFields.SUBTITLE);

        double originalPrice = (double) entity.getField(CommonOb.GoodFields.ORIGINAL_PRICE);
        double shop_price = (double) entity.getField(CommonOb.GoodFields.SHOP_PRICE);
        entity.getField(CommonOb.GoodFields.STORE_PRICE);

        if (EmptyUtils.isNotEmpty(name)) {
            tvName.setText(name);
            tvName.setVisibility(View.VISIBLE);
        } else {
            tvName.setText("");
            tvName.setVisibility(View.GONE);

        }

        if (EmptyUtils.isNotEmpty(subTitle)) {
            tvSubTitle.setText(subTitle);
            tvSubTitle.setVisibility(View.VISIBLE);
        } else {
            tvSubTitle.setVisibility(View.GONE);
        }

        // String.valueOf gives Double.toString output, so 59.9 shows as "￥59.9" and 60.0 as
        // "￥60.0".
        String chinaPrice = "￥" + String.valueOf(shop_price);
        SpannableString stringSpan = new SpannableString(chinaPrice);// 设置样式对象

        RelativeSizeSpan tsp = new RelativeSizeSpan(0.7f);
        stringSpan.setSpan(tsp, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(stringSpan);
        //市场价显示
        String marketPrice = "￥" + originalPrice;
        SpannableString spannableString2 = new SpannableString(marketPrice);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableString2.setSpan(strikethroughSpan, 0, marketPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvMarketPrice.setText(spannableString2);


    }


    /**
     * Item type 107. LIST_LABLE must be a non-null list, because its size is read without a null
     * check.
     */
    private void showFlowDesc(MultipleViewHolder holder, MultipleItemEntity entity) {
        LinearLayout layoutFlows = holder.getView(R.id.flow_linear);
        AppCompatTextView tvFlow = holder.getView(R.id.tvSubTitle);
        TagFlowLayout tagFlowLayout = holder.getView(R.id.tagFlow);
        String flowDesc = (String) entity.getField(CommonOb.MultipleFields.SUBTITLE);
        List<MultipleItemEntity> listTag = (List<MultipleItemEntity>) entity.getField(CommonOb.GoodFields.LIST_LABLE);
        // With no tags and no description the whole container is hidden and the method returns
        // before any tag adapter is set.
        if (listTag.size() == 0 && EmptyUtils.isEmpty(flowDesc)) {
            layoutFlows.setVisibility(View.GONE);
            return;
        }
        layoutFlows.setVisibility(View.VISIBLE);

        // The tag flow and the description each show or hide on their own, so either one can
        // appear alone.
        if (listTag.size() > 0) {
            tagFlowLayout.setVisibility(View.VISIBLE);
        } else {
            tagFlowLayout.setVisibility(View.GONE);
        }

        if (!EmptyUtils.isEmpty(flowDesc)) {
            tvFlow.setVisibility(View.VISIBLE);
            tvFlow.setText(flowDesc);
        } else {
            tvFlow.setVisibility(View.GONE);
        }
        // A new LabelTagAdapter is built on every bind, even when the flow is hidden because the
        // list is empty.
        LabelTagAdapter adapter = new LabelTagAdapter(mContext, listTag);
        tagFlowLayout.setAdapter(adapter);

    }


    /**
     * Shows the app's own name and its launcher icon with 5pt rounded corners.
     */
    private void showGoToMainDetail(MultipleViewHolder holder) {
        AppCompatImageView ivLogo = holder.getView(R.id.ivLogo);
        AppCompatTextView tvName = holder.getView(R.id.tvName);
        AppCompatTextView tvInfo = holder.getView(R.id.tvInfo);

        tvName.setText(R.string.app_name);

        Drawable drawable = AppUtils.getAppIcon();
        GlideApp
                .with(mContext)
                .load(drawable)
                .apply(ImageOptionUtils.getNormalOptions().transform(new RoundedCorners(AutoSizeUtils.pt2px(mContext, 5))))
                .into(ivLogo);
    }

    /**
     * Item type 93. For this type BANNERS holds a single avatar URL String and NAME holds the shop
     * name.
     */
    private void showHeaderGoToMainDetail(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatImageView ivLogo = holder.getView(R.id.ivLogo);
        AppCompatTextView tvInfo = holder.getView(R.id.tvInfo);
        List<UserProfile> profiles = DatabaseManager.getInstance().getDao().loadAll();
        String avatar = (String) entity.getField(CommonOb.MultipleFields.BANNERS);
        String ShopName = (String) entity.getField(CommonOb.MultipleFields.NAME);
        String shopName = (String) entity.getField(CommonOb.MultipleFields.NAME);

        GlideApp
                .with(mContext)
                .load(avatar)
                .apply(ImageOptionUtils.getCircleAvatarOptions())
                .into(ivLogo);
        String tmp = ShopName + " ，为你精选好货";
        SpannableString ss = new SpannableString(tmp);
        // The colour span covers exactly the shop name's characters, and the fixed suffix after it
        // keeps the default colour.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ec_text_e4ba79)), 0, ShopName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvInfo.setText(ss);

    }

    /**
     * Item type 76. TEXT is an HTML fragment; getHtmlData wraps it in a full page, which is loaded
     * into the WebView with id tvStandard with a null base URL.
     */
    private void showKnowItem(MultipleViewHolder holder, MultipleItemEntity entity) {
        String htmlText = (String) entity.getField(CommonOb.MultipleFields.TEXT);
        WebView webView = holder.getView(R.id.tvStandard);
        webView.loadDataWithBaseURL(null, getHtmlData("", "", htmlText), "text/html", "utf-8", null);
    }

    /**
     * Item type 75. LEFT, RIGHT and NAME are Integer pt values, and NAME is the divider height
     * here. Each is converted to px on every bind, because reused split rows can need different
     * sizes.
     */
    private void showSplit(MultipleViewHolder holder, MultipleItemEntity entity) {
        int marginLeft = (int) entity.getField(CommonOb.MultipleFields.LEFT);
        int marginRight = (int) entity.getField(CommonOb.MultipleFields.RIGHT);
        int height = (int) entity.getField(CommonOb.MultipleFields.NAME);
        AppCompatTextView text = holder.getView(R.id.split);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) text.getLayoutParams();
        params.height = AutoSizeUtils.pt2px(mContext, height);
        params.leftMargin = AutoSizeUtils.pt2px(mContext, marginLeft);
        params.rightMargin = AutoSizeUtils.pt2px(mContext, marginRight);
        // The params were changed in place; setting them back makes the view lay out again with
        // the new size.
        text.setLayoutParams(params);
    }

    /**
     * Item type 72. The margins come from LEFT and RIGHT in pt. The height is (screenWidth − right
     * − 4×left)/4, so a 1080 px screen with 30 px on each side gives (1080 − 30 − 120)/4 = 232 px.
     * The same IMAGE_URL feeds both the thumbnail and the play source.
     */
    private void showVideo(MultipleViewHolder holder, MultipleItemEntity entity) {
        SmallVideoPlayer videoPlayer = holder.getView(R.id.videoplayer);
        String imgUrl = (String) entity.getField(CommonOb.MultipleFields.IMAGE_URL);
        int left = (int) entity.getField(CommonOb.MultipleFields.LEFT);
        int right = (int) entity.getField(CommonOb.MultipleFields.RIGHT);
        int screenWidth = ScreenUtils.getScreenWidth();
        int leftValue = (int) Pt2px.pt2px(mContext, left);
        int rightValue = (int) Pt2px.pt2px(mContext, right);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) videoPlayer.getLayoutParams();
        params.leftMargin = leftValue;
        params.rightMargin = rightValue;
        params.height = (screenWidth - rightValue - leftValue * 4) / 4;
        params.bottomMargin = AutoSizeUtils.pt2px(mContext, 10);
        videoPlayer.setLayoutParams(params);

        GlideApp
                .with(mContext)
                .load(imgUrl)
                .apply(ImageOptionUtils.getNormalOptions())
                .into(videoPlayer.thumbImageView);
        LinkedHashMap<String, String> objectHashMap = new LinkedHashMap<>();
        // HttpProxyCacheServer.getProxyUrl returns a URL that streams through the local caching
        // proxy, or a local file URL once the content is fully cached.
        String url = ((HttpProxyCacheServer) Latte.getConfiguration(ConfigKeys.VIDEO_CACHE)).getProxyUrl(imgUrl);
        // All three quality labels map to the same URL, so choosing any of them plays the same
        // stream. LinkedHashMap keeps insertion order, so 高清 is listed first.
        objectHashMap.put("高清", url);
        objectHashMap.put("标清", url);
        objectHashMap.put("普清", url);
        videoPlayer.setUp(new JZDataSource(objectHashMap, ""), 0);

    }

    /**
     * Item type 57; TITLE goes into tvText unchanged.
     */
    private void showParams(MultipleViewHolder holder, MultipleItemEntity entity) {
        String title = (String) entity.getField(CommonOb.MultipleFields.TITLE);
        AppCompatTextView tvTitle = holder.getView(R.id.tvText);
        tvTitle.setText(title);
    }

    /**
     * Item type 70. TITLE must contain a ￥: the red span runs from the first ￥ to the end, and
     * with no ￥ indexOf returns -1, which setSpan rejects. TEXT goes into an IconTextView, so icon
     * tokens in it are drawn as icons.
     */
    private void showPlus(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatTextView tvTitle = holder.getView(R.id.tvTitle);
        IconTextView tvPrice = holder.getView(R.id.tvPrice);
        String title = (String) entity.getField(CommonOb.MultipleFields.TITLE);
        String icon = (String) entity.getField(CommonOb.MultipleFields.TEXT);
        SpannableString ss = new SpannableString(title);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114)), title.indexOf("￥"), title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTitle.setText(ss);

        tvPrice.setText(icon);

    }

    /**
     * Item type 69. STATUS is a Boolean for this type, not the Integer that other rows use, and it
     * drives the selected state that the tag layout can style.
     */
    private void showType(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatTextView tv = holder.getView(R.id.tvTag);
        String goodTitle = (String) entity.getField(CommonOb.MultipleFields.TAG);
        boolean selected = (boolean) entity.getField(CommonOb.MultipleFields.STATUS);
        tv.setText(goodTitle);
        tv.setSelected(selected);

        int left = (int) entity.getField(CommonOb.MultipleFields.LEFT);
        int right = (int) entity.getField(CommonOb.MultipleFields.RIGHT);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
                tv.getLayoutParams();
        // The LEFT and RIGHT margins are pt values, converted to px on each bind because each tag
        // may sit in a different position.
        layoutParams.leftMargin = (int) Pt2px.pt2px(mContext, left);
        layoutParams.rightMargin = (int) Pt2px.pt2px(mContext, right);
        tv.setLayoutParams(layoutParams);
    }

    /**
     * Item type 68. It uses the same size formula as showVideo: the height is a quarter of the
     * width left after the margins, 232 px for a 1080 px screen with 30 px margins.
     */
    private void showImage(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatImageView iv = holder.getView(R.id.ivImage);
        String imgUrl = (String) entity.getField(CommonOb.MultipleFields.IMAGE_URL);
        int left = (int) entity.getField(CommonOb.MultipleFields.LEFT);
        int right = (int) entity.getField(CommonOb.MultipleFields.RIGHT);
        int screenWidth = ScreenUtils.getScreenWidth();
        int leftValue = (int) Pt2px.pt2px(mContext, left);
        int rightValue = (int) Pt2px.pt2px(mContext, right);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) iv.getLayoutParams();
        params.leftMargin = leftValue;
        params.rightMargin = rightValue;
        params.height = (screenWidth - rightValue - leftValue * 4) / 4;
        params.bottomMargin = AutoSizeUtils.pt2px(mContext, 10);
        iv.setLayoutParams(params);

        GlideApp
                .with(mContext)
                .load(imgUrl)
                .apply(ImageOptionUtils.getNormalOptions())
                .into(iv);
    }

    /**
     * Item type 67. TIME holds seconds and is multiplied by 1000 for millis2String. The new
     * SimpleDateFormat uses the device's default time zone and locale.
     */
    private void showCommentTime(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatTextView tv = holder.getView(R.id.tvTime);
        long time = (long) entity.getField(CommonOb.MultipleFields.TIME);
        tv.setText(TimeUtils.millis2String(time * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
    }

    /**
     * Item type 65: a circular avatar from IMAGE_URL, with the name and comment text taken
     * straight from NAME and TEXT.
     */
    private void showCommentPeople(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatImageView iv = holder.getView(R.id.ivAvatar);
        AppCompatTextView tv = holder.getView(R.id.tvName);
        AppCompatTextView tvContent = holder.getView(R.id.tvContent);
        String imgUrl = (String) entity.getField(CommonOb.MultipleFields.IMAGE_URL);
        GlideApp
                .with(mContext)
                .load(imgUrl)
                .apply(ImageOptionUtils.getCircleAvatarOptions())
                .into(iv);
        tv.setText((String) entity.getField(CommonOb.MultipleFields.NAME));
        tvContent.setText((String) entity.getField(CommonOb.MultipleFields.TEXT));

    }

    /**
     * Item type 54. TIME is in seconds here as well; the "HH" pattern gives a 24-hour clock.
     */
    private void showMinusItem(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatImageView iv = holder.getView(R.id.ivAvatar);
        String imgUrl = (String) entity.getField(CommonOb.MultipleFields.IMAGE_URL);
        GlideApp
                .with(mContext)
                .load(imgUrl)
                .apply(ImageOptionUtils.getCircleAvatarOptions())
                .into(iv);

        AppCompatTextView tv = holder.getView(R.id.tvName);
        AppCompatTextView tvTime = holder.getView(R.id.tvTime);
        AppCompatTextView tvPrice = holder.getView(R.id.tvPrice);

        String name = (String) entity.getField(CommonOb.MultipleFields.NAME);
        long time = (long) entity.getField(CommonOb.MultipleFields.TIME);
        double price = (double) entity.getField(CommonOb.MultipleFields.PRICE);

        // The date is formatted in the device's default time zone, so the same TIME can show
        // different clock times on different devices.
        String dateTime = TimeUtils.millis2String(time * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        tv.setText(name);
        tvTime.setText(dateTime);
        // The price is added through Double.toString, so 12.5 shows as "已砍至￥12.5"; the red span
        // starts at the ￥ and runs to the end.
        String priceStr = "已砍至￥" + price;
        SpannableString ss = new SpannableString(priceStr);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114)), priceStr.indexOf("￥"), priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(ss);
    }

    /**
     * Item type 106. TEXT is a String; null or empty shows 0分 instead of a bare 分.
     */
    private void showIntegral(MultipleViewHolder holder, MultipleItemEntity entity) {
        String integer = (String) entity.getField(CommonOb.MultipleFields.TEXT);
        AppCompatTextView tv = holder.getView(R.id.tvText);
        if (!EmptyUtils.isEmpty(integer)) {
            tv.setText(integer + "分");
        } else {
            tv.setText(0 + "分");
        }

    }

    /**
     * Item type 53. PRICE is the lowest price reached so far; the amount cut is the original price
     * minus it.
     */
    private void showProgress(MultipleViewHolder holder, MultipleItemEntity entity) {
        ProgressBar progressBar = holder.getView(R.id.progressBar);
        AppCompatTextView tvOriginalPrice = holder.getView(R.id.tvOriginalPrice);
        AppCompatTextView tvMinPrice = holder.getView(R.id.tvMinPrice);
        double minPrice = (double) entity.getField(CommonOb.MultipleFields.PRICE);
        double originalPrice = (double) entity.getField(CommonOb.GoodFields.ORIGINAL_PRICE);
        double minus = originalPrice - minPrice;

        // "#.00" always gives two decimals but drops a zero integer part, so 20.5 shows as "20.50"
        // and 0.5 as ".50".
        String price = "已砍￥" + (new DecimalFormat("#.00").format((minus)));
        SpannableString ss = new SpannableString(price);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114)), price.indexOf("￥"), price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvOriginalPrice.setText(ss);

        // The percentage is truncated by the cast: original 100 and minimum 79.5 give 20.5, so
        // progress is 20. With originalPrice 0 the quotient is NaN or infinite, and the int cast
        // turns NaN into 0 and positive infinity into Integer.MAX_VALUE.
        progressBar.setProgress((int) (minus / originalPrice * 100));
    }

    /**
     * Bargain info row: name, intro, the current price from SHOP_PRICE and the original price. A
     * SpannableString with no spans holds the original price, so it shows as plain text.
     */
    private void showGoodInfoBargain(MultipleViewHolder holder, MultipleItemEntity entity) {
        String name = (String) entity.getField(CommonOb.MultipleFields.TITLE);
        AppCompatTextView tvName = holder.getView(R.id.tvName);
        tvName.setText(name);
        String intro = (String) entity.getField(CommonOb.MultipleFields.TEXT);
        AppCompatTextView tvIntro = holder.getView(R.id.tvIntro);
        tvIntro.setText(intro);
        double priceNow = (double) entity.getField(CommonOb.GoodFields.SHOP_PRICE);
        AppCompatTextView tvPriceNow = holder.getView(R.id.tvPriceNow);
        tvPriceNow.setText("￥" + priceNow);

        double originalPrice = (double) entity.getField(CommonOb.GoodFields.ORIGINAL_PRICE);

        String oldPrice = "原价￥" + originalPrice;

        AppCompatTextView tvPriceOld = holder.getView(R.id.tvPriceOld);
        AppCompatTextView tvCollect = holder.getView(R.id.tvCollect);

        tvPriceOld.setText(new SpannableString(oldPrice));

        AppCompatTextView tvPriceBefore = holder.getView(R.id.tvPriceBefore);
        // tvPriceBefore is reset to visible, with no background, the fixed 已砍到 text and a dark
        // colour, because a reused holder may have had other settings.
        tvPriceBefore.setVisibility(View.VISIBLE);
        tvPriceBefore.setBackground(null);
        tvPriceBefore.setText("已砍到");
        tvPriceBefore.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_333333));

        TagFlowLayout tagFlowLayout = holder.getView(R.id.tagFlow);
        List<MultipleItemEntity> listTag = (List<MultipleItemEntity>) entity.getField(CommonOb.GoodFields.LIST_LABLE);
        // The tag views are built in code on every bind with raw pixel values: 8 and 5 padding, a
        // right margin of 10 and a corner radius of 5, with 12sp white text. Each bind also gets a
        // new adapter.
        TagAdapter adapter = new TagAdapter<MultipleItemEntity>(listTag) {
            @Override
            public View getView(FlowLayout parent, int position, MultipleItemEntity item) {
                AppCompatTextView textView = new AppCompatTextView(mContext);
                textView.setText((String) item.getField(CommonOb.MultipleFields.NAME));
                textView.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                textView.setTextSize(12);

                GradientDrawable fill = new GradientDrawable();
                fill.setColor(ContextCompat.getColor(mContext, R.color.ec_bg_index_tag));
                fill.setCornerRadius(5);
                textView.setBackgroundDrawable(fill);

                textView.setPadding(8, 5, 8, 5);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(lp);
                mlp.rightMargin = 10;
                textView.setLayoutParams(mlp);

                return textView;
            }
        };

        tagFlowLayout.setAdapter(adapter);

        // Taps on the collect area and on its icon both go to the host through the child-click
        // listener.
        holder.addOnClickListener(R.id.layoutCollect);
        holder.addOnClickListener(R.id.iconCollect);


    }

    /**
     * Bargain countdown row. TEXT and NAME are Integers for this type: the number of people taking
     * part and the pieces left.
     */
    private void showCountdownViewBargain(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatTextView tvLeft = holder.getView(R.id.tvLeft);
        CountdownView countdownView = holder.getView(R.id.countdownView);
        AppCompatTextView tvRight = holder.getView(R.id.tvRight);

        // Taken from timeLeft, so the countdown goes on across rebinds; a value of zero or less is
        // passed straight to start.
        long skillTime = timeLeft(entity);
        tvLeft.setText("距活动结束仅剩");
        countdownView.start(skillTime);

        int buyCount = (int) entity.getField(CommonOb.MultipleFields.TEXT);
        int left = (int) entity.getField(CommonOb.MultipleFields.NAME);
        String strBuy = "已有" + buyCount + "人参加";
        String strLeft = "仅剩" + left + "件";
        // For 3 people and 2 pieces the text is "已有3人参加\n仅剩2件". strBuy has length 6, so characters
        // 0 to 6 get the dark span and everything from the newline on gets the red span.
        String tmp = strBuy + "\n" + strLeft;
        SpannableString sRight = new SpannableString(tmp);
        //和“仅剩2件和已有3人参与”的颜色区分
        ForegroundColorSpan tmpTitleSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ec_text_333333));
        ForegroundColorSpan tmpCountSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114));

        sRight.setSpan(tmpTitleSpan, 0, strBuy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sRight.setSpan(tmpCountSpan, strBuy.length(), tmp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvRight.setText(sRight);
        // Keeps the two stacked lines right-aligned and vertically centred, whatever the layout
        // sets.
        tvRight.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);


    }

    /**
     * Shows the review count, with 0 shown as （暂无）. It appends 好评率 to the rating and greys the
     * text from the first 好 onward, and fills a horizontal picture list from BANNERS with a new
     * adapter and layout manager on every bind.
     */
    private void showUserPrasize(MultipleViewHolder holder, MultipleItemEntity entity) {

        AppCompatTextView tv = holder.getView(R.id.tvTitle);
        int count = (int) entity.getField(CommonOb.MultipleFields.TEXT);

        if (count == 0) {
            tv.setText("用户口碑（暂无）");
        } else {
            tv.setText("用户口碑（" + count + "）");
        }

        String level = (String) entity.getField(CommonOb.MultipleFields.IMAGE_URL);


        AppCompatTextView tvRate = holder.getView(R.id.tvRate);
        String rate = level;
        if (TextUtils.isEmpty(level)) {
            rate = "";
        } else {
            rate = rate + "好评率";
        }
        SpannableString ss = new SpannableString(rate);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), rate.indexOf("好"), rate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvRate.setText(ss);
        ArrayList<MultipleItemEntity> listPicture = (ArrayList<MultipleItemEntity>) entity.getField(CommonOb.MultipleFields.BANNERS);
        RecyclerView layoutPicture = holder.getView(R.id.layoutPicture);
        layoutPicture.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        CenterImageAdapter adapter = new CenterImageAdapter(R.layout.item_good_detail_user_prasize_image, listPicture);
        layoutPicture.setAdapter(adapter);

    }

    /**
     * Item type 1, read with TitleTextFields keys. Sizes go through setTextSize(float), which
     * treats the value as sp, and the horizontal padding is 12pt converted to px.
     */
    private void showText(MultipleViewHolder holder, MultipleItemEntity entity) {

        AppCompatTextView singleText = holder.getView(R.id.text_single);
        String text = (String) entity.getField(TitleTextFields.TEXT);
        String subText = (String) entity.getField(TitleTextFields.SUB_TEXT);
        int gravity = (int) entity.getField(TitleTextFields.GRIVATY);
        int colorText = (int) entity.getField(TitleTextFields.TEXT_COLOR);
        int subColorText = (int) entity.getField(TitleTextFields.SUB_TEXT_COLOR);
        int textSize = (int) entity.getField(TitleTextFields.TEXT_SIZE);
        int subTextSize = (int) entity.getField(TitleTextFields.SUB_TEXT_SIZE);

        try {
            // Reading ID fails when the field is missing or is not an Integer, because unboxing
            // null or casting another type throws. The catch lets binding go on with the layout's
            // own background. An ID of 13 switches the background to a light grey.
            int resId = (int) entity.getField(CommonOb.MultipleFields.ID);
            if (resId == 13) {
                singleText.setBackground(null);
                singleText.setBackgroundColor(Color.parseColor("#F4F4F4"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With a subtitle, the view colour is set to the subtitle colour and a span recolours only
        // the leading text. For text "A:" and subText "B", "A:B" shows with "A:" in colorText and
        // "B" in subColorText.
        if (!TextUtils.isEmpty(subText)) {
            singleText.setTextColor(subColorText);
            singleText.setTextSize(textSize);
            singleText.setGravity(gravity);
            String text1 = text + subText;
            SpannableString spannableString = new SpannableString(text1);
            spannableString.setSpan(new ForegroundColorSpan(colorText), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            singleText.setText(spannableString);
        } else {
            singleText.setTextColor(colorText);
            singleText.setTextSize(textSize);
            singleText.setGravity(gravity);
            singleText.setText(text);
        }
        singleText.setPadding((int) Pt2px.pt2px(mContext, 12), 0, (int) Pt2px.pt2px(mContext, 12), 0);
    }

    /**
     * Item type 56. TEXT is parsed as HTML into styled text, and null or empty gives an empty
     * string rather than passing null to Html.fromHtml.
     */
    private void showStandardItem(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatTextView tvText = holder.getView(R.id.tvStandard);
        String text = (String) entity.getField(CommonOb.MultipleFields.TEXT);
        tvText.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
    }

    /**
     * Item type 110. MessageFormat formats the integer with grouping for the locale, so 1234 shows
     * as "商品素材 （1,234）" in a locale that groups with commas.
     */
    private void showMaterial(MultipleViewHolder holder, MultipleItemEntity entity) {
        int number = (int) entity.getField(CommonOb.MultipleFields.TEXT);
        AppCompatTextView tvChoose = holder.getView(R.id.tvChoose);
        tvChoose.setText(MessageFormat.format("商品素材 （{0}）", number));
    }

    /**
     * Item type 997 binds nothing; the layout shows as inflated.
     */
    private void showMaterialMore(MultipleViewHolder holder, MultipleItemEntity entity) {
    }

    /**
     * Item type 111. It fills the author, time, content and a nine-grid of media, then decides
     * whether the content needs an expand and collapse toggle by comparing its full height with
     * the shared collapsed height.
     */
    private void showMaterialList(MultipleViewHolder holder, MultipleItemEntity entity) {
        List list = new ArrayList();
        String title = (String) entity.getField(CommonOb.MultipleFields.TITLE);
        String text = (String) entity.getField(CommonOb.MultipleFields.TEXT);
        String avatar = (String) entity.getField(CommonOb.MultipleFields.IMAGE_URL);
        String name = (String) entity.getField(CommonOb.MultipleFields.NAME);
        String time = (String) entity.getField(CommonOb.MultipleFields.TIME);

        AppCompatImageView ivAvatar = holder.getView(R.id.item_avatar);
        AppCompatTextView tvName = holder.getView(R.id.item_name);
        AppCompatTextView tvTime = holder.getView(R.id.item_time);
        AppCompatTextView tvContent = holder.getView(R.id.tv_content);
        tvContent.setText(title);
        AppCompatTextView tvToggle = holder.getView(R.id.tv_toggle);
        NineGridTestLayout layout = holder.getView(R.id.layout_nine_grid);

        List<?> imagesUrl = (List<?>) entity.getField(CommonOb.CommonFields.LIST);
        // A null LIST counts as zero images and ends up as an empty list in the branch below.
        int count = imagesUrl != null ? imagesUrl.size() : 0;

        // The grid is capped at nine entries. With non-empty text, the first eight images plus the
        // text make nine; without text, the first nine images are taken. So 12 images with text
        // give 8 images and the text, and 12 without text give 9 images.
        if (imagesUrl != null && count >= 9) {
            if (!TextUtils.isEmpty(text)) {
                for (int i = 0; i < 8; i++) {
                    list.add(imagesUrl.get(i));
                }
            } else {
                for (int i = 0; i < 9; i++) {
                    list.add(imagesUrl.get(i));
                }
            }
        } else {

            // With fewer than nine images all of them are kept, and a null list is replaced by an
            // empty one so addAll does not fail.
            List _new = imagesUrl == null ? new ArrayList() : imagesUrl;
            list.addAll(_new);
        }
        if (EmptyUtils.isNotEmpty(text)) {
            list.add(text);
        }


        // The text is appended last, so this index points at it when it exists. Without text it
        // points at the last image, and with no images and no text it is -1.
        int videoIndex = list.size() - 1;

        layout.setUrlList(list, text, videoIndex);
        layout.setIsShowAll(false);

        boolean isClose = true;

        // Loaded once and shared by every material row. Bounds must be set because
        // setCompoundDrawables draws with the drawable's existing bounds, unlike the
        // WithIntrinsicBounds variant.
        if (closeDrawable == null) {
            closeDrawable = mContext.getResources().getDrawable(R.drawable.ic_expand_less_black_12dp);
            openDrawable = mContext.getResources().getDrawable(R.drawable.ic_expand_more_black_12dp);
            closeDrawable.setBounds(0, 0, closeDrawable.getMinimumWidth(), closeDrawable.getMinimumHeight());
            openDrawable.setBounds(0, 0, openDrawable.getMinimumWidth(), openDrawable.getMinimumHeight());
        }
        final int[] measuredContentViewHeight = new int[1];
        /**
         *   判断内容的行数<隐藏mMaxlines行的高度  ? 不显示开关 :显示开关
         */
        if (mShortHeight == DEFAULT_SHORT_HEIGHT) {
            // Measured on the first material row only and reused for all later rows, using
            // whatever width tvContent had measured at that moment.
            mShortHeight = getShortHeight(mContext, tvContent);
        }

        // The width spec is the screen width minus 2×10dp, set EXACTLY; at density 3 on a 1080 px
        // screen that is 1020 px. A height spec of 0 means UNSPECIFIED, so the measured height is
        // the full height of the content.
        tvContent.measure(View.MeasureSpec.makeMeasureSpec(AppUtil.getWidth(mContext) - AppUtil.dip2px(mContext, 10) * 2, View.MeasureSpec.EXACTLY), 0);
        measuredContentViewHeight[0] = tvContent.getMeasuredHeight();

        // The toggle is needed only when the full content is taller than the collapsed height of
        // mMaxlines lines.
        isClose = measuredContentViewHeight[0] > mShortHeight;

        GlideApp
                .with(mContext)
                .load(avatar + "?imageView2/1/w/80/h/80")
                .apply(ImageOptionUtils.getCircleAvatarOptions())
                .into(ivAvatar);
        if (EmptyUtils.isNotEmpty(name)) {
            tvName.setText(name);
        }
        if (EmptyUtils.isNotEmpty(time)) {
            tvTime.setText(time);
        }

        LinearLayoutCompat.LayoutParams params = (LinearLayoutCompat.LayoutParams) tvContent.getLayoutParams();
        // The row always starts at its full measured height, whichever way isClose goes. The same
        // params object is captured below and animated by toggle.
        params.height = isClose ? measuredContentViewHeight[0] : measuredContentViewHeight[0];
        // When the content is taller, the toggle appears with the close label and arrow. When it
        // is not, the toggle is hidden, since a reused holder may have shown it.
        if (isClose) {
            tvToggle.setVisibility(View.VISIBLE);
            tvToggle.setText(R.string.toggle_close);
            tvToggle.setCompoundDrawables(null, null, closeDrawable, null);
        } else {
            tvToggle.setVisibility(View.GONE);
        }
        tvContent.setLayoutParams(params);

        // Alternates on each click: from the full height down to mShortHeight (ending with the
        // open label), then back up to the full height (ending with the close label).
        final boolean[] isShowingFull = {true};
        tvToggle.setOnClickListener(view -> {
                    // Each tap starts an animation from the current state; isShowingFull lives per
                    // bind, so a rebind starts again from the expanded state.
                    toggle(isShowingFull[0], measuredContentViewHeight[0], mShortHeight, params, tvContent, tvToggle);
                    isShowingFull[0] = !isShowingFull[0];
                }

        );
        // The copy and download buttons report taps through the child-click listener, where the
        // host handles the actual copy and download.
        holder.addOnClickListener(R.id.tvBtnCopy);//复制
        holder.addOnClickListener(R.id.tvBtnDown);//下载
    }

    /**
     * Only sets the title from TITLE; nothing else on the layout is touched.
     */
    private void showGoodInfo(MultipleViewHolder holder, MultipleItemEntity entity) {
        String name = (String) entity.getField(CommonOb.MultipleFields.TITLE);
        AppCompatTextView tvName = holder.getView(R.id.tvName);
        tvName.setText(name);

    }

    /**
     * Countdown row that also shows stock. STOCK is an Integer here, and the prices are written as
     * plain Double.toString text with the ￥ shrunk to 70% and the original price struck through.
     */
    private void showCountdownView(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatTextView tvRightCountTitle = holder.getView(R.id.tvRightCountTitle);
        CountdownView countdownView = holder.getView(R.id.countdownView);
        AppCompatTextView tvPrice = holder.getView(R.id.tvPrice);
        AppCompatTextView tvOldPrice = holder.getView(R.id.tvOldPrice);
        AppCompatTextView tvStock = holder.getView(R.id.tvStock);

        double originalPrice = (double) entity.getField(CommonOb.GoodFields.ORIGINAL_PRICE);
        double shopPrice = (double) entity.getField(CommonOb.GoodFields.SHOP_PRICE);
        int mStates = (int) entity.getField(CommonOb.MultipleFields.STATUS);

        int stock = (int) entity.getField(CommonOb.GoodFields.STOCK);
        tvStock.setText("仅剩" + stock + "件");
        String chinaPrice = "￥" + String.valueOf(shopPrice);
        SpannableString stringSpan = new SpannableString(chinaPrice);// 设置样式对象

        RelativeSizeSpan tsp = new RelativeSizeSpan(0.7f);
        stringSpan.setSpan(tsp, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(stringSpan);
        String string = "￥" + String.valueOf(originalPrice);
        SpannableString spannableString = new SpannableString(string);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableString.setSpan(strikethroughSpan, 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvOldPrice.setText(spannableString);

        // STATUS 3 labels the time as time until the start; any other value labels it as time
        // until the end.
        if (mStates == 3) {
            tvRightCountTitle.setText("距开始时间");
        } else {
            tvRightCountTitle.setText("距结束时间");
        }


        long skillTime = timeLeft(entity);

        // With no time left the countdown and its label are hidden, but tvStock's visibility is
        // not changed here.
        if (skillTime <= 0) {
            countdownView.setVisibility(View.GONE);
            countdownView.stop();
            tvRightCountTitle.setVisibility(View.GONE);

        } else {
            tvStock.setVisibility(View.VISIBLE);
            tvRightCountTitle.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.VISIBLE);
            countdownView.start(skillTime);
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    if (mDelegate.get() != null) {
                        mDelegate.get().onRefresh();
                    }
                }
            });
        }


    }

    /**
     * Item type 51. TIME is passed straight to start here instead of through timeLeft, so each
     * bind counts down again from the entity's full value.
     */
    private void showCountDowView_V3(MultipleViewHolder holder, MultipleItemEntity entity) {
        CountdownView countdownView = holder.getView(R.id.countdownView);
        AppCompatTextView tvPrice = holder.getView(R.id.tvIntegralNumber);
        AppCompatTextView tvPrice_count = holder.getView(R.id.tvMoney);
        AppCompatTextView tvRightCountTitle = holder.getView(R.id.tvRightCountTitle);

        double originalPrice = (double) entity.getField(CommonOb.GoodFields.ORIGINAL_PRICE);
        double shopPrice = (double) entity.getField(CommonOb.GoodFields.SHOP_PRICE);
        double storePrice = (double) entity.getField(CommonOb.GoodFields.STORE_PRICE);
        double pattern = (double) entity.getField(CommonOb.GoodFields.PATTER_PRICE);
        LinearLayoutCompat top_layout = holder.getView(R.id.top_layout);
        LinearLayoutCompat linear_count_down = holder.getView(R.id.linear_count_down);
        int mStates = (int) entity.getField(CommonOb.MultipleFields.STATUS);
        long end = (long) entity.getField(CommonOb.MultipleFields.TIME);

        if (mStates == 3) {
            tvRightCountTitle.setText("距秒杀开始");
        } else {
            tvRightCountTitle.setText("距秒杀结束");
        }

        // A TIME of zero or less hides the countdown and its label and stops any timer left
        // running on the reused view.
        if (end <= 0) {
            countdownView.setVisibility(View.GONE);
            tvRightCountTitle.setVisibility(View.GONE);
            countdownView.stop();
        } else {
            countdownView.setVisibility(View.VISIBLE);
            tvRightCountTitle.setVisibility(View.VISIBLE);
            countdownView.start(end);
            // With days converted to hours, 1 day 2 hours shows as 26 hours in the hour field
            // instead of a separate day field.
            countdownView.dynamicShow(new DynamicConfig.Builder().setConvertDaysToHours(true).build());
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    if (mDelegate.get() != null) {
                        mDelegate.get().onRefresh();
                    }
                }
            });
        }

        // Same price display as type 608: the highlighted price to two places with a 60% ￥, and
        // the original price struck through.
        double showPrice = ShopAuthorUtil.getHightlightPrice(getMemberType(), originalPrice, shopPrice, storePrice, pattern);

        String result_show_price = "￥" + PayUtil.formatToNumber(showPrice, 2);
        SpannableString ss = new SpannableString(result_show_price);
        RelativeSizeSpan styleSpanSpan = new RelativeSizeSpan(0.6f);
        ss.setSpan(styleSpanSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(ss);


        String result_show_count_price = "￥" + originalPrice;
        SpannableString spannableString2 = new SpannableString(result_show_count_price);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableString2.setSpan(strikethroughSpan, result_show_count_price.indexOf("￥"), result_show_count_price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice_count.setText(spannableString2);

    }

    /**
     * Countdown row with description labels. ShopAuthorUtil gives both the description strings and
     * the two prices for the current member type, and the remaining time switches the top
     * background and the split colour between a running style and an ended style.
     */
    private void showCountDowView_V2(MultipleViewHolder holder, MultipleItemEntity entity) {
        CountdownView countdownView = holder.getView(R.id.countdownView);
        AppCompatTextView tvPrice = holder.getView(R.id.tvPrice);
        AppCompatTextView tvPrice_count = holder.getView(R.id.tvPrice_count);
        AppCompatTextView tvPrice_des = holder.getView(R.id.tvPrice_des);
        View tvSplit = holder.getView(R.id.tvSplit);
        AppCompatTextView tvPrice_count_des = holder.getView(R.id.tvPrice_count_des);

        double originalPrice = (double) entity.getField(CommonOb.GoodFields.ORIGINAL_PRICE);
        double shopPrice = (double) entity.getField(CommonOb.GoodFields.SHOP_PRICE);
        double storePrice = (double) entity.getField(CommonOb.GoodFields.STORE_PRICE);
        LinearLayoutCompat top_layout = holder.getView(R.id.top_layout);
        LinearLayoutCompat linear_count_down = holder.getView(R.id.linear_count_down);
        int mStates = (int) entity.getField(CommonOb.MultipleFields.STATUS);
        int stock = (int) entity.getField(CommonOb.GoodFields.STOCK);

        String shopPrice_str = String.valueOf(shopPrice).toString();

        String show_des_price = ShopAuthorUtil.descShopPrice_GoodDetail(getMemberType());
        String result_show_price = "￥" + ShopAuthorUtil.getShopPrice_byGuessLike(getMemberType(), storePrice, shopPrice, originalPrice);

        int i = 0;
        tvPrice_des.setText(show_des_price);
        tvPrice.setText(String.valueOf(result_show_price));
        if (!EmptyUtils.isEmpty(shopPrice_str)) {
            i = result_show_price.indexOf("￥");
        }

        String result_show_des_price = ShopAuthorUtil.descShopPrice_GoodDtail_byDiscount(getMemberType());
        String result_show_count_price = "￥" + ShopAuthorUtil.getShopPrice_byGuessLikeDiscount(getMemberType(), storePrice, shopPrice, originalPrice);
        int length = 0;
        length = result_show_count_price.length();
        String originalPrice_str = String.valueOf(originalPrice).toString();

        AppCompatTextView tvRightCountTitle = holder.getView(R.id.tvRightCountTitle);
        if (mStates == 3) {
            tvRightCountTitle.setText("距开始还剩");
        } else {
            tvRightCountTitle.setText("距结束还剩");
        }

        tvPrice_count_des.setText(result_show_des_price);
        tvPrice_count.setText(result_show_count_price);

        long skillTime = timeLeft(entity);
        countdownView.dynamicShow(new DynamicConfig.Builder().setConvertDaysToHours(true).build());
        // With no time left, the countdown strip is hidden, the top area turns white and the split
        // line turns light grey. Otherwise it gets the countdown background image and a gold split
        // line.
        if (skillTime <= 0) {
            linear_count_down.setVisibility(View.GONE);
            top_layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.item_white_txt_FFFFFF));
            countdownView.setVisibility(View.GONE);
            tvRightCountTitle.setVisibility(View.GONE);
            countdownView.stop();
            tvSplit.setBackgroundColor(Color.parseColor("#EBEBEB"));
        } else {
            tvSplit.setBackgroundColor(Color.parseColor("#EFD39A"));
            linear_count_down.setVisibility(View.VISIBLE);
            top_layout.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_cout_down_bg));
            countdownView.setVisibility(View.VISIBLE);
            tvRightCountTitle.setVisibility(View.VISIBLE);
            countdownView.start(skillTime);
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    if (mDelegate.get() != null) {
                        mDelegate.get().onRefresh();
                    }
                }
            });
        }

    }

    /**
     * Countdown row where each price line is prefixed with its ShopAuthorUtil description text,
     * for the current member type.
     */
    private void showCountDowView_V(MultipleViewHolder holder, MultipleItemEntity entity) {
        CountdownView countdownView = holder.getView(R.id.countdownView);
        AppCompatTextView tvPrice = holder.getView(R.id.tvPrice);
        AppCompatTextView tvPrice_count = holder.getView(R.id.tvPrice_count);

        double originalPrice = (double) entity.getField(CommonOb.GoodFields.ORIGINAL_PRICE);
        double shopPrice = (double) entity.getField(CommonOb.GoodFields.SHOP_PRICE);
        double storePrice = (double) entity.getField(CommonOb.GoodFields.STORE_PRICE);
        int mStates = (int) entity.getField(CommonOb.MultipleFields.STATUS);
        int stock = (int) entity.getField(CommonOb.GoodFields.STOCK);

        String shopPrice_str = String.valueOf(shopPrice).toString();

        String show_des_price = ShopAuthorUtil.descShopPrice_GuessLike(getMemberType());
        String result_show_price = show_des_price + " ￥" + ShopAuthorUtil.getShopPrice_byGuessLike(getMemberType(), storePrice, shopPrice, originalPrice);

        int i = 0;
        if (!EmptyUtils.isEmpty(shopPrice_str)) {
            // i is the position just past ￥, so the 70% span covers the description, the space and
            // the symbol, and the price digits stay full size. A description of length 4 puts ￥ at
            // 5, so characters 0 to 5 shrink.
            i = result_show_price.indexOf("￥") + 1;
        }

        String originalPrice_str = String.valueOf(originalPrice).toString();

        String result_show_count_des_price = ShopAuthorUtil.descShopPrice_GuessLike_byDiscount(getMemberType());
        String result_show_count_price = result_show_count_des_price + "￥" + ShopAuthorUtil.getShopPrice_byGuessLikeDiscount(getMemberType(), storePrice, shopPrice, originalPrice);
        int length = result_show_count_price.length();


        AppCompatTextView tvRightCountTitle = holder.getView(R.id.tvRightCountTitle);
        if (mStates == 3) {
            tvRightCountTitle.setText("距开始还剩");
        } else {
            tvRightCountTitle.setText("距结束还剩");
        }

        SpannableString span = new SpannableString(result_show_price);
        RelativeSizeSpan span1 = new RelativeSizeSpan(0.7f);
        span.setSpan(span1, 0, i, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(span);


        SpannableString spannableString = new SpannableString(result_show_count_price);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // The second price line is shrunk and struck through over its whole length, description
        // included.
        spannableString.setSpan(span1, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(strikethroughSpan, 0, result_show_count_price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvPrice_count.setText(spannableString);
        long skillTime = timeLeft(entity);
        if (skillTime <= 0) {
            countdownView.setVisibility(View.GONE);
            tvRightCountTitle.setVisibility(View.GONE);
            countdownView.stop();

        } else {
            countdownView.setVisibility(View.VISIBLE);
            tvRightCountTitle.setVisibility(View.VISIBLE);
            countdownView.start(skillTime);
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    if (mDelegate.get() != null) {
                        mDelegate.get().onRefresh();
                    }
                }
            });
        }

    }

    /**
     * Item type 4. The pages are set up only on the first bind of each banner view. Later binds of
     * that view only toggle the group-buy strip, so banner data that changes after that first
     * bind is not shown.
     */
    private void showBanner(MultipleViewHolder holder, MultipleItemEntity entity) {
        LinearLayoutCompat linearLayoutCompat = holder.getView(R.id.item_pt_linear);

        // The group-buy strip's visibility is set on every bind, even when the pages were set up
        // earlier and the setup below is skipped.
        if (isPt) {
            linearLayoutCompat.setVisibility(View.VISIBLE);
            showPtCountDown(holder, entity);
        } else {
            linearLayoutCompat.setVisibility(View.GONE);
        }

        // The tag check lets a newly created banner view be set up after the flag is already set;
        // the flag alone would leave that new view without pages.
        if (!mIsInitBanner || holder.getView(com.qualeza.latte.ui.R.id.banner_recycler_item).getTag(com.qualeza.latte.ui.R.id.banner_recycler_item) == null) {
            bannerImages = (ArrayList<MultipleItemEntity>) entity.getField(CommonOb.MultipleFields.BANNERS);
            // A single entry of type 73 is used when there are no banners, so the banner is never
            // given an empty page list; MutileBannerHolderCreator decides how that entry is drawn.
            if (bannerImages == null || bannerImages.size() == 0) {
                bannerImages = new ArrayList<>();
                MultipleItemEntity myEntity = MultipleItemEntity.builder()
                        .setItemType(73)
                        .setField(CommonOb.MultipleFields.IMAGE_URL, "1111111")
                        .build();
                bannerImages.add(myEntity);
            }
            ConvenientBanner convenientBanner = holder.getView(com.qualeza.latte.ui.R.id.banner_recycler_item);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) convenientBanner.getLayoutParams();
            // The banner is fixed at 375pt tall, converted to px for this screen.
            lp.height = (int) Pt2px.pt2px(mContext, 375);
            convenientBanner.setLayoutParams(lp);

            convenientBanner
                    .setPages(
                            new MutileBannerHolderCreator(), bannerImages)
                    .setPageIndicator(new int[]{com.qualeza.latte.ui.R.drawable.dot_normal, com.qualeza.latte.ui.R.drawable.dot_focus})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                        }
                    })
                    .setCanLoop(true);
            convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Any page change releases every Jzvd player, so a video left playing on the
                    // previous page stops.
                    Jzvd.releaseAllVideos();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            mIsInitBanner = true;
            // The tag marks this banner view as set up; showBanner checks it on later binds.
            convenientBanner.setTag(com.qualeza.latte.ui.R.id.banner_recycler_item, Boolean.TRUE);
        }
    }

    /**
     * Item type 2. It loads the detail HTML, resizes the row to the page height once loading
     * finishes, and offers to save an image on a long press.
     */
    private void showDetail(MultipleViewHolder holder, MultipleItemEntity entity) {
        WebView webView = holder.getView(R.id.webViewDetail);
        String text = (String) entity.getField(CommonOb.MultipleFields.TEXT);

        // The WebView returned by WebViewInitializer is the one loaded and configured below.
        final WebView webView1 = new WebViewInitializer().createWebView(webView);
        webView1.loadDataWithBaseURL(null, getHtmlData("", "", text), "text/html", "utf-8", null);

        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // After the page loads, this script passes the body's rendered height to
                // App.resize, which is WebInterface.resize, so the row can grow to the full page.
                webView1.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(webView, webView1.getUrl());
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

            }
        });
        // Registered under "App", the name that the onPageFinished script calls.
        webView1.addJavascriptInterface(new WebInterface(webView1), "App");
        // Only a long press on an image opens the save dialog, but true is returned for every long
        // press, so the WebView's own long-press handling never runs.
        webView1.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                final WebView.HitTestResult hitTestResult = webView1.getHitTestResult();
                // 只处理图片类型（5）
                if (hitTestResult.getType() == 5) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("是否保存图片到本地");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For an image hit, getExtra gives the image's source URL, which goes
                            // to the delegate only after the user confirms and only if the
                            // delegate is still alive.
                            String picPath = hitTestResult.getExtra();
                            if (mDelegate.get() != null) {
                                mDelegate.get().downPicture(picPath);
                            }
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return true;
            }
        });

    }

    /**
     * Builds a horizontal list of the similar goods in SIMILAR, with a new layout manager and
     * adapter on every bind.
     */
    private void showRecommend(MultipleViewHolder holder, MultipleItemEntity entity) {
        RecyclerView recyclerView = holder.getView(R.id.recyclerRecommend);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        List<MultipleItemEntity> list = (List<MultipleItemEntity>) entity.getField(CommonOb.GoodFields.SIMILAR);
        GoodDetailRecommendAdapter adapter = new GoodDetailRecommendAdapter(R.layout.item_good_detail_recommend_item, list);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Both END_TIME and the current time are in seconds. The countdown starts only when the end is
     * later than now, and start gets the difference in seconds, so an end 1000 s away gives
     * start(1000).
     */
    private void showLimit(MultipleViewHolder holder, MultipleItemEntity entity) {
        double originalPrice = (double) entity.getField(CommonOb.GoodFields.ORIGINAL_PRICE);
        long endTime = (long) entity.getField(CommonOb.GoodFields.END_TIME);
        CountdownView countDownView = holder.getView(R.id.countdownView);

        long nowTime = (System.currentTimeMillis() / 1000);

        if (endTime > nowTime) {
            countDownView.start(endTime - nowTime);
        }

        AppCompatTextView tvOriginalPrice =
                holder.getView(R.id.tvOriginalPrice);
        tvOriginalPrice.setText("结束后恢复原价￥" + String.valueOf(originalPrice));
    }

    /**
     * Starts a fixed 1,800,000 countdown and shows a fixed sales line; nothing is read from an
     * entity.
     */
    private void showLimitTeam(MultipleViewHolder holder) {
        CountdownView countDownView = holder.getView(R.id.countdownView);
        countDownView.start(1800000);

        AppCompatTextView tvOriginalPrice =
                holder.getView(R.id.tvOriginalPrice);
        tvOriginalPrice.setText("已拼团成功1345件");

    }

    /**
     * Fills the joining list with four built-in entries whose SPAN_SIZE runs from 1 to 4 and whose
     * TIME is 30000.
     */
    private void showTeamList(MultipleViewHolder holder) {
        RecyclerView rvJoining = holder.getView(R.id.recyclerJoining);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        List<MultipleItemEntity> list = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.IMAGE_URL, "http://img2.imgtn.bdimg.com/it/u=2498417434,776765440&fm=200&gp=0.jpg")
                    .setField(CommonOb.MultipleFields.TIME, 30000L)
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, i + 1)
                    .build();
            list.add(multipleItemEntity);
        }
        TeamGoodDetailTeamAdapter teamGoodDetailTeamAdapter = new TeamGoodDetailTeamAdapter(R.layout.item_team_good_detail_team, list);
        rvJoining.setLayoutManager(manager);
        rvJoining.setAdapter(teamGoodDetailTeamAdapter);


    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The delegate is cleared after the base adapter detaches, and WebInterface.resize checks
        // for this null before doing anything.
        super.onDetachedFromRecyclerView(recyclerView);
        mDelegate = null;
    }

    /**
     * 这里对html中的字符串进行填充
     */
    private String getHtmlData(String url, String api, String html) {
        // The viewport is set to the device width with zooming off, images are capped at 100%
        // width with automatic height, and all text is 13px grey with a 1.2 line height. The html
        // argument goes inside a single paragraph; url and api are not used.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "<style>*,body,html,div,p{border:0;margin:2;padding:0;font-size:13px;" +
                "color:#666666;line-height: 1.2 !important;} " +
                "img{border:0;margin:0 !important;padding:0;line-height: 1.2 !important;}" +
                " p{line-height: 1.2 !important; display: -webkit-box;\n" +
                " display: box;\n overflow: hidden;\n text-overflow: ellipsis;\n word-wrap: break-word;\n " +
                "word-break: break-all;\n white-space: normal !important;\n -webkit-box-orient: vertical;} </style>" +
                "</head>" +
                "<body><p>" + html + "</p>" + "</body>" +
                "</html>";
    }

    /**
     * Wraps str in a full page inside a div of class iphone_con, whose styles set line height,
     * word breaking and image width.
     */
    private String getHtml(String str) {
        String t = str;
        String html = "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n"
                + "<head>\n"
                + "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n"
                + "    <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\" /> \n"
                + "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n"
                + "\n"
                + "<style>\n"
                + ".iphone_con h5 {line-height: 1.4 !important;font-size:\" + \"12px;}\n"
                + ".iphone_con p {line-height: 1.4 !important; word-break:break-all;font-size:\" + \"12px;\n"
                + "\n"
                + "/*\n"
                + " text-align:justify;\n"
                + "  text-justify:distribute-all-lines;ie6-8\n"
                + "  text-align-last:justify; ie9\n"
                + "  -moz-text-align-last:justify;ff\n"
                + "  -webkit-text-align-last:justify;chrome 20+*/\n"
                + "  }\n"
                + ".iphone_con img { display: block;max-width:100%; height:auto}\n"
                + ".iphone_con span {line-height: 1.4 !important;word-break:break-all;font-size:\" + \"12px;\n"
                + "/*\n"
                + " text-align:justify;\n"
                + "  text-justify:distribute-all-lines;ie6-8\n"
                + "  text-align-last:justify; ie9\n"
                + "  -moz-text-align-last:justify;ff\n"
                + "  -webkit-text-align-last:justify;chrome 20+*/\n"
                + "  }</style>\n"
                + "</head>\n"
                + "\n"
                + "<body>\n"
                + "<div class=\"iphone_con\">\n" + t + "</div>\n"
                + "</body>\n"
                + "</html>";
        return html;
    }

    /**
     * Read while rows bind. After setMemberType, rows bound earlier keep the old price until they
     * bind again, for example after notifyDataSetChanged.
     */
    public int getMemberType() {
        return mMemberType;
    }

    public void setMemberType(int memberType) {
        mMemberType = memberType;
    }

    /**
     * The line cap getShortHeight applies when it measures the collapsed height of material
     * content.
     */
    private int mMaxlines = 4;


    /**
     * Starts equal to DEFAULT_SHORT_HEIGHT and is replaced on the first measurement; every
     * material row shares the value.
     */
    private int mShortHeight = -100;
    /**
     * Both drawables are loaded in showMaterialList. The close arrow goes with the expanded state
     * and the open arrow is set after collapsing.
     */
    private Drawable closeDrawable = null;
    private Drawable openDrawable = null;
    /**
     * Set through setPt and read by showBanner on every bind to show or hide the group-buy strip.
     */
    private boolean isPt = false;

    private final int MAX_LINE_COUNT = 3;

    /**
     * Measures a throwaway TextView holding a fixed long string at 15sp with at most mMaxlines
     * lines. The width is tvContent's current measured width, set EXACTLY, and the height may go
     * up to 1920 px. The result is never more than the height of mMaxlines lines at that width.
     */
    private int getShortHeight(Context context, AppCompatTextView tvContent) {
        // 用固定的长文本测量mMaxlines行的高度
        TextView textView = new TextView(context);
        int width = tvContent.getMeasuredWidth();
        String testString = "\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5bb9\u5bb9";

        textView.setText(testString);
        // The size is set here explicitly rather than copied from tvContent.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setMaxLines(mMaxlines);
        //再计算View的大小
        textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        int measuredShortHeight = textView.getMeasuredHeight();

        return measuredShortHeight;
    }

    /**
     * The third argument gets mShortHeight from showMaterialList. A true first flag animates from
     * the full height down to the short height and ends with the toggle_open label and open arrow;
     * false animates back up and ends with toggle_close and the close arrow. Each run lasts 500
     * ms.
     */
    private void toggle(final boolean isMeasuredContentHeight, final int mTextViewContentHeight, final int mScreenHeight,
                        final LinearLayoutCompat.LayoutParams params,
                        final AppCompatTextView mTextView, final AppCompatTextView mTextViewToggle) {

        ValueAnimator animator;

        boolean isOpen = true;
        if (isMeasuredContentHeight) {
            animator = ValueAnimator.ofInt(mTextViewContentHeight, mScreenHeight);
            isOpen = false;
        } else
            animator = ValueAnimator.ofInt(mScreenHeight, mTextViewContentHeight);

        animator.addUpdateListener(animation -> {
            // Each frame writes the new height into the shared params and sets them again so the
            // text view lays out at that height.
            params.height = (Integer) animation.getAnimatedValue();
            mTextView.setLayoutParams(params);

            // The RecyclerView is asked to lay out again on each frame so the rows below move with
            // the changing height.
            if (getRecyclerView() != null) {
                getRecyclerView().requestLayout();
            }
        });
        // The anonymous listener needs an effectively final copy of isOpen, which was assigned
        // inside the branch above.
        final boolean finalIsOpen = isOpen;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finalIsOpen) {
                    mTextViewToggle.setText(R.string.toggle_close);
                    mTextViewToggle.setCompoundDrawables(null, null, closeDrawable, null);
                } else {
                    mTextViewToggle.setText(R.string.toggle_open);
                    mTextViewToggle.setCompoundDrawables(null, null, openDrawable, null);
                }
            }
        });

        animator.setDuration(500);
        animator.start();
    }

    /**
     * Takes effect the next time the banner row binds; rows already bound keep their current strip
     * visibility.
     */
    public void setPt(boolean pt) {
        isPt = pt;
    }

    private SparseArray<Integer> mTextStateList;
    private final int STATE_UNKNOW = -1;
    private final int STATE_NOT_OVERFLOW = 1;
    private final int STATE_COLLAPSED = 2;
    private final int STATE_EXPANDED = 3;
}
