/*
 * Stand-in for SiliCompressor (com.iceteck.silicompressorr), which no registry serves.
 * Video compression is a device-level job (hardware codecs), so this is plain: compressVideo
 * copies the input unchanged into destinationDir under a new name and returns the copy's path;
 * width, height and bitrate are ignored. The callers delete the copy after uploading it, so a
 * copy is made rather than handing back the input.
 */
package com.iceteck.silicompressorr;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

public class SiliCompressor {

    private static volatile SiliCompressor sInstance;

    private final Context mContext;

    private SiliCompressor(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SiliCompressor with(Context context) {
        if (sInstance == null) {
            synchronized (SiliCompressor.class) {
                if (sInstance == null) {
                    sInstance = new SiliCompressor(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * @param videoFilePath a file path, or a content:// or file:// URI
     * @return the path of the copy in destinationDir
     * @throws URISyntaxException when there is no path to read
     */
    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight, int bitrate)
            throws URISyntaxException {
        if (TextUtils.isEmpty(videoFilePath)) {
            throw new URISyntaxException(String.valueOf(videoFilePath), "empty video path");
        }
        File dir = new File(destinationDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + destinationDir);
        }
        String extension = ".mp4";
        int dot = videoFilePath.lastIndexOf('.');
        if (dot >= 0 && dot > videoFilePath.lastIndexOf('/')) {
            extension = videoFilePath.substring(dot);
        }
        File out = new File(dir, "VIDEO_" + System.currentTimeMillis() + extension);
        try (InputStream in = open(videoFilePath); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            out.delete();
            throw new IllegalStateException("cannot copy " + videoFilePath, e);
        }
        return out.getAbsolutePath();
    }

    private InputStream open(String path) throws IOException {
        if (path.startsWith("content://")) {
            InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(path));
            if (in == null) {
                throw new IOException("no stream for " + path);
            }
            return in;
        }
        if (path.startsWith("file://")) {
            return new FileInputStream(Uri.parse(path).getPath());
        }
        return new FileInputStream(path);
    }
}
