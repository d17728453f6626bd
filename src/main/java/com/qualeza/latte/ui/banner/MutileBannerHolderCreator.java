package com.qualeza.latte.ui.banner;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

/**
 * Makes a MutileBannerHolder for each page of a goods banner (pictures and a video).
 */
public class MutileBannerHolderCreator implements CBViewHolderCreator<MutileBannerHolder> {

    @Override
    public MutileBannerHolder createHolder() {
        return new MutileBannerHolder();
    }
}
