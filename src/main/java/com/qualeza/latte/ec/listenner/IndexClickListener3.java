/*
 * Routes taps on index-list rows and their child views to statistics logging and navigation. Each
 * handler reads the tapped MultipleItemEntity from the adapter. Most then record an event through
 * the delegate's addCollection, with the current time and the configured user ID. After that they
 * open a goods-detail page, open the "/share/platform" route, run a SKU check or reload part of
 * the list. The delegate is held weakly, and each call on it sits inside a null check, so those
 * actions are skipped once it is gone. Row taps branch on the adapter's view type, and child taps
 * branch on the tapped view's ID.
 */
package com.qualeza.latte.ec.listenner;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;
import com.qualeza.latte.ec.main.delegate.IndexDelegate3;
import com.qualeza.latte.ec.statistic.DataCoverUtil;
import com.qualeza.latte.ec.statistic.action.StatisticAction;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.EmptyUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class IndexClickListener3 extends SimpleClickListener {

    /**
     * Weak reference, so this listener does not keep the delegate reachable; get() returns null
     * once the delegate has been collected, which the null checks below rely on.
     */
    private WeakReference<IndexDelegate3> DELEGATE = null;

    public IndexClickListener3(IndexDelegate3 delegate) {
        DELEGATE = new WeakReference<>(delegate);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast assumes every item in the adapter is a MultipleItemEntity.
        MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
        // View type chooses the branch; types other than 8, 104 and 9 fall to default and do
        // nothing.
        int itemType = adapter.getItemViewType(position);
        switch (itemType) {
            case 8:
                //添加统计
                int goodsId = entity.getField(CommonOb.MultipleFields.ID);
                // Logs the click under "index_goods", then opens detail with only the goods ID
                // taken from the ID field.
                if (DELEGATE.get() != null) {
                    DELEGATE.get().addCollection("index_goods", StatisticAction.ACTION_CLICK,
                            DataCoverUtil.coverToJson_byId(entity),
                            TimeUtils.getNowMills(),
                            Latte.getConfiguration(ConfigKeys.USERID));
                    DELEGATE.get().startActivity(GoodDetailDelegate.newInstance(view.getContext(), goodsId));
                }
                break;
            case 104:
                //限时推荐
                int seckill_goods_id = entity.getField(CommonOb.MultipleFields.GOODS_ID);
                // The activity ID comes from the ORDER_ID field and goes to the detail page
                // together with the GOODS_ID value and an empty string; this click is logged under
                // "index_seckill_goods".
                int activity_id = entity.getField(CommonOb.MultipleFields.ORDER_ID);
                if (DELEGATE.get() != null) {
                    DELEGATE.get().addCollection("index_seckill_goods", StatisticAction.ACTION_CLICK,
                            DataCoverUtil.coverToJson_byId(entity),
                            TimeUtils.getNowMills(),
                            Latte.getConfiguration(ConfigKeys.USERID));

                    DELEGATE.get().startActivity(GoodDetailDelegate.newInstance(view.getContext(),
                            seckill_goods_id, activity_id, ""));
                }
                break;
            case 9:
                int id = entity.getField(CommonOb.MultipleFields.ID);
                // Only an ID of exactly 12 posts a "sort" event with value -1 on the default
                // EventBus; any other ID does nothing, and this branch never touches the delegate.
                if (id == 12) {
                    EventBus.getDefault().post(new MessageEvent<>("sort", -1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // For tvBtn the button's trimmed text decides the action: text containing "分享" shares,
        // while any other text, or a view that is not an AppCompatTextView, opens goods detail.
        if (view.getId() == R.id.tvBtn) {
            boolean isShare = false;
            if (view instanceof AppCompatTextView) {
                AppCompatTextView textView = (AppCompatTextView) view;
                String content = textView.getText().toString().trim();
                if (content.contains("分享")) {
                    isShare = true;
                    //我来分享
                    if (DELEGATE.get() != null) {
                        MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
                        int goodsId = entity.getField(CommonOb.MultipleFields.GOODS_ID);

                        // The fully qualified TimeUtils is the project's own class, because the
                        // simple name resolves to the imported blankj one. This share sends the
                        // GOODS_ID field to the share route.
                        DELEGATE.get().addCollection("goods_detail", StatisticAction.ACTION_SHARE,
                                DataCoverUtil.coverToJson_byId( entity),
                                com.qualeza.latte.util.TimeUtils.getNowMills(),
                                Latte.getConfiguration(ConfigKeys.USERID));

                        ARouter.getInstance().build("/share/platform")
                                .withInt("id", goodsId)
                                .navigation();

                    }
                } else {
                    isShare = false;
                }
            }

            // Sharing was already handled above, so this branch has nothing left to do.
            if (isShare) {

            } else {
                //跳转商品详情
                MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
                int IS_SUBSCRIBE = entity.getField(CommonOb.GoodFields.IS_SET_SUBSCRIBE);
                int GOOD_SALE_TYPE = entity.getField(CommonOb.GoodFields.GOODS_SALE_TYPE);
                int LASTNUMBER = entity.getField(CommonOb.IndexFields.LASTNUMBER);
                int goodsId = entity.getField(CommonOb.MultipleFields.GOODS_ID);


                if (DELEGATE.get() != null) {
                    // Detail opens with the GOODS_ID field, and no statistics event is recorded on
                    // this path.
                    DELEGATE.get().startActivity(GoodDetailDelegate.newInstance(view.getContext(), goodsId));
                }
            }
        } else if (view.getId() == R.id.iconAddCart) {
            boolean isShare = false;
            if (view instanceof AppCompatImageView) {
                AppCompatImageView appCompatImageView = (AppCompatImageView) view;
                Object tag = appCompatImageView.getTag();
                // A non-empty tag turns the icon into a share button; without a tag, or when the
                // view is not an AppCompatImageView, the tap adds to cart.
                if (EmptyUtils.isNotEmpty(tag)) {
                    isShare = true;
                } else {
                    isShare = false;
                }
            }
            if (isShare) {
                if (DELEGATE.get() != null) {
                    //我来分享
                    MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
                    int id = entity.getField(CommonOb.MultipleFields.ID);

                    DELEGATE.get().addCollection("goods_detail", StatisticAction.ACTION_SHARE,
                            DataCoverUtil.coverToJson_byId( entity),
                            com.qualeza.latte.util.TimeUtils.getNowMills(),
                            Latte.getConfiguration(ConfigKeys.USERID));

                    // This share passes the ID field, not GOODS_ID as the tvBtn share does.
                    ARouter.getInstance().build("/share/platform")
                            .withInt("id", id)
                            .navigation();

                }
            } else {
                if (DELEGATE.get() != null) {

                    MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
                    int id = entity.getField(CommonOb.MultipleFields.ID);
                    int goodsId = entity.getField(CommonOb.MultipleFields.GOODS_ID);

                    // Add-to-cart logs a quantity of 1, then asks the delegate to check the SKU
                    // for this ID, goods ID and quantity 1.
                    DELEGATE.get().addCollection("index_goods", StatisticAction.ACTION_ADD_CARD,
                            DataCoverUtil.coverToJson_actionAddCard(entity, 1),
                            TimeUtils.getNowMills(),
                            Latte.getConfiguration(ConfigKeys.USERID));

                    DELEGATE.get().checkSku(id, goodsId, 1);

                }
            }

        } else if (view.getId() == R.id.layoutShare) {
            if (DELEGATE.get() != null) {
                //我来分享
                MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
                int id = entity.getField(CommonOb.MultipleFields.ID);

                DELEGATE.get().addCollection("goods_detail", StatisticAction.ACTION_SHARE,
                        DataCoverUtil.coverToJson_byId( entity),
                        com.qualeza.latte.util.TimeUtils.getNowMills(),
                        Latte.getConfiguration(ConfigKeys.USERID));

                // layoutShare always shares: it logs the same "goods_detail" share event and
                // passes the ID field.
                ARouter.getInstance().build("/share/platform")
                        .withInt("id", id)
                        .navigation();

            }
        } else if (view.getId() == R.id.tvNew) {
            MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
            int status = entity.getField(CommonOb.MultipleFields.STATUS);
            // A status of 1 marks this tab as already selected, so tapping it again does nothing.
            // The new status is written back to the row before the delegate is checked.
            if (status != 1) {
                entity.setField(CommonOb.MultipleFields.STATUS, 1);
                adapter.setData(position, entity);
                //加载更多
                if (null != DELEGATE.get()) {
                    // The load-last flag is false for this tab and true for tvTeam, pairing with
                    // getGusseLove here and getGusseLove_Last there.
                    DELEGATE.get().setLoadLast(false);
                    int size = adapter.getData().size();
                    int X = 0;
                    // Computes where new rows start and how many rows follow the tapped one.
                    // Example: with 10 rows, a tap at 3 gives position 4 and X 6, while a tap on
                    // the last row (9) leaves position 9 and X 0.
                    if (position < size - 1) {
                        position++;
                        X = size - position;
                    }
                    adapter.setNewData(adapter.getData());
                    DELEGATE.get().getGusseLove(1, position, X);
                }
            }
        } else if (view.getId() == R.id.tvTeam) {
            MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
            int status = entity.getField(CommonOb.MultipleFields.STATUS);
            // Mirrors the tvNew branch with status 2, the flag set to true and the other loader;
            // the position and X arithmetic is the same.
            if (status != 2) {
                entity.setField(CommonOb.MultipleFields.STATUS, 2);
                adapter.setData(position, entity);
                //加载更多
                if (null != DELEGATE.get()) {
                    DELEGATE.get().setLoadLast(true);
                    int size = adapter.getData().size();
                    int X = 0;
                    if (position < size - 1) {
                        position++;
                        X = size - position;
                    }
                    adapter.setNewData(adapter.getData());
                    DELEGATE.get().getGusseLove_Last(1, position, X);
                }
            }
        }
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
