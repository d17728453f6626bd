/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves.
 * The media picker is a device UI, so the stand-in is plain; see PictureSelector.
 * What the gallery offers (ofAll/ofImage/ofVideo; the app also marks LocalMedia mime types with
 * "1" for an image and "2" for a video) and the camera's picture format.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final String PNG = ".png";

    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
