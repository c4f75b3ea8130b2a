/*
 * Encodes "text" as a UTF-8 QR code with ZXing, draws it as black and white ARGB pixels and saves
 * it as PNG at "path", creating parent directories. "size" defaults to 400 and sets both sides;
 * text and path are required, and any failure returns error.
 */
package com.fenrelia.handlers.qrcode0600;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenrelia.handlers.H0000;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * 生成二维码图片（PNG）并保存
 * <p>
 * 参数：json {"text":"https://...","size":400,"path":"/sdcard/FENRELIA/qr.png"}
 */
public class QRCodeCreate_602 extends H0000 {

    @Override
    protected String tick(String param) {
        JSONObject jsonObject = str2Json(param);
        String text = getJValue(jsonObject, "text", "");
        int size = getIValue(jsonObject, "size", 400);
        String path = getJValue(jsonObject, "path", "");
        if ("".equals(text) || "".equals(path)) {
            return error();
        }

        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            // The matrix can be larger than requested when the code needs more room than size
            // gives, so the bitmap follows the matrix dimensions rather than size.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: with width 400, the module at x 3, y 2 lands at index 2 *
                    // 400 + 3 = 803.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            bitmap.recycle();
            return success();
        } catch (Exception e) {
            e.printStackTrace();
            return error();
        }
    }
}
