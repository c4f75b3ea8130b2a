/*
 * Copies one packaged asset to a file path, creating the parent directories first. An empty or
 * missing field, or any failure while opening or copying, gives error().
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 拷贝 assets 中的文件到指定路径
 * <p>
 * 参数：json {"asset":"config/a.json","path":"/sdcard/FENRELIA/a.json"}
 */
public class CopyAssetsToSD_0509 extends H0000 {

    @Override
    protected String tick(String param) {
        JSONObject jsonObject = str2Json(param);
        String asset = getJValue(jsonObject, "asset", "");
        String path = getJValue(jsonObject, "path", "");
        if ("".equals(asset) || "".equals(path)) {
            return error();
        }
        File file = new File(path);
        // The mkdirs result is not checked; a directory that cannot be made shows up when
        // FileOutputStream fails to open.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        // Both streams are closed on success and on failure, and an existing file at path is
        // overwritten from the start.
        try (InputStream in = getContext().getAssets().open(asset);
             FileOutputStream out = new FileOutputStream(file)) {
            KYPlatform.stream().copy(in, out);
            return success();
        } catch (Exception e) {
            e.printStackTrace();
            return error();
        }
    }
}
