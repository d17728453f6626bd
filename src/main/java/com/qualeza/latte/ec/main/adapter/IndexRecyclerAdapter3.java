/*
 * Binds a mixed home-feed list in a RecyclerView: init() maps each integer view type to a layout,
 * and convert() dispatches on that type to a per-type binding method. The member type is read from
 * the first stored user profile in the constructor and can be replaced with setMemberType. It
 * decides which price is highlighted and whether the earnings label shows. Nested horizontal lists
 * keep their scroll offset across rebinds: a scroll listener saves the layout manager state per
 * outer position into a shared map, and the next bind of that position restores it. Clicks in
 * nested lists either open a product detail through the weakly held parent delegate or post a
 * "sort" event on EventBus.
 */
package com.qualeza.latte.ec.main.adapter;

import android.graphics.Color;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.SparseArray;
import android.util.SparseLongArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.OnFeedShowCallBack;
import com.qualeza.latte.ec.config.ViewConfig;
import com.qualeza.latte.ec.config.util.PayUtil;
import com.qualeza.latte.ec.config.util.ShopAuthorUtil;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;
import com.qualeza.latte.ec.main.delegate.IndexDelegate3;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.ImageOptionUtils;
import com.qualeza.latte.util.timer.BaseTimerTask;
import com.qualeza.latte.util.timer.ITimerListener;
import com.joanzapata.iconify.widget.IconTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;

public class IndexRecyclerAdapter3 extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {
    /**
     * Held weakly so the adapter does not keep the parent delegate alive; click handlers read it
     * through get(), which returns null once the delegate has been collected.
     */
    private WeakReference<IndexDelegate3> mParentDelegate = null;
    /**
     * Timers and remaining milliseconds, both keyed by adapter position and filled by initTimer;
     * each tick lowers the stored value by 1000.
     */
    private SparseArray<Timer> mTimers = new SparseArray<>();
    private SparseLongArray mTimes = new SparseLongArray();
    /**
     * Saved LinearLayoutManager states keyed by outer layout position, written by
     * IndexHorizontalScrollListener and read back in showWindowFul.
     */
    private HashMap<Integer, Parcelable> mParcelableHashMap = new HashMap<>();
    private boolean mHasRecord;
    /**
     * Defaults to 1; values above 1 enable the earnings label in showTeamExplosive_V, and the
     * value is also passed to ShopAuthorUtil and ViewConfig to pick prices.
     */
    private int mMemberType = 1;

    public int getMemberType() {
        return mMemberType;
    }

    public void setMemberType(int memberType) {
        this.mMemberType = memberType;
    }

    private OnFeedShowCallBack mCallBack;

    /**
     * Only the first stored profile's type is used; with no rows the member type stays 1. init()
     * runs after super so the view types are registered before any bind.
     */
    protected IndexRecyclerAdapter3(List<MultipleItemEntity> data) {
        super(data);
        List<UserProfile> usrProfiles = DatabaseManager.getInstance().getDao().loadAll();
        if (usrProfiles != null && usrProfiles.size() > 0) {
            mMemberType = usrProfiles.get(0).getType();
        }
        init();
    }

    /**
     * Builds the adapter with the converter's output as its initial data.
     */
    public static IndexRecyclerAdapter3 create(DataConverter converter) {
        return new IndexRecyclerAdapter3(converter.convert());
    }

    /**
     * Each call pairs a view type carried by the entity with the layout inflated for it; convert()
     * switches on the same numbers.
     */
    private void init() {
        addItemType(5, R.layout.item_index_limit_time_layout_3);
        addItemType(9, R.layout.item_index_title_3);
        addItemType(100, R.layout.item_index_title_bottom);
        addItemType(10, R.layout.item_split);
        addItemType(96, R.layout.item_index_wonderful_subject);
        addItemType(104, R.layout.item_index_limit_time_vertical_item_6);
        addItemType(8, R.layout.item_index_guess_love_wzg_3);

    }

    public void setParentDelegate(IndexDelegate3 parent) {
        this.mParentDelegate = new WeakReference<>(parent);
    }

