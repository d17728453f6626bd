/*
 * The constructor ties each item type to its layout, and convert fills type 3 and type 2 rows;
 * type 4 rows show their layout with nothing bound. The fragment supplies the share and reminder
 * listeners that the header's buttons call. Goods cells read LEFT, RIGHT, SHOP_PRICE and ID with
 * casts and unboxing, so a missing or wrongly typed value fails at bind time.
 */
package mall.jzwp.live.adapter;

import android.text.format.DateFormat;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.qualeza.latte.ec.config.util.PayUtil;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

import mall.jzwp.live.R;
import mall.jzwp.live.util.CutUtil;
import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * The live preview's list (LiveWaitDelegate1): type 3 the header (cover URL, TITLE, TIME = the
 * milliseconds until the start) with the share and reminder buttons, type 4 the goods title row,
 * type 2 a goods cell (ID, TITLE, SHOP_PRICE, IMAGE_URL, RANK = its number in the room, LEFT /
 * RIGHT = its side margins in pt), which opens the goods detail.
 */
public class LiveWaitGoodAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * Optional. The click handlers read these fields when tapped, so a listener set after binding
     * still takes effect.
     */
    private OnPreCommitListener mOnPreCommitListener;
    private OnShareListenner mOnShareListenner;

    public interface OnPreCommitListener {
        /**
         * Reserves or cancels the reminder; returns the reminder state before the tap ("1"
         * reserved, "0" not), or null when the user has to sign in first.
         */
        String onCommitPre();
    }

    public interface OnShareListenner {
        void onShare();
    }

    /**
     * Entities must carry one of the item types 2, 3 or 4 registered here.
     */
    public LiveWaitGoodAdapter(List<MultipleItemEntity> data) {
        super(data);
        addItemType(2, R.layout.item_live_wait_good);
        addItemType(3, R.layout.item_live_wait_header);
        addItemType(4, R.layout.item_live_wait_title);
    }

    public void setOnPreCommitListener(OnPreCommitListener listener) {
        this.mOnPreCommitListener = listener;
    }

    public void setOnShareListenner(OnShareListenner listener) {
        this.mOnShareListenner = listener;
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        // Type 4 and any other type fall to default: the row keeps its layout as inflated, with
        // nothing bound.
        switch (holder.getItemViewType()) {
            case 3:
                showHeader(holder, entity);
                break;
            case 2:
                showGood(holder, entity);
                break;
            default:
                break;
        }
    }

    private void showHeader(MultipleViewHolder holder, MultipleItemEntity entity) {
        final AppCompatImageView cover = holder.getView(R.id.ivLiveCover);
        final AppCompatTextView title = holder.getView(R.id.tvLiveTitle);
        final AppCompatTextView time = holder.getView(R.id.tvLiveStartTime);
        final AppCompatTextView remind = holder.getView(R.id.tvLiveRemind);
        GlideApp.with(mContext).load((String) entity.getField(CommonOb.CommonFields.URL))
                .apply(ImageOptionUtils.getNormalOptions()).into(cover);
        final String titleStr = entity.getField(CommonOb.CommonFields.TITLE);
        title.setText(EmptyUtils.isNotEmpty(titleStr) ? titleStr : "");
        // TIME is a countdown in milliseconds, not a timestamp, so the start is now plus the
        // countdown. Example: 3,600,000 bound at 14:00 shows 15:00. A missing value or a
        // non-Integer value such as a Long counts as 0 and shows the current time, and a rebind
        // later moves the shown time forward by the time elapsed.
        final Object countdown = entity.getField(CommonOb.CommonFields.TIME);
        final long start = System.currentTimeMillis() + (countdown instanceof Integer ? (Integer) countdown : 0);
        // Android's DateFormat formats in the device's default time zone.
        time.setText("开播时间 " + DateFormat.format("MM月dd日 HH:mm", start));
        holder.getView(R.id.tvLiveShareBtn).setOnClickListener(v -> {
            if (mOnShareListenner != null) {
                mOnShareListenner.onShare();
            }
        });
        // Example: the listener returns "0" (not reserved before the tap), so the tap reserved the
        // reminder and the button now offers 取消提醒. Any other non-null value gives 开播提醒, and null
        // (sign-in needed) leaves the text unchanged.
        remind.setOnClickListener(v -> {
            if (mOnPreCommitListener == null) {
                return;
            }
            final String before = mOnPreCommitListener.onCommitPre();
            if (before != null) {
                remind.setText("0".equals(before) ? "取消提醒" : "开播提醒");
            }
        });
    }

    private void showGood(MultipleViewHolder holder, MultipleItemEntity entity) {
        final CardView card = holder.getView(R.id.cardLiveGood);
        final AppCompatImageView image = holder.getView(R.id.ivLiveGood);
        final AppCompatTextView rank = holder.getView(R.id.tvLiveGoodRank);
        final AppCompatTextView title = holder.getView(R.id.tvLiveGoodTitle);
        final AppCompatTextView price = holder.getView(R.id.tvLiveGoodPrice);
        // The card's layout params must be MarginLayoutParams or this cast throws; the side
        // margins come from the entity in pt and are converted to px.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
        params.leftMargin = AutoSizeUtils.pt2px(mContext, (Integer) entity.getField(CommonOb.MultipleFields.LEFT));
        params.rightMargin = AutoSizeUtils.pt2px(mContext, (Integer) entity.getField(CommonOb.MultipleFields.RIGHT));
        card.setLayoutParams(params);
        GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(entity.getField(CommonOb.MultipleFields.IMAGE_URL), 400))
                .apply(ImageOptionUtils.getNormalOptions()).into(image);
        // RANK is concatenated as it is, so a missing value shows as "null号".
        rank.setText(entity.getField(CommonOb.GoodFields.RANK) + "号");
        title.setText((String) entity.getField(CommonOb.MultipleFields.TITLE));
        // SHOP_PRICE must be stored as a Double; an Integer there fails the cast.
        price.setText("￥" + PayUtil.formatToNumber((Double) entity.getField(CommonOb.GoodFields.SHOP_PRICE), PayUtil.NUMBER_COUT));
        // The id is unboxed into a local so the click lambda captures a fixed value; a missing ID
        // throws here at bind time rather than on tap.
        final int id = entity.getField(CommonOb.CommonFields.ID);
        holder.itemView.setOnClickListener(v ->
                ARouter.getInstance().build("/good/detail").withInt("id", id).navigation(mContext));
    }
}
