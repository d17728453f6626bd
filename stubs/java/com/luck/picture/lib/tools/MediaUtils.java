/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves.
 * isLongImg: an image more than three times as tall as it is wide is shown in the scrolling
 * long-image view rather than fitted.
 */
package com.luck.picture.lib.tools;

public final class MediaUtils {

    private MediaUtils() {
    }

    public static boolean isLongImg(int width, int height) {
        return width > 0 && height > width * 3;
    }
}