    public void setOnFeedShowCallBack(OnFeedShowCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Clears the held list before setNewData, so the argument must be a different list object from
     * getData(); passing the adapter's own list would empty it first.
     */
    public void refresh(List<MultipleItemEntity> data) {
        getData().clear();
        setNewData(data);
        notifyDataSetChanged();
    }

    @Override
    protected MultipleViewHolder createBaseViewHolder(View view) {
        return MultipleViewHolder.create(view);
    }


    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        // Dispatches on holder.getItemViewType(); type 5 and any unlisted type fall through with
        // no binding, leaving the layout as inflated.
        final List<Timer> timers = new ArrayList<>();
        final int type = holder.getItemViewType();
        switch (type) {
            case 5:
                break;
            case 9:
                showTitle(holder, entity);
                break;
            case 96:
                showWindowFul(holder, entity);
                break;
            case 10:
                AppCompatTextView tvSplit = holder.getView(R.id.split);
                tvSplit.setBackgroundColor(Color.parseColor("#FFFAFAFA"));
                break;
            case 8:
                showGuessLove_V(holder, entity);
                break;
            case 100:
                showGuessTitle(holder, entity);
                break;
            case 104:
                showTeamExplosive_V(holder, entity);
                break;
        }
    }

    /**
     * Status 1 highlights tvNew, any other value highlights tvTeam. Text color and background are
     * reset on both views every time, because a recycled holder still carries the previous item's
     * styling.
     */
    private void showGuessTitle(MultipleViewHolder holder, MultipleItemEntity item) {
        AppCompatTextView tvNew = holder.getView(R.id.tvNew);
        AppCompatTextView tvTeam = holder.getView(R.id.tvTeam);
        // Routes taps on both tabs to the adapter's child click listener, so the host decides what
        // a tab switch does.
        holder.addOnClickListener(R.id.tvNew).addOnClickListener(R.id.tvTeam)
        ;
        // STATUS is unboxed to int, so the entity must carry it; a null value would throw on
        // unboxing.
        int status = (int) item.getField(CommonOb.MultipleFields.STATUS);
        if (status == 1) {
            tvTeam.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_333333));
            tvTeam.setBackground(null);
            tvNew.setTextColor(ContextCompat.getColor(mContext, R.color.item_white_txt_FFFFFF));
            tvNew.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_index_limit_time_bg));
        } else {

            tvNew.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_333333));
            tvNew.setBackground(null);
            tvTeam.setTextColor(ContextCompat.getColor(mContext, R.color.item_white_txt_FFFFFF));
            tvTeam.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_index_limit_time_bg));
        }

    }

    private void showTeamExplosive_V(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatImageView ivImage = holder.getView(R.id.ivImage);//大图标
        AppCompatTextView tvPrice = holder.getView(R.id.tvPrice);//价格
        AppCompatTextView tvTitle = holder.getView(R.id.tvTitle);//标题
        AppCompatTextView tvMarketPrice = holder.getView(R.id.tvMarketPrice);
        AppCompatTextView tvSubTitle = holder.getView(R.id.tvSubTitle);
        AppCompatTextView tvPercent = holder.getView(R.id.tvPercent);

        AppCompatTextView tvBtn = holder.getView(R.id.tvBtn);
        AppCompatImageView ivImgTag = holder.getView(R.id.ivImg_tag);
        AppCompatTextView tvSavePrice = holder.getView(R.id.savePrice);//省几钱

        String imageUrl = entity.getField(CommonOb.MultipleFields.IMAGE_URL);
        // Each numeric field is unboxed from the entity, so every one of them must be present for
        // this layout.
        double shopPrice = entity.getField(CommonOb.GoodFields.SHOP_PRICE);
        double mOriginalPrice = entity.getField(CommonOb.GoodFields.ORIGINAL_PRICE);
        double mStorePrice = entity.getField(CommonOb.GoodFields.STORE_PRICE);
        double mPatterPrice = entity.getField(CommonOb.GoodFields.PATTER_PRICE);
        int mIsCouponConvert = entity.getField(CommonOb.GoodFields.IS_COUPON_CONVERT);
        String title = entity.getField(CommonOb.MultipleFields.TITLE);
        String subtitle = entity.getField(CommonOb.MultipleFields.TEXT);
        double percent = entity.getField(CommonOb.IndexFields.PERCENT);
        int isSetSubScribe = entity.getField(CommonOb.GoodFields.IS_SET_SUBSCRIBE); //是否可以预约
        int saleType = entity.getField(CommonOb.GoodFields.GOODS_SALE_TYPE);
        String usedTag = entity.getField(CommonOb.MultipleFields.USED_TAG);

        double subPrice = entity.getField(CommonOb.IndexFields.SUBPRICE);//省多少钱
        // The builder starts empty and only gains the prefix when the member type is above 1 and
        // subPrice is positive. The text is then set either way, even while the view is hidden.
        // Example: member type 2 and subPrice 2.5 give the prefix, the sign, and "2.5".
        StringBuffer mSaveSb = new StringBuffer();
        if (mMemberType > 1 && subPrice > 0) {
            mSaveSb.append("赚");
            tvSavePrice.setVisibility(View.VISIBLE);
        } else {
            tvSavePrice.setVisibility(View.GONE);
        }
        tvSavePrice.setText(String.format(mSaveSb.append("\u00a5%1$s").toString(), String.valueOf(subPrice)));
        List list = entity.getField(CommonOb.GoodFields.LIST_LABLE);
        GlideApp.with(mContext)
                .load(imageUrl)
                .thumbnail(0.3f)
                .apply(ImageOptionUtils.getNormalOptions().transforms(new CenterCrop(),
                        new RoundedCornersTransformation(
                                AutoSizeUtils.pt2px(mContext, 3f), 0,
                                RoundedCornersTransformation.CornerType.TOP)))
                .into(ivImage);

        tvTitle.setText(title);
        if (EmptyUtils.isEmpty(subtitle)) {
            tvSubTitle.setVisibility(View.INVISIBLE);
        } else {
            tvSubTitle.setText(subtitle);
            tvSubTitle.setVisibility(View.VISIBLE);

        }

        int saleNumber = entity.getField(CommonOb.IndexFields.SALE_NUMBER);
        int lastNumber = entity.getField(CommonOb.IndexFields.LASTNUMBER);
        // ShopAuthorUtil picks the highlighted price from the member type and the four prices.
        // PayUtil formats it to 2 decimals, and a one-character sign is prefixed.
        String priceString = "\uffe5" + PayUtil.formatToNumber(ShopAuthorUtil.getHightlightPrice(mMemberType, mOriginalPrice, shopPrice, mStorePrice, mPatterPrice), 2);
        SpannableString price = new SpannableString(priceString);
        // Shrinks only the first character, the sign, to 80% of the text size.
        price.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Uses plain double concatenation, so 12.0 shows as "12.0" rather than a two-decimal
        // value. The strikethrough spans the whole string.
        String mMarkPriceString = "\uffe5" + mOriginalPrice;
        SpannableString origPrice = new SpannableString(mMarkPriceString);
        origPrice.setSpan(new StrikethroughSpan(), 0, mMarkPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(price);
        tvMarketPrice.setText(origPrice);

        // Tag priority: usedTag "0" wins, then a coupon-convert flag of 1; otherwise the tag is
        // hidden.
        if (EmptyUtils.isNotEmpty(usedTag) && usedTag.equals("0")) {
            ivImgTag.setImageResource(R.mipmap.icon_good_close);
            ivImgTag.setVisibility(View.VISIBLE);
        } else if (mIsCouponConvert == 1) {
            ivImgTag.setImageResource(R.mipmap.ec_index_exchange);
            ivImgTag.setVisibility(View.VISIBLE);
        } else {
            ivImgTag.setVisibility(View.GONE);
        }

        // Runs after the tag choice above and sets the final tag visibility. Sale type 3 shows the
        // "coming" icon; any other type keeps the tag chosen above.
        if (saleType == 3) {
            ivImgTag.setVisibility(View.VISIBLE);
            ivImgTag.setImageResource(R.mipmap.ec_icon_index_coming);
            tvBtn.setText("即将开抢");
        } else {
            // Clears the large image's background for every non-upcoming item so a recycled view
            // does not keep an earlier one.
            ivImage.setBackground(null);
            tvBtn.setText("立即购买");


        }


        // Forwards button taps to the adapter's child click listener.
        holder.addOnClickListener(R.id.tvBtn);
    }

    /*
     * 橱窗
     * */
    private void showWindowFul(MultipleViewHolder holder, MultipleItemEntity entity) {
        // Loads the top image with top-only rounded corners, then binds a horizontal nested list
        // from the entity's TEXT field, which must hold a list of entities.
        AppCompatImageView ivTop = holder.getView(R.id.ivTop);
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        String imageUrl = entity.getField(CommonOb.MultipleFields.IMAGE_URL);
        GlideApp.with(mContext)
                .load(imageUrl)
                .thumbnail(0.3f)
                .apply(ImageOptionUtils.getNormalOptions().transforms(new CenterCrop(),
                        new RoundedCornersTransformation(
                                AutoSizeUtils.pt2px(mContext, 10f), 0,
                                RoundedCornersTransformation.CornerType.TOP)))
                .into(ivTop);

        // A new layout manager is created on every bind, so any saved offset has to be restored
        // into this fresh instance below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        final List<MultipleItemEntity> mList = entity.getField(CommonOb.MultipleFields.TEXT);

        IndexSubjectItemAdapter mAdapter = new IndexSubjectItemAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        // Clearing first stops a recycled RecyclerView from keeping its previous position's
        // listener, which would save state under the wrong key.
        recyclerView.clearOnScrollListeners();
        // The outer position is captured at bind time and becomes the map key when scrolling
        // stops.
        recyclerView.addOnScrollListener(new IndexHorizontalScrollListener(holder.getLayoutPosition(), layoutManager));
        // Restores after the adapter is set so the saved offset applies to the new items.
        if (mParcelableHashMap.containsKey(holder.getLayoutPosition())) {
            layoutManager.onRestoreInstanceState(mParcelableHashMap.get(holder.getLayoutPosition()));
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Nested type 3 opens the product detail for the item's ID, type 97 posts a "sort"
                // event with the ID, and any other type does nothing.
                if (adapter.getItemViewType(position) == 3) {
                    MultipleItemEntity mItem = (MultipleItemEntity) adapter.getData().get(position);
                    int id = mItem.getField(CommonOb.MultipleFields.ID);
                    // Skips navigation when the delegate has been collected.
                    if (mParentDelegate.get() != null) {
                        mParentDelegate.get().startActivity(GoodDetailDelegate.newInstance(view.getContext(), id));
                    }
                } else if (adapter.getItemViewType(position) == 97) {
                    MultipleItemEntity mItem = (MultipleItemEntity) adapter.getData().get(position);
                    int id = mItem.getField(CommonOb.MultipleFields.ID);
                    EventBus.getDefault().post(new MessageEvent<Integer>("sort", id));
                }

            }
        });
        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the outer entity's ID, not a nested item's.
                int id = entity.getField(CommonOb.MultipleFields.ID);//分类id
                EventBus.getDefault().post(new MessageEvent<Integer>("sort", id));
            }
        });

    }

    /**
     * 标题
     */
    private void showTitle(MultipleViewHolder holder, MultipleItemEntity item) {
        String title = item.getField(CommonOb.MultipleFields.TITLE);
        AppCompatTextView tvTitle = holder.getView(R.id.tvTitle);
        AppCompatTextView tvMore = holder.getView(R.id.tvMore);
        IconTextView tvArrow = holder.getView(R.id.iconArrow);

        // A non-empty text is appended to the title, and the smaller grey style runs from the
        // first "|" to the end. Example: "Hot" + "|more" gives "Hot|more", styled from index 3 to
        // 8. Without any "|", indexOf returns -1 and setSpan throws.
        String text = item.getField(CommonOb.MultipleFields.TEXT);
        if (!TextUtils.isEmpty(text)) {
            String str = title + text;
            SpannableString spannableString = new SpannableString(str);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ec_text_666666));
            spannableString.setSpan(sizeSpan, str.indexOf("|"), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(foregroundColorSpan, str.indexOf("|"), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitle.setText(spannableString);
        } else {
            tvTitle.setText(title);
        }

        // TAG is unboxed to boolean and shows or hides the "more" label and arrow together.
        boolean tag = item.getField(CommonOb.MultipleFields.TAG);
        if (tag) {
            tvMore.setVisibility(View.VISIBLE);
            tvArrow.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.GONE);
            tvArrow.setVisibility(View.GONE);
        }
    }

    /**
     * 首页限时抢购
     */
    private void showLimitTeam(MultipleViewHolder holder, MultipleItemEntity item) {
        // TAG indexes both parallel lists, so it must be within range of each; the row ends
        // hidden.
        ArrayList<Long> commeData = item.getField(CommonOb.MultipleFields.TEXT);
        ArrayList<Integer> statusData = item.getField(CommonOb.MultipleFields.STATUS);
        int position = item.getField(CommonOb.MultipleFields.TAG);
        final int status = statusData.get(position);
        CountdownView countdownView = (CountdownView) holder.getView(R.id.countdownView);
        AppCompatTextView tvCountDownTitle = (AppCompatTextView) holder.getView(R.id.tvCountDownTitle);
        View layoutItem = holder.getView(R.id.layoutItem);
        long time = commeData.get(position);
        layoutItem.setVisibility(View.GONE);
    }

    /*
    * 猜你喜欢
    * */
    private void showGuessLove_V(MultipleViewHolder holder, MultipleItemEntity item) {
        // Binding is delegated to ViewConfig with the current member type.
        ViewConfig.rootGustLoveForGoal_V(mContext, getMemberType(), holder, item);

    }


    private void initTimer(final int position, long time) {
        // A one-slot array lets the anonymous listener cancel and null the timer it is scheduled
        // on.
        final Timer mTimer[] = new Timer[]{new Timer()};
        BaseTimerTask mBaseTimerTask = new BaseTimerTask(new ITimerListener() {
            @Override
            public void onTimer() {
                // Subtracts one second per tick and cancels once the result reaches zero or below;
                // the non-positive value is still stored. Example: 2500 gives 1500, then 500, then
                // -500, which cancels.
                long millis = mTimes.get(position) - 1000;
                if (millis <= 0) {
                    if (mTimer[0] != null) {
                        mTimer[0].cancel();
                        mTimer[0] = null;
                    }
                }
                mTimes.put(position, millis);
            }
        });
        // Schedules with no initial delay and a 1000 ms period.
        mTimer[0].schedule(mBaseTimerTask, 0, 1000);
        // The map keeps this Timer after cancellation, since the listener only clears its local
        // slot.
        mTimers.put(position, mTimer[0]);
        mTimes.put(position, time);
    }


    /**
     * Saves the nested list's offset only when scrolling goes idle, so a fling is recorded once it
     * stops rather than on every frame.
     */
    public class IndexHorizontalScrollListener extends RecyclerView.OnScrollListener {
        private LinearLayoutManager mLayoutManager;
        private int mPosition;

        public IndexHorizontalScrollListener(int position, LinearLayoutManager layoutManager) {
            this.mLayoutManager = layoutManager;
            this.mPosition = position;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                Parcelable parcelable = mLayoutManager.onSaveInstanceState();
                mParcelableHashMap.put(mPosition, parcelable);
            }
        }

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops the parent reference once the adapter leaves the RecyclerView.
        mParentDelegate = null;
    }


    public void removeData(int positionStart, int itemCount) {
        // Removes from the highest index down so earlier removals do not shift indices still to be
        // removed. Example: start 2, count 3 removes 4, 3, then 2. A count of 0 removes nothing,
        // and out-of-range indices throw.
        for (int i = itemCount + positionStart - 1; i >= positionStart; i--) {
            mData.remove(i);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

}
