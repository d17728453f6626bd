package com.qualeza.latte.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Draws QR codes with zxing.
 */
public final class QRCodeUtil {

    /**
     * @param characterSet         text encoding, e.g. "UTF-8"
     * @param errorCorrectionLevel "L", "M", "Q" or "H"
     * @param margin               quiet zone in modules
     * @return the code, or null when the content is empty or cannot be encoded
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrectionLevel, String margin,
                                            int colorBlack, int colorWhite) {
        if (EmptyUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            if (EmptyUtils.isNotEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (EmptyUtils.isNotEmpty(errorCorrectionLevel)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            if (EmptyUtils.isNotEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * The same code with a picture in the middle and, optionally, a picture for the dark modules.
     *
     * @param logoBitmap  drawn centred over the code, logoPercent of its width; null for none
     * @param logoPercent the logo's share of the code's width, 0 to 1
     * @param blackBitmap scaled to the code, its pixels paint the dark modules; null for colorBlack
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrectionLevel, String margin,
                                            int colorBlack, int colorWhite, Bitmap logoBitmap,
                                            float logoPercent, Bitmap blackBitmap) {
        final Bitmap code = createQRCodeBitmap(content, width, height, characterSet, errorCorrectionLevel,
                margin, colorBlack, colorWhite);
        if (code == null) {
            return null;
        }
        if (blackBitmap != null) {
            final Bitmap black = Bitmap.createScaledBitmap(blackBitmap, width, height, false);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (code.getPixel(x, y) == colorBlack) {
                        code.setPixel(x, y, black.getPixel(x, y));
                    }
                }
            }
        }
        if (logoBitmap != null && logoPercent > 0 && logoPercent < 1) {
            final int logoWidth = (int) (width * logoPercent);
            final int logoHeight = (int) (height * logoPercent);
            final Bitmap logo = Bitmap.createScaledBitmap(logoBitmap, logoWidth, logoHeight, true);
            final Canvas canvas = new Canvas(code);
            canvas.drawBitmap(logo, (width - logoWidth) / 2f, (height - logoHeight) / 2f, null);
        }
        return code;
    }
}
