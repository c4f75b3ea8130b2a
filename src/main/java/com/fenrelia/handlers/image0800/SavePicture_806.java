/*
 * Copies an existing picture into the public Pictures directory, under a folder named after the
 * app, then asks the media scanner to index it. Each outcome is reported with a string result
 * code. buildCallback adds the current storage permission state to every report.
 */
package com.fenrelia.handlers.image0800;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存图片到系统图片目录
 *
 */

public class SavePicture_806 extends H0000 {
    @Override
    protected String tick(String param) {
        // 保存图片的文件路径 外部存储的绝对路径
        String path = getJValue(str2Json(param), "path", "");
        File file = new File(path);

        if (!file.exists()) {
            callback(buildCallback("-1", path, "", "文件不存在"));
            return error();
        }

        String name = file.getName();
        String localPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        String appName = KYPlatform.info().getAppName();
        // For example, "/sdcard/a/b.jpg" becomes "<Pictures>/<app name>/b.jpg", so files with the
        // same name from different folders map to the same target.
        String newPath = localPath + File.separator + appName + File.separator + name;

        File newFile = new File(newPath);
        boolean result = KYPlatform.stream().copy(file, newFile);

        if (!result) {
            callback(buildCallback("-2", path, newPath, "拷贝失败. 权限?"));
            return error();
        }

        try {
            //尝试把保存的图片，添加到媒体数据库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(newFile);
            intent.setData(uri);
            // The scan request lets the copy show up in media listings; a failure here reports -3
            // even though the copy already exists.
            getActivity().sendBroadcast(intent);

            callback(buildCallback("1", path, newPath, "success"));
            return success();

        } catch (Exception e) {
            callback(buildCallback("-3", path, newPath, e.getLocalizedMessage()));
            return error();
        }
    }

    private JSONObject buildCallback(String code, String path, String newPath, String msg) {
        // Checked on each report, so a -2 copy failure also shows whether storage access was
        // granted.
        boolean hasPermission = KYPlatform.permission().checkPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        JSONObject json = new JSONObject();
        try {
            json.put("hasPermission", hasPermission);
            json.put("result", code);
            json.put("path", path);
            json.put("newPath", newPath);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
