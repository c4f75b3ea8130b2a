package com.fenrelia.crop.utils;

import android.graphics.Bitmap;

import com.fenrelia.crop.model.ImagePiece;
import com.fenrelia.crop.model.Rectangle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片切割、保存
 */
public class CropUtils {
    /**
     * Every save uses this quality, so a size measured by ObtainPictureUtils.compressImage is the
     * size of the saved file.
     */
    public static final int QUALITY = 90;

    /**
     * "png" (any case) is PNG; every other suffix is JPEG.
     */
    public static Bitmap.CompressFormat format(String suffix) {
        // A null suffix is not equal to "png", so it also gives JPEG.
        return "png".equalsIgnoreCase(suffix) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    /**
     * A rectangle outside the bitmap throws IllegalArgumentException.
     */
    public static ArrayList<ImagePiece> split(Bitmap bitmap, List<Rectangle> rectangles) {
        ArrayList<ImagePiece> pieces = new ArrayList<ImagePiece>();
        for (Rectangle r : rectangles) {
            pieces.add(new ImagePiece(Bitmap.createBitmap(bitmap, r.left, r.top, r.width, r.height)));
        }
        return pieces;
    }

    /**
     * Saves the pieces beside the original, numbered from 0 before the extension:
     * /a/shot.jpg gives /a/shot_0.jpg, /a/shot_1.jpg...
     */
    public static String[] save(String path, List<ImagePiece> pieces) throws IOException {
        String[] paths = new String[pieces.size()];
        for (int i = 0; i < paths.length; i++) {
            // Only a dot in the last path segment counts as an extension: /a.b/shot gives
            // /a.b/shot_0.
            paths[i] = path.replaceFirst("(\\.[^./]*)?$", "_" + i + "$1");
            // An empty format makes saveMyBitmap take the type from each path's suffix.
            saveMyBitmap(paths[i], pieces.get(i).bitmap, "");
        }
        return paths;
    }

    /**
     * 保存图片
     *
     * @param format 后缀(png、jpg...)，为空时取路径的后缀
     */
    public static void saveMyBitmap(String path, Bitmap bitmap, String format) throws IOException {
        // With no dot, lastIndexOf gives -1, the whole path becomes the suffix, and the file is
        // saved as JPEG.
        if ("".equals(format)) format = path.substring(path.lastIndexOf(".") + 1);
        // An existing file is overwritten; the parent directory must already exist.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(format(format), QUALITY, out);
        }
    }
}
