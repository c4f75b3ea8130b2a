/*
 * Holds one shared set of crop parameters that CropActivity reads when it loads and saves, so init
 * must run before startUCrop.
 */
package com.fenrelia.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenrelia.thds.ObtainPictureUtils;

/**
 * 头像裁剪：保存裁剪参数，打开裁剪界面(CropActivity)。裁剪结果以请求码 712030 回到
 * KYPlatform.onActivityResult，再由 ObtainPictureUtils 通知监听者
 */
public class ImageUtil {
    /**
     * Created eagerly; every caller gets this one object, so a later init replaces the parameters
     * for any crop that follows.
     */
    private static final ImageUtil instance = new ImageUtil();

    /**
     * 输出尺寸 {宽, 高}
     */
    int[] size;
    /**
     * File the confirmed crop is written to, replaced on each confirm.
     */
    String savePath;
    /**
     * 保存格式(后缀)
     */
    String format;
    /**
     * 文件大小上限 kb
     */
    int maxKb;
    /**
     * "1"：按照片的 EXIF 方向旋转
     */
    String isRotate;

    public static ImageUtil getInstance() {
        return instance;
    }

    /**
     * The size array is kept by reference, so later changes to it by the caller reach the crop.
     */
    public void init(Activity activity, int[] size, String savePath, String format, int maxKb, String isRotate) {
        this.size = size;
        this.savePath = savePath;
        this.format = format;
        this.maxKb = maxKb;
        this.isRotate = isRotate;
    }

    /**
     * @param type  camera 或 photo
     * @param shape circular(圆形)，其他为矩形
     */
    public void startUCrop(Activity activity, Uri uri, String type, String shape) {
        // The uri becomes the intent data that CropActivity opens, and shape is passed through as
        // the "shape" extra.
        Intent intent = new Intent(activity, CropActivity.class).setData(uri).putExtra("shape", shape);
        activity.startActivityForResult(intent, ObtainPictureUtils.CROP);
    }
}
