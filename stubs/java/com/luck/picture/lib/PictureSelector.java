/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves.
 * The media picker (gallery, camera, crop, compression) is a device UI, so this is plain:
 * forResult opens nothing and only records the request in PictureSelectionConfig.getInstance()
 * (requestCode, chooseMode, selectionMode, maxSelectNum, isCompress, enableCrop). The pick is
 * answered by delivering an Intent to the screen's onActivityResult with the chosen files as an
 * ArrayList<LocalMedia> under EXTRA_RESULT_SELECTION:
 *     Intent data = new Intent().putParcelableArrayListExtra(PictureSelector.EXTRA_RESULT_SELECTION, list);
 * obtainMultipleResult(data) reads that list back. openExternalPreview really shows pictures;
 * see PictureSelectionModel.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Intent extra holding the picked ArrayList<LocalMedia>. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Starts a gallery request for PictureMimeType.ofAll(), ofImage() or ofVideo(). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(mActivity, chooseMode);
    }

    /** Starts a preview request with the given picker theme. */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(mActivity, 0).themeStyle(themeStyleId);
    }

    /** The picked files in a result Intent; empty when there are none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            ArrayList<LocalMedia> list = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
            if (list != null) {
                return list;
            }
        }
        return new ArrayList<>();
    }
}
