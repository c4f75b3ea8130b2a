/*
 * Holds one bitmap cut from a larger image by CropUtils.split.
 */
package com.fenrelia.crop.model;

import android.graphics.Bitmap;

/**
 * 切割出的一块图片
 */
public class ImagePiece {
    public final Bitmap bitmap;

    public ImagePiece(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
