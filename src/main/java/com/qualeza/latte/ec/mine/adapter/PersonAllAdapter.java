/*
 * Binds a profile screen that mixes four row kinds (an account header, a grid of service
 * shortcuts, section titles and product cards) and turns taps on them into screen launches or
 * routed navigation. Binding the header copies account values (id, avatar, phone, member type,
 * nickname view) into fields, and the click handlers and the QR builder read those fields later,
 * so those handlers need the header to have been bound at least once. Service grid taps go through
 * one shared touch listener that switches on each item's PersonServiceType. The QR action renders
 * a code off the main thread, shows it in a popup and passes a long-pressed bitmap to an outside
 * listener.
 */
package com.qualeza.latte.ec.mine.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeIconTextView;
import cn.bingoogolapple.badgeview.BGABadgeLinearLayoutCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.ec.cart.delegate.AddressManagerDelegate;
import com.qualeza.latte.ec.config.CouponType;
import com.qualeza.latte.ec.config.ViewConfig;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.mine.PersonServiceType;
import com.qualeza.latte.ec.mine.delegate.AbortDelegate;
import com.qualeza.latte.ec.mine.delegate.FreezeIncomeDelegate;
import com.qualeza.latte.ec.mine.delegate.MineAuthDelegate;
import com.qualeza.latte.ec.mine.delegate.MineCommentDelegate;
import com.qualeza.latte.ec.mine.delegate.MineFooterDelegate;
import com.qualeza.latte.ec.mine.delegate.MineIntegralDelegate;
import com.qualeza.latte.ec.mine.delegate.MineOrderNumberDelegate;
import com.qualeza.latte.ec.mine.delegate.MinePerformanceDelegate;
import com.qualeza.latte.ec.mine.delegate.MineTeamDelegate2;
import com.qualeza.latte.ec.mine.delegate.OrderMineHomeDelegate;
import com.qualeza.latte.ec.mine.delegate.OrderReturnDelegate;
import com.qualeza.latte.ec.mine.delegate.SettingsDelegate;
import com.qualeza.latte.ec.mine.delegate.ShopManagerDelegate;
import com.qualeza.latte.ec.mine.delegate.TestAttionlistDelegate;
import com.qualeza.latte.ec.mine.delegate.UserCenterDelegate;
import com.qualeza.latte.ec.sign.SignInActivity;
import com.qualeza.latte.ec.widget.MineQrPop;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;
import com.qualeza.latte.util.QRCodeUtil;
import com.qualeza.latte.util.log.LatteLogger;
import com.qualeza.latte.wechat.LatteWeChat;
import com.qualeza.latte.wechat.callbacks.IWeChatSignInCallback;
import com.hjq.toast.ToastUtils;
import com.joanzapata.iconify.widget.IconTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Each MultipleItemEntity's item type picks one of the layouts registered in init(), and convert()
 * sends the row to the binder for that same type number.
 */
