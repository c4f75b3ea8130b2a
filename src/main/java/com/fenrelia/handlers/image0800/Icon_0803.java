/*
 * Lets the user take or pick a photo, crops it into an icon, writes it to the requested path and
 * reports the result through the callback. tick parses the shape, source type, target path, crop
 * size, size limit in kb and rotation flag. It then prepares the target file, configures ImageUtil
 * and opens the camera or gallery. The shared picture utility later calls onCallback: a camera or
 * gallery result starts the crop screen with the shape kept in mShape, and a finished crop reports
 * the path.
 */
package com.fenrelia.handlers.image0800;

import android.app.Activity;
import android.net.Uri;

import com.fenrelia.KYPlatform;
import com.fenrelia.crop.ImageUtil;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.ObtainPictureUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 调用cameral、photo 获取头像
 * <p>
 * 参数：json
 * <p>
 * 回调参数：JSONObject
 * result： 1 成功 负数 失败
 * filePaths ： 头像文件路径
 * msg ： 成功字符串或者错误内容
 */

public class Icon_0803 extends H0000 implements ObtainPictureUtils.OnObtainPictureListener {

    //icon 的形状，默认 circular：圆形
    private String mShape;

    public Icon_0803() {
        super();
        // Registers with the shared picture utility, which then delivers its results to this
        // instance through onCallback.
        KYPlatform.obtainPictureUtils().addListener(this);
    }

    @Override
    protected String tick(String param) {
        JSONObject jsonObject = str2Json(param);

        //生产类型
        mShape = getJValue(jsonObject, "shape", "circular");

        //两种选择，摄像头、相册
        String type = getJValue(jsonObject, "type", "camera");
        String saveIcon = getJValue(jsonObject, "path", "");
        //截图的尺寸 宽*高
        String imageSize = getJValue(jsonObject, "size", "400*400");
        //头像大小 最大值。(超出后会压缩到该大小) 单位kb
        String massSize = getJValue(jsonObject, "fileSize", "100");
        //是否旋转图片
        String isRotate = getJValue(jsonObject, "isRotate", "1");

        if ("".equals(saveIcon)) {
            callback(buildCallback(-1, "传入的地址为空", saveIcon));
            return error();
        }

        // The format is the text after the last dot, e.g. "jpg" for "/sdcard/icon.jpg"; with no
        // dot the whole path is used.
        final String iconFormat = saveIcon.substring(saveIcon.lastIndexOf(".") + 1);
        int[] imageSizeInt = new int[2];

        try {
            // Expects "width*height"; fewer than two parts or a non-number falls back to 400 by
            // 400.
            String[] imageSizeStr = imageSize.split("\\*");
            if (imageSizeStr.length < 2) {
                throw new NumberFormatException("");
            }
            imageSizeInt[0] = Integer.valueOf(imageSizeStr[0]);//尺寸宽
            imageSizeInt[1] = Integer.valueOf(imageSizeStr[1]);//尺寸高
        } catch (NumberFormatException e) {
            e.printStackTrace();
            imageSizeInt[0] = 400;//尺寸宽
            imageSizeInt[1] = 400;//尺寸高
        }

        Integer maxMass;
        try {
            maxMass = Integer.valueOf(massSize);
        } catch (NumberFormatException e) {
            // This fallback applies only to a non-numeric value; an absent key gives the default
            // "100".
            maxMass = 50;//头像大小 最大值。(超出后会压缩到该大小) 单位kb
        }

        try {
            // 删除保存上一张图路径的文件
            File iconFile = new File(saveIcon);

            if (iconFile.exists()) {
                iconFile.delete();
            }
            if (iconFile.getParentFile() != null) iconFile.getParentFile().mkdirs();

            // Configured before the camera or gallery opens; onCallback later starts the crop
            // through the same ImageUtil instance.
            ImageUtil.getInstance().init(getActivity(), imageSizeInt, saveIcon, iconFormat, maxMass, isRotate);

            if ("camera".equalsIgnoreCase(type)) {
                KYPlatform.obtainPictureUtils().openCameraAndCrop(saveIcon);
            } else if ("photo".equalsIgnoreCase(type)) {
                KYPlatform.obtainPictureUtils().openPhotoAndCrop(saveIcon);
            } else {
                throw new Exception("type error.");
            }

        } catch (Exception e) {
            // Any failure here, including an unknown type, reports -2, while tick still returns
            // success.
            callback(buildCallback(-2, e.getLocalizedMessage(), saveIcon));
        }

        return success();
    }

    @Override
    public void onCallback(int resultCode, int requestCode, final Uri uri, String path, String msg) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // With RESULT_OK, any request code other than these three is ignored.
                switch (requestCode) {
                    //裁剪头像完成后的回调
                    case ObtainPictureUtils.CROP:
                        callback(buildCallback(1, "success", path));
                        break;
                    //打开摄像头或相册后的回调，开始裁剪
                    case ObtainPictureUtils.CAMERA_CROP:
                    case ObtainPictureUtils.PHOTO_CROP:

                        final String type;
                        if (requestCode == ObtainPictureUtils.CAMERA_CROP) {
                            type = "camera";
                        } else {
                            type = "photo";
                        }

                        print("onCallback: startCropImage");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the UI thread; mShape holds the shape from the most
                                // recent tick call.
                                ImageUtil.getInstance().startUCrop(getActivity(), uri, type, mShape);
                            }
                        });

                        break;
                }
                break;
            default:
                // Any non-OK result is reported as -3, whatever its request code.
                callback(buildCallback(-3, msg, path));
                break;
        }
    }

    private JSONObject buildCallback(int code, String msg, String icon) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            json.put("filePaths", icon);
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
