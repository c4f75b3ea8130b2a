/*
 * Opens the camera or photo gallery for a path and reports the obtained picture through the
 * callback. tick starts the request on the shared picture utility, which later calls onCallback.
 * buildCallback adds the source type to each result.
 */
package com.fenrelia.handlers.image0800;

import android.app.Activity;
import android.net.Uri;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.ObtainPictureUtils;

import org.json.JSONObject;

/**
 * 调用cameral、photo 获取图片
 * <p>
 * 参数：json
 * <p>
 * 回调参数：JSONObject
 * result： 1 成功 -1 失败
 * filePaths ： 返回来的文件路径
 * type ： camera 或 photo
 * msg ： 成功字符串或者错误内容
 */

public class ObtainPicture_0800 extends H0000 implements ObtainPictureUtils.OnObtainPictureListener {

    public ObtainPicture_0800() {
        super();
        // Registers with the shared utility; onCallback filters what it receives by request code.
        KYPlatform.obtainPictureUtils().addListener(this);
    }

    @Override
    protected String tick(String param) {
        JSONObject jsonObject = str2Json(param);
        //两种选择，摄像头、相册
        String type = getJValue(jsonObject, "type", "");
        String path = getJValue(jsonObject, "path", "");

        if ("camera".equalsIgnoreCase(type)) {
            try {
                KYPlatform.obtainPictureUtils().openCamera(path);
            } catch (Exception e) {
                e.printStackTrace();
                return error();
            }
        } else if ("photo".equalsIgnoreCase(type)) {
            try {
                KYPlatform.obtainPictureUtils().openPhoto(path);
            } catch (Exception e) {
                e.printStackTrace();
                return error();
            }
        } else {
            // Neither an unknown type nor a failed open sends a callback, so only error() tells
            // the caller.
            return error();
        }

        return success();
    }

    @Override
    public void onCallback(int resultCode, int requestCode, final Uri uri, String path, String msg) {
        final String type;
        if (ObtainPictureUtils.CAMERA == requestCode) {
            type = "camera";
        } else if (ObtainPictureUtils.PHOTO == requestCode) {
            type = "photo";
        } else {
            // Crop and other request codes are ignored here.
            return;
        }

        try {
            if (resultCode == Activity.RESULT_OK) {
                // On success the utility's msg is passed through as the message.
                callback(buildCallback(1, msg, path, type));
            } else {
                // Thrown so that a cancelled or failed pick goes through the same catch as other
                // errors, giving result -1 with the message "error:" plus msg.
                throw new Exception("error:" + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback(buildCallback(-1, e.getLocalizedMessage(), path, type));
        }

    }

    private JSONObject buildCallback(int code, String msg, String path, String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            json.put("filePaths", path);
            json.put("type", type);
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
