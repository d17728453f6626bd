package com.qualeza.latte;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.qualeza.latte.util.log.LatteLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a share poster to the public Pictures folder, in a subfolder named after the app (the
 * folder the settings page counts as cache and clears), and tells the media scanner about it.
 */
public class ShareBitmapLayout {

    private final Context mContext;

    public ShareBitmapLayout(Context context) {
        mContext = context;
    }

    /**
     * Writes the bitmap as a JPEG named after the picture it was made from and the time, and
     * returns the file's path, or "" when it could not be written.
     */
    public String createShareFileByUtil(Bitmap bitmap, String imageUrl) {
        if (bitmap == null) {
            return "";
        }
        final File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsoluteFile(), AppUtils.getAppName());
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        final String name = (TextUtils.isEmpty(imageUrl) ? "share" : "share_" + Math.abs(imageUrl.hashCode()))
                + "_" + System.currentTimeMillis() + ".jpg";
        final File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            LatteLogger.d("ShareBitmapLayout", e.getMessage());
            return "";
        }
        MediaScannerConnection.scanFile(mContext, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }
}
