/*
 * Waits for an image file to appear at a path, optionally scales it, compresses it with a size
 * limit and writes it back to the same path. tick reads the settings and runs the whole job on a
 * background thread. It always returns success, and the outcome arrives only through the callback.
 */
package com.fenrelia.handlers.image0800;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.fenrelia.KYPlatform;
import com.fenrelia.crop.utils.CropUtils;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

/**
 * 保存截屏到本地，并压缩
 * <p>
 * 参数：json
 */

public class ScreenCapture_0805 extends H0000 {

    @Override
    protected String tick(String param) {
        JSONObject jsonObject = str2Json(param);

        final String path = getJValue(jsonObject, "path", "");//图片存放位置
        final String size = getJValue(jsonObject, "size", "");//图片尺寸
        final int fileSize = getIValue(jsonObject, "fileSize", Integer.MAX_VALUE);// 图片大小

        final int loopSize = getIValue(jsonObject, "count", 3);//总循环次数(默认3次)
        final int loopTime = getIValue(jsonObject, "sleep", 300);//每次轮询毫秒

        KYPlatform.getInstance().runOnThread(new Runnable() {

            @Override
            public void run() {
                if ("".equals(path)) {
                    callback(buildCallback(-3, null));
                    return;
                }

                int width = 0;
                int height = 0;
                // A malformed size such as "640*abc" leaves height 0, and "640" alone leaves both
                // at 0; either way the scaling step below is skipped.
                if (!"".equals(size)) {
                    String[] imageSizeStr = size.split("\\*");
                    try {
                        if (imageSizeStr.length < 2) {
                            throw new NumberFormatException("");
                        }
                        width = Integer.valueOf(imageSizeStr[0]);
                        height = Integer.valueOf(imageSizeStr[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    boolean hasFile = false;
                    for (int i = 0; i < loopSize; i++) {
                        //休眠 等待文件存在
                        SystemClock.sleep(loopTime);

                        if (KYPlatform.stream().exists(path)) {
                            hasFile = true;
                            break;
                        }
                    }

                    if (!hasFile) throw new Exception("not file");

                    int index = path.lastIndexOf(".");
                    // The text after the last dot, e.g. "png", is passed to compressImage as the
                    // format.
                    String suffix = path.substring(index + 1);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);

                    // 缩放
                    if (width != 0 && height != 0) {
                        bitmap = KYPlatform.obtainPictureUtils().zoomImage(bitmap, width, height);
                    }

                    // 最大的大小
                    bitmap = KYPlatform.obtainPictureUtils().compressImage(bitmap, fileSize, suffix);
                    //保存图片
                    CropUtils.saveMyBitmap(path, bitmap, "");
                    callback(buildCallback(1, path));
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the file at path is deleted; if that deletion throws, a second
                    // callback with -4 follows the -2.
                    callback(buildCallback(-2, null));

                    try {
                        KYPlatform.stream().delete(path);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        callback(buildCallback(-4, null));
                    }
                }
            }
        });

        return success();
    }

    /**
     * A null path, as in the failure reports, leaves out the filePaths key, because org.json
     * removes a key that is put with null.
     */
    private JSONObject buildCallback(int code, String path) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            json.put("filePaths", path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
