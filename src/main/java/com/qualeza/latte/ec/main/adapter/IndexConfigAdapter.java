/*
 * Binds a list of config blocks, each showing one, two or three rounded images drawn from the
 * children in the item's LIST field. init maps six view types to layouts, and convert dispatches
 * on the holder's view type. The style helpers load the Nth child's IMAGE_URL into the Nth image
 * view with Glide, using a center crop and a 10pt corner radius converted to pixels. Tapping an
 * image passes that child to NavigationUtil.redirtNewRuleConfig. The two-image and three-image
 * types share helpers that differ only in the view IDs passed in.
 */
package com.qualeza.latte.ec.main.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.config.NavigationUtil;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class IndexConfigAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {
    public IndexConfigAdapter(List<MultipleItemEntity> data) {
        super(data);
        // init runs in the constructor so every type code is mapped to a layout before any row is
        // created.
        init();
    }

    private void init() {
        // Each code registered here has a matching case in convert; a code added here without one
        // would be inflated but left unbound.
        addItemType(70001, R.layout.view_special_style_1);
        addItemType(70002, R.layout.view_special_style_2_1);
        addItemType(70003, R.layout.view_special_style_2_2);
        addItemType(70004, R.layout.view_special_style_3_1);
        addItemType(70005, R.layout.view_special_style_3_2);
        addItemType(70006, R.layout.view_special_style_3_3);
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        // Any view type not listed below falls to default and binds nothing.
        switch (helper.getItemViewType()) {
            case 70001:
                //样式1
                showConfig_1(helper, item);
                break;
            case 70002:
                showConfig_2_1(helper, item);
                break;
            case 70003:
                showConfig_2_2(helper, item);
                break;
            case 70004:
                showConfig_3_1(helper, item);
                break;
            case 70005:
                showConfig_3_2(helper, item);
                break;
            case 70006:
                showConfig_3_3(helper, item);
                break;

            default:
                break;
        }
    }

    private void showConfig_1(MultipleViewHolder helper, MultipleItemEntity item) {
        AppCompatImageView img = (AppCompatImageView) helper.getView(R.id.style_one);

        // Unchecked cast: LIST is expected to hold the child MultipleItemEntity objects, and it
        // may be null.
        List<MultipleItemEntity> childList = (List<MultipleItemEntity>) item.getField(CommonOb.MultipleFields.LIST);

        // A null LIST counts as empty. Returning early clears the image and the listener first,
        // so the view keeps nothing a recycled row last gave it.
        int size = childList == null ? 0 : childList.size();
        if (size == 0) {
            GlideApp.with(mContext).clear(img);
            img.setImageDrawable(null);
            img.setOnClickListener(null);
            return;
        }

        // Only the first child is shown; any further children are ignored.
        MultipleItemEntity item_child = childList.get(0);
        String image_url = item_child.getField(CommonOb.MultipleFields.IMAGE_URL);

        // pt2px converts 10 pt into pixels for this context, and the rounded corners are applied
        // after the center crop.
        GlideApp.with(mContext)
                .load(image_url)
                .apply(ImageOptionUtils.getNormalOptions()
                        .transforms(new CenterCrop(),
                                new RoundedCorners(AutoSizeUtils.pt2px(mContext, 10))))
                .into(img);
        // Each bind replaces the listener, so a recycled view navigates to the child it was most
        // recently bound to.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtil.redirtNewRuleConfig(mContext, item_child);
            }
        });
    }

    private void showConfig_2_1(MultipleViewHolder helper, MultipleItemEntity item) {
        // Types 2_1 and 2_2 bind the same two view IDs; they differ only in the layout init
        // registers for their type.
        showConfigStyle2(helper, item, R.id.style_t_one, R.id.style_t_two);
    }

    private void showConfig_2_2(MultipleViewHolder helper, MultipleItemEntity item) {
        showConfigStyle2(helper, item, R.id.style_t_one, R.id.style_t_two);
    }

    private void showConfig_3_1(MultipleViewHolder helper, MultipleItemEntity item) {
        // All three 3_x variants use the same three view IDs, and the layout registered in init
        // sets the arrangement.
        showStyleConfig3(helper, item, R.id.style_th_one,
                R.id.style_th_two,
                R.id.style_th_th);
    }

    private void showConfig_3_2(MultipleViewHolder helper, MultipleItemEntity item) {
        showStyleConfig3(helper, item, R.id.style_th_one,
                R.id.style_th_two,
                R.id.style_th_th);
    }

    private void showConfig_3_3(MultipleViewHolder helper, MultipleItemEntity item) {
        showStyleConfig3(helper, item, R.id.style_th_one,
                R.id.style_th_two,
                R.id.style_th_th);
    }

    private void showConfigStyle2(MultipleViewHolder helper,
                                  MultipleItemEntity item,
                                  int imgId01,
                                  int imgId02) {
        // Children map by index: child 0 goes to imgId01 and child 1 to imgId02.
        List<MultipleItemEntity> childList = (List<MultipleItemEntity>) item.getField(CommonOb.MultipleFields.LIST);

        AppCompatImageView style_site_one = (AppCompatImageView) helper.getView(imgId01);
        AppCompatImageView style_site_two = (AppCompatImageView) helper.getView(imgId02);

        int size2 = childList == null ? 0 : childList.size();
        // With fewer than two children the method returns before touching either view, leaving
        // their images and listeners as they were; children beyond the second are not shown.
        if (size2 < 2) {
            return;
        }

        final MultipleItemEntity item_child01 = childList.get(0);
        final MultipleItemEntity item_child02 = childList.get(1);

        String image_url01 = item_child01.getField(CommonOb.MultipleFields.IMAGE_URL);
        String image_url02 = item_child02.getField(CommonOb.MultipleFields.IMAGE_URL);

        // Each image gets its own Glide request with identical options: center crop, then 10pt
        // rounded corners.
        GlideApp.with(mContext)
                .load(image_url01)
                .apply(ImageOptionUtils.getNormalOptions()
                        .transforms(new CenterCrop(),
                                new RoundedCorners(AutoSizeUtils.pt2px(mContext, 10))))
                .into(style_site_one);

        GlideApp.with(mContext)
                .load(image_url02)
                .apply(ImageOptionUtils.getNormalOptions()
                        .transforms(new CenterCrop(),
                                new RoundedCorners(AutoSizeUtils.pt2px(mContext, 10))))
                .into(style_site_two);

        // The final locals capture each child, so tapping an image opens the child whose image it
        // shows.
        style_site_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtil.redirtNewRuleConfig(mContext, item_child01);
            }
        });

        style_site_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtil.redirtNewRuleConfig(mContext, item_child02);
            }
        });
    }

    private void showStyleConfig3(MultipleViewHolder helper,
                                  MultipleItemEntity item,
                                  int imgId_01,
                                  int imgId_02,
                                  int imgId_03) {
        // Children 0, 1 and 2 map in order to imgId_01, imgId_02 and imgId_03.
        List<MultipleItemEntity> childList = (List<MultipleItemEntity>) item.getField(CommonOb.MultipleFields.LIST);

        AppCompatImageView style_site_one = (AppCompatImageView) helper.getView(imgId_01);
        AppCompatImageView style_site_two = (AppCompatImageView) helper.getView(imgId_02);
        AppCompatImageView style_site_th = (AppCompatImageView) helper.getView(imgId_03);

        int size3 = childList == null ? 0 : childList.size();
        // At least three children are needed; with fewer, the method returns without changing any
        // of the three views, and children beyond the third are not shown.
        if (size3 < 3) {
            return;
        }

        final MultipleItemEntity item_child01 = childList.get(0);
        final MultipleItemEntity item_child02 = childList.get(1);
        final MultipleItemEntity item_child03 = childList.get(2);

        String image_url01 = item_child01.getField(CommonOb.MultipleFields.IMAGE_URL);
        String image_url02 = item_child02.getField(CommonOb.MultipleFields.IMAGE_URL);
        String image_url03 = item_child03.getField(CommonOb.MultipleFields.IMAGE_URL);

        GlideApp.with(mContext)
                .load(image_url01)
                .apply(ImageOptionUtils.getNormalOptions()
                        .transforms(new CenterCrop(),
                                new RoundedCorners(AutoSizeUtils.pt2px(mContext, 10))))
                .into(style_site_one);

        GlideApp.with(mContext)
                .load(image_url02)
                .apply(ImageOptionUtils.getNormalOptions()
                        .transforms(new CenterCrop(),
                                new RoundedCorners(AutoSizeUtils.pt2px(mContext, 10))))
                .into(style_site_two);

        GlideApp.with(mContext)
                .load(image_url03)
                .apply(ImageOptionUtils.getNormalOptions()
                        .transforms(new CenterCrop(),
                                new RoundedCorners(AutoSizeUtils.pt2px(mContext, 10))))
                .into(style_site_th);


        // Each listener holds its own child, so the three images navigate independently of one
        // another.
        style_site_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtil.redirtNewRuleConfig(mContext, item_child01);
            }
        });

        style_site_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtil.redirtNewRuleConfig(mContext, item_child02);
            }
        });

        style_site_th.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtil.redirtNewRuleConfig(mContext, item_child03);
            }
        });
    }

}