public class PersonAllAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * Pending-profit text taken from the header entity's "waitProfit" field and shown in the
     * tvMoney1 slot.
     */
    private  String waitProfit;
    /**
     * Account id read from the header entity's "id" field; the copy actions and the QR link read
     * it, so it stays 0 until a header row has been bound.
     */
    private int userId;
    /**
     * mPhone, mTypeName, highName and mAvatar are captured during the header bind and handed to
     * UserCenterDelegate by onUserClick; mAvatar is also loaded again as the centre logo of the QR
     * code.
     */
    private  String mPhone;
    private  String mTypeName;
    private  String highName;
    private  String mAvatar;

    /**
     * Kept as a field so onNickNameClick can read the text shown in the latest header; it is null
     * until the header has been bound.
     */
    private AppCompatTextView mTvNickName;

    /**
     * A value set here is replaced by the header entity's "type" the next time the header row
     * binds.
     */
    public void setMemberType(int memberType) {
        mMemberType = memberType;
    }

    public int getMemberType() {
        return mMemberType;
    }

    /**
     * Starts at -1 until a header bind or setMemberType sets it; product rows pass it to
     * ViewConfig and onGetClick sends it as the "type" extra.
     */
    private int mMemberType = -1;

    /**
     * Callback for the QR popup: it receives the bitmap the user long-pressed inside MineQrPop.
     */
    public interface OnServiceClickListener {
        void onQrClick(Bitmap imgQR);
    }

    /**
     * Package-private and may stay null, in which case a long press in the QR popup does nothing.
     */
    OnServiceClickListener mServiceClickListenerV;

    /**
     * Outside handler for the sign icon in the header; the adapter only forwards the tap and never
     * reacts itself.
     */
    private View.OnClickListener mSignClickLisener;

    private int question_status = -1;

    /**
     * Layouts are registered in init() right after the base constructor, so every type number used
     * in convert() has its layout before any row is bound.
     */
    public PersonAllAdapter(List<MultipleItemEntity> data) {
        super(data);
        init();
    }

    /**
     * The list given here is sent as the "share" serializable extra when the team entry is tapped;
     * it is null if this setter was never called.
     */
    public void setmShareImgs(ArrayList<String> mShareImgs) {
        this.mShareImgs = mShareImgs;
    }

    public ArrayList<String> mShareImgs;

    /**
     * The numbers here must match the cases in convert(): 1000 header, 996 service grid, 9 section
     * title, 8 product card.
     */
    private void init() {
        addItemType(1000,
                R.layout.item_delegate_person_header_all);
        addItemType(996,
                R.layout.item_delegate_person_service);

        addItemType(9,
                R.layout.item_index_title_3);
        addItemType(8,
                R.layout.item_index_guess_love_wzg_3);

    }


    /**
     * The holder's view type matches the entity's item type, so each row goes to one binder; any
     * other type falls to default and the row is left unbound.
     */
    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        switch (holder.getItemViewType()) {
            case 1000:
                showMinHeaderAll(holder, entity);
                break;
            case 996:
                showSetService(holder, entity);
                break;
            case 9:
                showTitle(holder, entity);
                break;
            case 8:
                showGuessLove_V(holder, entity);
                break;
            default:
                break;
        }
    }


    /**
     * Reads every header value with a hard cast, so each field must be present with the expected
     * boxed type: a missing int field unboxes null and throws NullPointerException, and a wrongly
     * typed value throws ClassCastException.
     */
    private void showMinHeaderAll(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatImageView ivTopView = holder.getView(R.id.ivTop);
        AppCompatImageView ivAvatarView = holder.getView(R.id.ivAvatar);
        mTvNickName = holder.getView(R.id.tvNickName);
        AppCompatTextView tvMemberLevelView = holder.getView(R.id.tvMemberLevel);
        AppCompatTextView tvNumberView = holder.getView(R.id.tvNumber);
        LinearLayoutCompat layoutCodeView = holder.getView(R.id.layoutCode);
        AppCompatTextView tvMoney1View = holder.getView(R.id.tvMoney1);
        LinearLayoutCompat layout1View = holder.getView(R.id.layout1);
        AppCompatTextView tvMoney4View = holder.getView(R.id.tvMoney4);
        LinearLayoutCompat layout4View = holder.getView(R.id.layout4);
        AppCompatTextView tvMoneyBalanceView = holder.getView(R.id.tvMoneyBalance);
        LinearLayoutCompat layout2View = holder.getView(R.id.layout2);
        LinearLayoutCompat layoutBottomView = holder.getView(R.id.layoutBottom);
        AppCompatTextView tvShopTitle2View = holder.getView(R.id.tvShopTitle2);
        AppCompatTextView tvSplitView = holder.getView(R.id.tvSplit);
        LinearLayoutCompat layoutMyTeamView = holder.getView(R.id.layoutMyTeam);
        LinearLayoutCompat layoutServiceIncomeView = holder.getView(R.id.layoutServiceIncome);
        LinearLayoutCompat layoutRecommendIncomeView = holder.getView(R.id.layoutRecommendIncome);
        LinearLayoutCompat layoutTotalInComeView = holder.getView(R.id.layoutTotalInCome);
        ConstraintLayout layoutShop2View = holder.getView(R.id.layoutShop2);
        AppCompatTextView tvOrderTitle2View = holder.getView(R.id.tvOrderTitle2);
        AppCompatTextView tvMoney4TitleView = holder.getView(R.id.tvMoney4Title);
        LinearLayoutCompat layoutUnPayView = holder.getView(R.id.layoutUnPay);
        BGABadgeLinearLayoutCompat layoutUnPayNumberView = holder.getView(R.id.layoutUnPayNumber);
        LinearLayoutCompat layoutUnSendView = holder.getView(R.id.layoutUnSend);
        BGABadgeLinearLayoutCompat layoutUnSendNumberView = holder.getView(R.id.layoutUnSendNumber);
        LinearLayoutCompat layoutUnGetView = holder.getView(R.id.layoutUnGet);
        BGABadgeLinearLayoutCompat layoutUnGetNumberView = holder.getView(R.id.layoutUnGetNumber);
        LinearLayoutCompat layoutServiceView = holder.getView(R.id.layoutService);
        BGABadgeLinearLayoutCompat layoutUnServiceNumberView = holder.getView(R.id.layoutUnServiceNumber);
        AppCompatImageView ivAvatarTypeView = holder.getView(R.id.ivAvatarType);
        View layoutLevelView = holder.getView(R.id.layoutLevel);
        AppCompatImageView layoutSignView = holder.getView(R.id.layoutSign);
        // The "sign" flag switches the icon between the signed and the not-yet-signed image; the
        // tap itself goes to OnSignCalendar.
        boolean sign = (boolean) entity.getField("sign");
        if (sign) {
            layoutSignView.setImageResource(R.mipmap.ec_icon_person_signed);
        } else {
            layoutSignView.setImageResource(R.mipmap.ec_icon_person_sign);
        }
        LinearLayoutCompat layoutQrView = holder.getView(R.id.layoutQr);
        final String username = (String) entity.getField("username");
        highName = (String) entity.getField("high_name");
        mAvatar = (String) entity.getField("avatar");
        // The type is stored in mMemberType so that product rows bound after the header, and the
        // withdraw route, use the same member type.
        final int type = (int) entity.getField("type");
        mMemberType = type;
        mTypeName = (String) entity.getField("typeName");
        final int integral = (int) entity.getField("integral");
        final String code = (String) entity.getField("code");
        final String balance = (String) entity.getField("balance");
        final String wallet = (String) entity.getField("wallet");
        tvMoney4View.setText(String.valueOf(balance));
        tvMoneyBalanceView.setText(String.valueOf(wallet));
        tvMoney1View.setText(String.valueOf(waitProfit));

        //默认隐藏，非 1 类型再显示
        layoutShop2View.setVisibility(View.GONE);
        layoutQrView.setVisibility(View.GONE);
        layout1View.setVisibility(View.GONE);
        tvMoney4TitleView.setText("售后补偿");
        // Type 1 keeps the hidden defaults set just above and the "售后补偿" caption; every other type
        // shows the shop block, the QR entry, the level row and layout1, and swaps the caption to
        // "可提现".
        switch (type) {
            case 1:

                break;
            default:
                layoutShop2View.setVisibility(View.VISIBLE);
                layoutQrView.setVisibility(View.VISIBLE);
                layoutLevelView.setVisibility(View.VISIBLE);
                layout1View.setVisibility(View.VISIBLE);
                tvMoney4TitleView.setText("可提现");
                break;
        }
        // Only member type 5 shows the extra avatar marker; all other types hide it again, so a
        // recycled header does not keep an old marker.
        if (type == 5) {
            ivAvatarTypeView.setVisibility(View.VISIBLE);
        } else {
            ivAvatarTypeView.setVisibility(View.GONE);
        }
        mPhone = (String) entity.getField("phone");
        final String bgimg = (String) entity.getField("bgimg");
        // Stored before the copy listeners are attached, so a tap on the ID or code area copies
        // the id of the header that was bound last.
        userId = (int) entity.getField("id");
        int generalize_id = (int) entity.getField("generalize_id");
        String img = (String) entity.getField("img");

        tvNumberView.setText("用户ID:"+userId);
        tvMoneyBalanceView.setText(String.valueOf(wallet));

        // Loads the avatar URL into a circle-cropped image using the shared avatar options.
        GlideApp.with(mContext)
                .load(mAvatar)
                .apply(ImageOptionUtils.getCircleAvatarOptions())
                .into(ivAvatarView);
        mTvNickName.setText(username);
        tvMemberLevelView.setText(mTypeName);

        // The ID text and the code layout both copy the same userId to the clipboard under the
        // label "ID".
        tvNumberView.setOnClickListener(v -> copy(v));
        layoutCodeView.setOnClickListener(v -> copy2(v));


        ivAvatarView.setOnClickListener(v -> onUserClick());
        layout1View.setOnClickListener(v -> onFreeClick());
        layout2View.setOnClickListener(v -> onBalanceClick());
        layout4View.setOnClickListener(v -> onGetClick());
        mTvNickName.setOnClickListener(v -> onNickNameClick());
        // Tapping the sign icon does nothing here; it is forwarded to the listener set through
        // setmSignClickLisener, if there is one.
        layoutSignView.setOnClickListener(v -> {
            OnSignCalendar(v);
        });

        layoutMyTeamView.setOnClickListener(v -> onMyTeam());
        layoutServiceIncomeView.setOnClickListener(v -> onTodayVisit());
        layoutRecommendIncomeView.setOnClickListener(v -> onMonthOrder());
        tvMemberLevelView.setOnClickListener(v -> onMemberLevelClick());
        layoutRecommendIncomeView.setOnClickListener(v -> onMonthOrder());
        layoutTotalInComeView.setOnClickListener(v -> onMonthIncome());

        // The QR area is registered as a child click on the holder, so it is handled by whatever
        // item-child-click listener the owner sets on this adapter, not by a lambda here.
        holder.addOnClickListener(R.id.layoutQr);

        int wait_pay_num = (int) entity.getField("wait_pay_num");
        int wait_rec_num = (int) entity.getField("wait_rec_num");
        int wait_eva_num = (int) entity.getField("wait_eva_num");
        int wait_sales_num = (int) entity.getField("wait_sales_num");
        waitProfit = (String) entity.getField("waitProfit");
        tvMoney1View.setText(String.valueOf(waitProfit));

        BGABadgeIconTextView iconUnGetView = holder.getView(R.id.iconUnGet);
        BGABadgeIconTextView iconUnPayView = holder.getView(R.id.iconUnPay);
        BGABadgeIconTextView iconUnSendView = holder.getView(R.id.iconUnSend);
        BGABadgeIconTextView iconUnServiceView = holder.getView(R.id.iconUnService);
        // Each badge is shown only for a count above zero and is capped at "99+": a count of 7
        // shows "7", 150 shows "99+", and 0 or a negative count hides the badge.
        if (wait_pay_num > 0) {
            layoutUnPayNumberView.showTextBadge(wait_pay_num > 99 ? "99+" : String.valueOf(wait_pay_num));
        } else {
            layoutUnPayNumberView.hiddenBadge();
        }
        if (wait_rec_num > 0) {
            layoutUnSendNumberView.showTextBadge(wait_rec_num > 99 ? "99+" : String.valueOf(wait_rec_num));
        } else {
            layoutUnSendNumberView.hiddenBadge();
        }

        if (wait_eva_num > 0) {
            layoutUnGetNumberView.showTextBadge(wait_eva_num > 99 ? "99+" : String.valueOf(wait_eva_num));
        } else {
            layoutUnGetNumberView.hiddenBadge();
        }


        if (wait_sales_num > 0) {
            layoutUnServiceNumberView.showTextBadge(wait_sales_num > 99 ? "99+" : String.valueOf(wait_sales_num));
        } else {
            layoutUnServiceNumberView.hiddenBadge();
        }

        // The int passed to OrderMineHomeDelegate picks the starting tab: 0 for all orders (title
        // and arrow), 1 for unpaid, 2 for the to-send group and 3 for the to-receive group;
        // after-sales opens OrderReturnDelegate instead.
        layoutUnPayView.setOnClickListener(v -> onUnpayClick());
        layoutUnSendView.setOnClickListener(v -> onUnSendClick());
        layoutUnGetView.setOnClickListener(v -> onUnGetClick());
        layoutServiceView.setOnClickListener(v -> onServiceClick());
        holder.getView(R.id.tvOrderTitleAll).setOnClickListener(v -> onAllClick());
        holder.getView(R.id.iconOrderArrow).setOnClickListener(v -> onAllArrowClick());
    }

    public void setmSignClickLisener(View.OnClickListener sign) {
        this.mSignClickLisener = sign;
    }

    /**
     * Forwards the sign-icon tap to the outside listener when one is set; with none set the tap is
     * ignored.
     */
    private void OnSignCalendar(View v) {
        if (mSignClickLisener != null) {
            mSignClickLisener.onClick(v);
        }
    }

    /**
     * With a non-empty TEXT the title and text are joined, and everything from the first "|" to
     * the end is drawn at 0.8 size in grey: title "Hot" plus text "|more" gives "Hot|more", styled
     * from index 3 to 8. The joined string must contain "|", since indexOf gives -1 otherwise and
     * setSpan throws.
     */
    private void showTitle(MultipleViewHolder holder, MultipleItemEntity entity) {
        final String title = (String) entity.getField(CommonOb.MultipleFields.TITLE);
        AppCompatTextView tvTitleView = holder.getView(R.id.tvTitle);
        AppCompatTextView tvMoreView = holder.getView(R.id.tvMore);
        IconTextView iconArrowView = holder.getView(R.id.iconArrow);

        final String text = (String) entity.getField(CommonOb.MultipleFields.TEXT);
        if (!TextUtils.isEmpty(text)) {
            String s = title + text;
            SpannableString spannableString = new SpannableString(s);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ec_text_666666));
            spannableString.setSpan(sizeSpan, s.indexOf("|"), s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(colorSpan, s.indexOf("|"), s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitleView.setText(spannableString);
        } else {
            tvTitleView.setText(title);
        }

        // TAG must hold a Boolean, because a null unboxes to a NullPointerException; true shows
        // the "more" label and arrow, false hides both.
        if ((boolean) entity.getField(CommonOb.MultipleFields.TAG)) {
            tvMoreView.setVisibility(View.VISIBLE);
            iconArrowView.setVisibility(View.VISIBLE);
        } else {
            tvMoreView.setVisibility(View.GONE);
            iconArrowView.setVisibility(View.GONE);
        }
    }

    /**
     * All product-card binding happens in ViewConfig, which is given the member type from the
     * latest header bind so the card can reflect it.
     */
    private void showGuessLove_V(MultipleViewHolder holder,
                                 MultipleItemEntity entity1) {
        ViewConfig.rootGustLoveForGoal_V(mContext, getMemberType(), holder, entity1);
    }


    /**
     * Builds a new PersonalServiceAdapter over the entity's LIST on each bind and lays the items
     * out in a 4-column grid.
     */
    private void showSetService(MultipleViewHolder holder, MultipleItemEntity entity) {
        List<MultipleItemEntity> list = (List<MultipleItemEntity>)
                entity.getField(CommonOb.MultipleFields.LIST);

        List<PersonServiceType> list3 = new ArrayList<>();

        final RecyclerView recyclerView = holder.getView(R.id.recyclerService);
        final PersonalServiceAdapter adapterService = new PersonalServiceAdapter(R.layout.item_person_4_service, list);

        list3.add(PersonServiceType.QR);
        list3.add(PersonServiceType.SETTING);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(adapterService);
        // Removing before adding keeps one copy of the shared listener on a RecyclerView that is
        // bound again; without it each rebind would stack another listener and one tap would fire
        // its action several times.
        recyclerView.removeOnItemTouchListener(mServceClick);
        recyclerView.addOnItemTouchListener(mServceClick);
    }

    public void onAttentionClick() {
        mContext.startActivity(TestAttionlistDelegate.newInstance(mContext));
    }

    public void onCommentClick() {
        mContext.startActivity(MineCommentDelegate.newInstance(mContext, 11));
    }

    public void onMessageClick() {
        ARouter.getInstance().build("/pages/newsIndex/newsIndex").navigation();
    }

    public void onAddressClick() {
        mContext.startActivity(AddressManagerDelegate.newInstance(mContext));
    }

    public void onFooterClick() {
        mContext.startActivity(MineFooterDelegate.newInstance(mContext));
    }

    private void onServiceOrderClick() {
        mContext.startActivity(MineOrderNumberDelegate.newInstance(mContext));
    }

    public void onSchoolClick() {

    }

    /**
     * Uses the access token of the first stored UserProfile as a query parameter on the
     * promotion-exam page; with no stored profile nothing opens, and any exception is printed and
     * swallowed.
     */
    public void onExamClick() {
        try {
            List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
            if (list.size() > 0) {
                String token = list.get(0).getAccessToken();
                ARouter.getInstance().build("/page/index/guide/webview/newpeople")
                        .withString("api_param", "h5/index.html#/home/promoteQA?token=" + token)
                        .withString("title", "晋升考核")
                        .navigation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the coupon list with CouponType.TYPE_MINE as the serializable "type" extra.
     */
    private void onlayoutFavourableConditionClick() {
        ARouter.getInstance().build("/pages/getCoupon/mine")
                .withSerializable("type", CouponType.TYPE_MINE)
                .navigation();
    }

    public void onAbortClick() {
        mContext.startActivity(AbortDelegate.newInstance(mContext));
    }


    /**
     * Registers a callback that logs a success and on failure logs the error code and shows a
     * toast, then opens the "/pages/index/index" page of a WeChat mini program.
     */
    public void onCustomerServiceClick() {
        LatteWeChat.getInstance()
                .onSignSuccess(new IWeChatSignInCallback() {
                    @Override
                    public void onSignInSuccess(String userInfo) {
                        LatteLogger.d("wxmini", userInfo);
                    }

                    @Override
                    public void onSignFail(String errCode) {
                        LatteLogger.d("wxmini", errCode);
                        ToastUtils.show("跳转客服失败");
                    }
                })
                .openMiniProgramePay("/pages/index/index");
    }

    private void onIntegralClick() {
        mContext.startActivity(MineIntegralDelegate.newInstance(mContext));
    }

    public void onSettingClick() {
        mContext.startActivity(SettingsDelegate.newInstance(mContext));
    }


    public void onAuthClick() {
        mContext.startActivity(MineAuthDelegate.newInstance(mContext));
    }

    public void onBalanceClick() {
        ARouter.getInstance().build("/pages/Earnings/balance/balance").navigation();
    }


    /**
     * Puts the current userId on the system clipboard as plain text labelled "ID" and confirms
     * with a toast; the view argument is not used.
     */
    void copy(View v) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("ID", String.valueOf(userId)));
        ToastUtils.show("复制成功");
    }

    /**
     * Copies the same userId with the same label as copy(); it is the handler for the code layout.
     */
    void copy2(View v) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("ID", String.valueOf(userId)));
        ToastUtils.show("复制成功");
    }

    public void onFreeClick() {
        mContext.startActivity(FreezeIncomeDelegate.newInstance(mContext, 1));
    }

    /**
     * Sends the current member type as the "type" int extra, which is -1 if no header has been
     * bound and setMemberType was never called.
     */
    public void onGetClick() {
        ARouter.getInstance().build("/mine/canWithdraw")
                .withInt("type", getMemberType())
                .navigation();
    }


    /**
     * Passes the avatar, phone, type name and high name captured at the last header bind; before
     * any header bind all four are null.
     */
    public void onUserClick() {
        mContext.startActivity(UserCenterDelegate.newInstance(mContext, mAvatar, mPhone, mTypeName, highName));
    }

    public void onBanlanceClick() {
        ARouter.getInstance().build("/pages/Earnings/balance/balance").navigation();
    }

    /**
     * When the nickname shows the "未登录" placeholder the tap opens sign-in, otherwise it opens the
     * user centre; it reads mTvNickName, so the header must have been bound first.
     */
    public void onNickNameClick() {
        if ("未登录".equals(mTvNickName.getText().toString())) {
            mContext.startActivity(SignInActivity.newInstance(mContext));
        } else {
            onUserClick();
        }
    }

    public void onMemberLevelClick() {
        onUserClick();
    }


    public void onAllClick() {
        mContext.startActivity(OrderMineHomeDelegate.newInstance(mContext, 0));
    }


    public void onAllArrowClick() {
        mContext.startActivity(OrderMineHomeDelegate.newInstance(mContext, 0));
    }

    public void onUnSendClick() {
        mContext.startActivity(OrderMineHomeDelegate.newInstance(mContext, 2));
    }

    public void onUnpayClick() {
        mContext.startActivity(OrderMineHomeDelegate.newInstance(mContext, 1));
    }

    public void onUnGetClick() {
        mContext.startActivity(OrderMineHomeDelegate.newInstance(mContext, 3));
    }

    public void onServiceClick() {
        mContext.startActivity(OrderReturnDelegate.newInstance(mContext));
    }

    /**
     * Opens the team list route and passes mShareImgs as the "share" extra.
     */
    public void onMyTeam() {

        ARouter.getInstance()
                .build("/mine/attention/list")
                .withSerializable("share", mShareImgs)
                .navigation();
    }

    public void onTodayVisit() {
        mContext.startActivity(MineTeamDelegate2.newInstance(mContext, 0));
    }

    public void onMonthOrder() {
        mContext.startActivity(MineOrderNumberDelegate.newInstance(mContext));
    }

    public void onMonthIncome() {
        mContext.startActivity(MinePerformanceDelegate.newInstance(mContext));
    }


    /**
     * Takes the first stored UserProfile and passes its userId, narrowed from long to int (so ids
     * above Integer.MAX_VALUE wrap around), and its type to ShopManagerDelegate; with no stored
     * profile nothing opens.
     */
    public void onShopManagerIncome() {
        List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
        if (list.size() > 0) {
            long generalizeId = list.get(0).getUserId();
            int type = list.get(0).getType();
            mContext.startActivity(ShopManagerDelegate.newInstance(mContext, (int) generalizeId, type));
        }
    }

    /**
     * One listener shared by every service grid: it reads the PersonServiceType from the tapped
     * item's ID field and calls the matching handler. A null type throws when switched on, and any
     * type without a case does nothing.
     */
    private SimpleClickListener mServceClick = new SimpleClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            final MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
            final PersonServiceType type = (PersonServiceType)
                    entity.getField(CommonOb.MultipleFields.ID);
            switch (type) {
                case US:
                    onAbortClick();
                    break;
                case EXAM:
                    onExamClick();
                    break;
                case QR:
                    onQrClick();
                    break;
                case ATTENTION:
                    onAttentionClick();
                    break;
                case AUTH:
                    onAuthClick();
                    break;
                case SETTING:
                    onSettingClick();
                    break;
                case ADDRESS:
                    onAddressClick();
                    break;
                case COMMENT:
                    onCommentClick();
                    break;
                case MESSAGE:
                    onMessageClick();
                    break;
                case FOOTER:
                    onFooterClick();
                    break;
                case SCHOOL:
                    onSchoolClick();
                    break;
                case SERVICE:
                    onCustomerServiceClick();
                    break;
                case ORDER:
                    onServiceOrderClick();
                    break;
                case INTEGRAL:
                    onIntegralClick();
                    break;
                case COUPON:
                    onlayoutFavourableConditionClick();
                    break;
                // Favourites and the group-buy list have no helper method and are routed directly.
                case COLLECT:
                    ARouter.getInstance().build("/mine/collect").navigation();
                    break;
                case TUAN:
                    ARouter.getInstance().build("/activity/pintuan/mine_list").navigation();
                    break;
                default:
                    break;
            }
        }

        // Long presses and child-view taps in the service grid are ignored; only a plain item tap
        // acts.
        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

        }
    };

    /**
     * The code's content is the configured API host joined straight to "h5/index.html?uid=" and
     * the user id, with no separator added: for id 42 the link ends with "h5/index.html?uid=42".
     */
    public void onQrClick() {

        String content = Latte.getConfiguration(ConfigKeys.API_HOST) + "h5/index.html?uid=" + userId;

        // The work runs on the io scheduler because the Glide get() below blocks until the image
        // has loaded, and the bitmap is then encoded there too; the emitted string is not used by
        // the map step.
        Observable.just("htt")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String s) throws Exception {
                        // If the avatar fails to load or the wait is interrupted, the error is
                        // printed and logoBitmap stays null, and that null is what QRCodeUtil
                        // receives as the logo.
                        Bitmap logoBitmap = null;
                        try {
                            logoBitmap = GlideApp.with(mContext)
                                    .asBitmap()
                                    .transform(new CircleCrop())
                                    .load(mAvatar)
                                    .into(60, 60).get();

                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Encodes the content as a 300 by 300 black-on-white bitmap with the 60 by
                        // 60 circle-cropped avatar as the logo, sized by the 0.2 factor.
                        return QRCodeUtil.createQRCodeBitmap(content, 300, 300,
                                "UTF-8", "H", "1",
                                Color.BLACK, Color.WHITE,
                                logoBitmap,
                                0.2f, null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap imgQR) throws Exception {

                        // Shows the finished code in a MineQrPop; a long press inside it hands the
                        // bitmap to mServiceClickListenerV when one is set.
                        MineQrPop insurancePop = new MineQrPop(mContext,
                                imgQR, new MineQrPop.OnLongClickListener() {
                            @Override
                            public void onClick(Bitmap bitmap1) {

                                if (mServiceClickListenerV != null) {
                                    mServiceClickListenerV.onQrClick(bitmap1);
                                }
                            }
                        });
                        insurancePop.showPopupWindow();

                    }
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * Sets the callback that receives the bitmap long-pressed in the QR popup; passing null turns
     * that action off.
     */
    public void setmServiceClickListenerV(OnServiceClickListener serviceClickListenerV) {
        mServiceClickListenerV = serviceClickListenerV;
    }
}
