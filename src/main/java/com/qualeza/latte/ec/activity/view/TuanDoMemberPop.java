/*
 * Shows a closable popup whose list is driven by the nested MemberAdapter, with an optional loader
 * that the owner sets after construction. Control runs in a loop: the list's load-more trigger
 * calls the loader, the owner appends rows to the shared list and then calls the adapter's
 * completion method, which redraws everything before updating the footer. Each bind draws the
 * avatar, name, highlighted missing count, countdown and button. The adapter keeps a deadline per
 * row object so countdowns keep running across rebinds, and the button builds the link at tap time
 * and puts it on the clipboard.
 */
package com.qualeza.latte.ec.activity.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.hjq.toast.ToastUtils;
import com.joanzapata.iconify.widget.IconTextView;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.ec.ApiMethod;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述：正在拼团。The groups of a group-buy good still being formed (rows of type 605: CF.ID group
 * id, CF.NUMBER people missing, CF.TIME ms left, NAME and IMAGE_URL of the starter, GOODS_ID the
 * group_sn, STATUS 1 when the user is in it), a page at a time: the owner appends each page to
 * the list it passed in and calls madapter.loadMoreComplete() or loadMoreEnd(); reaching the end
 * of the list asks the InnerLoaderMore for the next. A row's button copies the group's invite
 * link, to join it ("去参团") or to bring friends in ("去邀请").
 */
public class TuanDoMemberPop extends BasePopupWindow {

    /**
     * Public so the owner can call loadMoreComplete() or loadMoreEnd() on it after appending a
     * page.
     */
    public final MemberAdapter madapter;
    /**
     * Stays null until setInnerLoaderMore is called; load-more requests made before then are
     * dropped.
     */
    private InnerLoaderMore mInnerLoaderMore;

    public TuanDoMemberPop(Context context, List<MultipleItemEntity> members) {
        super(context);
        IconTextView iconClose = findViewById(R.id.iconClose);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        madapter = new MemberAdapter(members);
        recyclerView.setAdapter(madapter);
        // Bound to this RecyclerView, so the trigger fires when the list is scrolled to its end.
        madapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mInnerLoaderMore != null) {
                    mInnerLoaderMore.loadMore();
                }
            }
        }, recyclerView);
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setInnerLoaderMore(InnerLoaderMore innerLoaderMore) {
        this.mInnerLoaderMore = innerLoaderMore;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_tuan_do_member);
    }

    public interface InnerLoaderMore {
        void loadMore();
    }

    public static class MemberAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

        /**
         * Deadlines keyed by object identity rather than equals, so two rows with equal fields
         * still get separate deadlines; a row object that is replaced starts its countdown again
         * from its TIME.
         */
        private final Map<MultipleItemEntity, Long> mEndTimes = new IdentityHashMap<>();

        MemberAdapter(List<MultipleItemEntity> data) {
            super(R.layout.item_tuan_do_member, data);
        }

        /**
         * The rows of the page were appended to the list by its owner: show them too.
         */
        @Override
        public void loadMoreComplete() {
            // The owner added rows to the list directly, so the adapter was never told about them;
            // the full refresh makes them appear before the footer state changes.
            notifyDataSetChanged();
            super.loadMoreComplete();
        }

        @Override
        public void loadMoreEnd() {
            notifyDataSetChanged();
            super.loadMoreEnd();
        }

        @Override
        protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
            final AppCompatImageView ivAvatar = helper.getView(R.id.ivAvatar);
            final AppCompatTextView tvPerson = helper.getView(R.id.tvPerson);
            final AppCompatTextView tvGo = helper.getView(R.id.tvGo);
            final CountdownView countdownView = helper.getView(R.id.countdownView);
            // These three fields are unboxed to primitives, so each row must carry NUMBER, TIME
            // and STATUS.
            final int number = item.getField(CommonOb.CommonFields.NUMBER);
            final long time = item.getField(CommonOb.CommonFields.TIME);
            final int joined = item.getField(CommonOb.MultipleFields.STATUS);
            final String groupSn = item.getField(CommonOb.MultipleFields.GOODS_ID);

            GlideApp.with(mContext)
                    .load((String) item.getField(CommonOb.MultipleFields.IMAGE_URL))
                    .apply(ImageOptionUtils.getCircleAvatarOptions())
                    .into(ivAvatar);
            helper.setText(R.id.tvName, (String) item.getField(CommonOb.MultipleFields.NAME));
            final String person = String.format(mContext.getString(R.string.pt_person_diff), String.valueOf(number));
            final SpannableString span = new SpannableString(person);
            // For a text like "还差12人", "差" is at index 1, so offset is 2 and the span covers index
            // 2 to 4, the two digits; with no "差" in the text, indexOf gives -1 and the span
            // starts at 0.
            final int offset = person.indexOf("差") + 1;
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114)),
                    offset, offset + String.valueOf(number).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvPerson.setText(span);
            // First bind: deadline = now + TIME; for example, TIME 60000 bound at elapsed
            // 1,000,000 gives 1,060,000, and a rebind at 1,020,000 leaves 40000. elapsedRealtime
            // is unaffected by wall-clock changes.
            Long endTime = mEndTimes.get(item);
            if (endTime == null) {
                endTime = SystemClock.elapsedRealtime() + time;
                mEndTimes.put(item, endTime);
            }
            final long left = endTime - SystemClock.elapsedRealtime();
            // A group whose time has run out shows a stopped countdown instead of a negative one.
            if (left > 0) {
                countdownView.start(left);
            } else {
                countdownView.stop();
            }
            // STATUS 0 means not joined; any other value shows the invite label.
            tvGo.setText(joined == 0 ? "去参团" : "去邀请");
            tvGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is assembled at tap time from the configured host, the share path
                    // and this row's group_sn.
                    final String link = Latte.getConfiguration(ConfigKeys.API_HOST) + ApiMethod.SHARE_TUAN_JOIN + groupSn;
                    final ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("拼团链接", link));
                    ToastUtils.show(joined == 0 ? "拼团链接已复制，打开即可参团" : "拼团链接已复制，快去邀请好友吧");
                }
            });
        }
    }
}
