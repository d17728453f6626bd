/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves.
 * Where a SubsamplingScaleImageView starts: the scale (raised to the view's minimum scale when
 * smaller) and the source point to centre on (clamped to the edges, so (0, 0) starts at the top
 * left). The orientation is not used: pictures are drawn as decoded.
 */
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {

    private final float scale;
    private final PointF center;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center == null ? new PointF(0, 0) : new PointF(center.x, center.y);
    }

    float getScale() {
        return scale;
    }

    PointF getCenter() {
        return center;
    }
}
