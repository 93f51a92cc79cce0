/*
 * Encodes the text with ZXing into a bit matrix at the requested pixel size. Each set module is
 * painted in the given colour and each other pixel in opaque white, then the result is made into
 * an ARGB_8888 bitmap.
 */
package com.brivanix.kuaiya.ws.component.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes drawn in one colour on white, encoded by ZXing.
 */
public class QrCodeUtils {
    /**
     * Bitmap width and height in pixels when the caller gives no size.
     */
    private static final int DEFAULT_SIZE = 300;

    public static Bitmap createQrCode(String text, int color) {
        return createQrCode(text, color, DEFAULT_SIZE, DEFAULT_SIZE);
    }

    /**
     * Returns null when the text can't be encoded (an empty text, for one).
     */
    public static Bitmap createQrCode(String text, int color, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Keeps the quiet zone around the code to a single module.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major layout: pixel (x, y) sits at y * width + x, so a 300x300 code needs 90000
            // ints.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? color : 0xFFFFFFFF;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
