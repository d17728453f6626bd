package com.qualeza.latte.ec.detail;

import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.List;

/**
 * The taps of the goods detail page (GoodDetailDelegate), by row of its list: the banner opens
 * the picture shown in a big preview, the spec row opens the spec choice, the params row the
 * params dialog, the group rows the open groups; the collect control of a bargain row and the
 * bottom bar's 收藏 item collect or uncollect the good, following what they show.
 */
public class GoodDetailClickListener extends SimpleClickListener {

    private static final String COLLECTED = "已收藏";

    private final GoodDetailDelegate DELEGATE;
    /**
     * 1 when the good is bought with an exchange coupon (GOOD_TYPE_COUPON); its spec row opens the
     * same spec choice, which then offers 立即兑换.
     */
    private int is_coupon_convert = 0;
    /**
     * True on a group-buy page, whose group rows (601, 604) open the groups being formed.
     */
    private boolean isPt = false;

    public GoodDetailClickListener(GoodDetailDelegate delegate) {
        this.DELEGATE = delegate;
        delegate.findViewById(R.id.layout_good_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (COLLECTED.contentEquals(DELEGATE.mTvCollect.getText())) {
                    DELEGATE.removeCollect();
                } else {
                    DELEGATE.addCollect();
                }
            }
        });
    }

    public void setIs_coupon_convert(int is_coupon_convert) {
        this.is_coupon_convert = is_coupon_convert;
    }

    public void setPt(boolean pt) {
        isPt = pt;
    }

    /**
     * Shows the collect state in the bottom bar: the one the detail reply gave, or the one after
     * addCollect or removeCollect.
     */
    public void setCollect(boolean collect) {
        DELEGATE.mTvCollect.setText(collect ? COLLECTED : "收藏");
        DELEGATE.mIconCollect.setText(collect ? "{icon-61c}" : "{icon-61b}");
        DELEGATE.mIconCollect.setTextColor(collect ? 0xFFFFBB0D : 0xFF424242);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final MultipleItemEntity entity = (MultipleItemEntity) adapter.getData().get(position);
        switch (entity.getItemType()) {
            case 4:
                showBannerImage(entity, view);
                break;
            case 56:
                DELEGATE.showStandardDialog();
                break;
            case 57:
                DELEGATE.showParams(entity);
                break;
            case 58:
                DELEGATE.scrollToComment();
                break;
            case 601:
            case 604:
                if (isPt) {
                    DELEGATE.getPTMember();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The picture of the banner page on screen, big; a video page plays in place instead.
     */
    private void showBannerImage(MultipleItemEntity entity, View row) {
        final List<MultipleItemEntity> banners = entity.getField(CommonOb.MultipleFields.BANNERS);
        final ConvenientBanner banner = row.findViewById(R.id.banner_recycler_item);
        if (banners == null || banner == null || banners.isEmpty()) {
            return;
        }
        final MultipleItemEntity page = banners.get(Math.min(banner.getCurrentItem(), banners.size() - 1));
        if (page.getItemType() != 72) {
            DELEGATE.showImageBig((String) page.getField(CommonOb.MultipleFields.IMAGE_URL), row);
        }
    }

    @Override
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final MultipleItemEntity entity = (MultipleItemEntity) adapter.getData().get(position);
        final int id = view.getId();
        if (id == R.id.layoutCollect || id == R.id.iconCollect) {
            // 砍价商品标题行的收藏
            final boolean collected = Boolean.TRUE.equals(entity.getField(CommonOb.GoodFields.COLLECTED));
            if (collected) {
                DELEGATE.removeCollect();
            } else {
                DELEGATE.addCollect();
            }
            entity.setField(CommonOb.GoodFields.COLLECTED, !collected);
        } else if (id == R.id.layoutStandard || id == R.id.tvGo) {
            if (isPt) {
                DELEGATE.getPTMember();
            }
        }
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
