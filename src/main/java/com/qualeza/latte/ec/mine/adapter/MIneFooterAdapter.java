/*
 * Shows browsing footprints grouped into sections. Each header carries a time and a selection
 * flag, and each item wraps a MultipleItemEntity whose SELECTED field holds its own flag. Tapping
 * a header pushes its new state to every item of its section, and tapping an item recomputes its
 * header from the items around it. After either tap, changeDelegateAll scans the headers and posts
 * a "footer_all" MessageEvent on EventBus. When audit is off, an item shows a publish button that
 * opens the goods detail.
 */
package com.qualeza.latte.ec.mine.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;
import com.qualeza.latte.ec.mine.MineFooterItemFileds;
import com.qualeza.latte.ec.mine.delegate.MineFooterDelegate;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;
import com.joanzapata.iconify.widget.IconTextView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MIneFooterAdapter extends BaseSectionQuickAdapter<MineFooterSectionBean, BaseViewHolder> {

    /**
     * Held weakly, so once the delegate is collected get() returns null and the publish click does
     * nothing; setDelegate must run before any publish click, because mDelegate starts out null.
     */
    private WeakReference<MineFooterDelegate> mDelegate;
    public void setDelegate(MineFooterDelegate delegate) {
        mDelegate = new WeakReference<>(delegate);
    }

    public MIneFooterAdapter(int sectionHeadResId, int layoutResId, List<MineFooterSectionBean> data) {
        super(sectionHeadResId, layoutResId, data);
    }

    @Override
    protected void convertHead(final BaseViewHolder helper, final MineFooterSectionBean item) {
        IconTextView iconSelect = helper.getView(R.id.iconSelect);
        AppCompatTextView tvTime = helper.getView(R.id.tvTime);

        final String time = item.getTime();
        final boolean isSelect = item.isSelect();

        if (item.isAudit()){// 可以选择
            iconSelect.setVisibility(View.VISIBLE);
        }else{
            iconSelect.setVisibility(View.GONE);
        }
        if(isSelect){
            iconSelect.setTextColor(ContextCompat.getColor(mContext,R.color.ec_text_red_c20114));
        }else{
            iconSelect.setTextColor(ContextCompat.getColor(mContext,R.color.ec_gray_cdcdcd));
        }

        tvTime.setText(time);
        iconSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = item.isSelect();
                item.setSelect(!select);
                int position = helper.getAdapterPosition();
                // The header is flipped first; the loop then walks forward and writes the new
                // state into each item up to the next header or the end. With headers at 0 and 3
                // and items at 1, 2 and 4, tapping header 0 sets items 1 and 2 and stops at index
                // 3. Tapping header 3 sets item 4, and index is pushed to 5, past the end.
                int index = position;
                // apply the new state to every item of this section
                do {
                    if (index<mData.size()-1)
                        index++;
                    MultipleItemEntity t = mData.get(index).t;
                    if (t!=null)
                        t.setField(MineFooterItemFileds.SELECTED, !select);
                    if (index == mData.size()-1)
                        index++;
                } while (index<=mData.size()-1&&!mData.get(index).isHeader);
                // The count runs from the header to the row before index, so the header and all
                // its items rebind: 3 rows from 0, or 2 rows from 3, in the example above.
                notifyItemRangeChanged(helper.getAdapterPosition(),index - helper.getAdapterPosition());
                changeDelegateAll();
            }
        });
    }

    /**
     * Only headers count. all stays true only while every header is selected, and none only while
     * no header is; a mix leaves both false and the last branch posts false. A true event is
     * posted only when every header is selected.
     */
    private void changeDelegateAll() {
        boolean all = true;
        boolean none = true;
        for (MineFooterSectionBean bean : mData){
            if (bean.isHeader){
                if (!bean.isSelect())
                    all = false;
                else
                    none = false;
            }
        }
        if (all)
            EventBus.getDefault().post(new MessageEvent<>("footer_all",true));
        if (none)
            EventBus.getDefault().post(new MessageEvent<>("footer_all",false));
        if(all == none)
            EventBus.getDefault().post(new MessageEvent<>("footer_all",false));
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MineFooterSectionBean item) {

        AppCompatImageView ivImage = helper.getView(R.id.ivImage);
        AppCompatTextView tvTitle = helper.getView(R.id.tvTitle);
        AppCompatTextView tvTag = helper.getView(R.id.tvTag);
        AppCompatTextView tvIntro = helper.getView(R.id.tvIntro);
        AppCompatTextView tvPrice = helper.getView(R.id.tvPrice);
        AppCompatTextView tvPublish = helper.getView(R.id.tvPublish);
        AppCompatTextView tvFooter = helper.getView(R.id.tvFooter);
        AppCompatTextView split = helper.getView(R.id.split);
        LinearLayoutCompat layoutIcon = helper.getView(R.id.layoutIcon);
        final IconTextView iconSelect = helper.getView(R.id.iconSelect);

        // These unboxing casts need non-null values: PRICE as a Double, TAG and the three
        // footprint flags as Booleans, and GOODS_ID as an Integer.
        String image_url = (String) item.t.getField(CommonOb.MultipleFields.IMAGE_URL);
        String title = (String) item.t.getField(CommonOb.MultipleFields.TITLE);
        String text = (String) item.t.getField(CommonOb.MultipleFields.TEXT);
        double price = (double) item.t.getField(CommonOb.OrderItemFields.PRICE);
        boolean tag = (boolean) item.t.getField(CommonOb.MultipleFields.TAG);
        final boolean footer = (boolean) item.t.getField(MineFooterItemFileds.FOOTER);
        final boolean audit = (boolean) item.t.getField(MineFooterItemFileds.AUDIT);
        final boolean select = (boolean) item.t.getField(MineFooterItemFileds.SELECTED);
        final int goodId = (int) item.t.getField(CommonOb.MultipleFields.GOODS_ID);

        GlideApp.with(mContext).load(image_url + "?imageView2/1/w/350/h/350")//350 * 350
                .apply(ImageOptionUtils.getNormalOptions())
                .into(ivImage);

        tvTitle.setText(title);
        tvPrice.setText("￥" + price);
        tvIntro.setText(text);

        // Audit mode swaps the publish button for the select icon, so only one of the two is
        // visible in a row.
        if (audit){// 可以选择
            iconSelect.setVisibility(View.VISIBLE);
            tvPublish.setVisibility(View.GONE);
        }else{
            iconSelect.setVisibility(View.GONE);
            tvPublish.setVisibility(View.VISIBLE);
        }
        if(select){
            iconSelect.setTextColor(ContextCompat.getColor(mContext,R.color.ec_text_red_c20114));
        }else{
            iconSelect.setTextColor(ContextCompat.getColor(mContext,R.color.ec_gray_cdcdcd));
        }

        tvFooter.setVisibility(footer ? View.VISIBLE : View.GONE);
        split.setVisibility(footer ? View.GONE : View.VISIBLE);

        tvTag.setVisibility(tag ? View.VISIBLE : View.GONE);

        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate.get() != null)
                    mDelegate.get().startActivity(GoodDetailDelegate.newInstance(mContext, goodId));
            }
        });

        iconSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read from the entity at click time rather than from the captured
                // select, so a header tap made after this bind is taken into account.
                final boolean selected = (boolean) item.t.getField(MineFooterItemFileds.SELECTED);
                if (!selected) {// 原先没有选中 ， 点击之后选中
                    iconSelect.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114));
                } else {// 取消选择
                    iconSelect.setTextColor(ContextCompat.getColor(mContext, R.color.ec_gray_cdcdcd));
                }
                item.t.setField(MineFooterItemFileds.SELECTED, !selected);//反转选择分组下的header ，如果有未选择的，就为未选择

                // The backward walk starts at the row above and stops on the section header,
                // leaving sectionPosition there. Every earlier item must already equal the new
                // state, !selected, for the header to stay selected.
                int sectionPosition = helper.getAdapterPosition() - 1;
                int index = helper.getAdapterPosition() + 1;
                boolean sectionSelect = true;
                boolean isSectionSelect = true;
                // deselecting any item of its section clears the header
                if (selected) {
                    isSectionSelect = false;
                    sectionSelect = false;
                }
                while (!mData.get(sectionPosition).isHeader) {
                    MultipleItemEntity t = mData.get(sectionPosition).t;
                    if (t != null) {
                        boolean itemSelect = (boolean) t.getField(MineFooterItemFileds.SELECTED);
                        /* 点击Item之后，不能选中 , 该分组不能选中 */
                        if (itemSelect != !selected) {
                            isSectionSelect = false;
                            sectionSelect = false;
                        }
                    }
                    sectionPosition--;
                }

                // The forward scan runs only when selecting, and a differing item sets
                // sectionSelect to the header's current flag. With items A, B and C and an
                // unselected header, tapping B while A and C are selected finds both equal to true
                // and selects the header.
                if (isSectionSelect) {
                    while (index < mData.size() && !mData.get(index).isHeader) {
                        MultipleItemEntity t = mData.get(index).t;
                        if (t != null) {
                            boolean itemSelect = (boolean) t.getField(MineFooterItemFileds.SELECTED);
                            /* 点击Item之后，不能选中 , 该分组不能选中 */
                            if (itemSelect != !selected) {
                                sectionSelect = mData.get(sectionPosition).isSelect();
                            }
                        }
                        index++;
                    }
                }

                // Only the header row is refreshed here; the tapped item's colour was already set
                // directly on its icon.
                mData.get(sectionPosition).setSelect(sectionSelect);
                notifyItemChanged(sectionPosition);

                changeDelegateAll();
            }
        });
    }
}
