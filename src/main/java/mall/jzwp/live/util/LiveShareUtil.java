package mall.jzwp.live.util;

import android.graphics.Bitmap;

import com.qualeza.latte.ec.config.util.ShareUtil;

/**
 * Shares a live poster with WeChat friends (the chat session), through the app's WeChat API.
 */
public final class LiveShareUtil {

    private LiveShareUtil() {
    }

    public static void shareBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ShareUtil.shareBitmap(bitmap, ShareUtil.TYPE_SESSION);
    }
}
