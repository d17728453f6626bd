package mall.jzwp.live.util;

import android.text.TextUtils;

/**
 * Image addresses of the live pages, cut to the size they are shown at by the image CDN's
 * (Qiniu-style) processing suffix.
 */
public final class CutUtil {

    private CutUtil() {
    }

    /**
     * The address of a size x size square crop of the picture, e.g. "a.jpg" with 200 gives
     * "a.jpg?imageView2/1/w/200/h/200". An empty address, or one that already carries a query,
     * is returned as it is.
     */
    public static String configPicWithSuffix(String url, int size) {
        if (TextUtils.isEmpty(url) || url.contains("?")) {
            return url;
        }
        return url + "?imageView2/1/w/" + size + "/h/" + size;
    }
}
