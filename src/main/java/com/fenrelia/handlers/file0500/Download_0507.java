/*
 * Runs an HTTP GET of "url" into "path" on a background thread and reports the outcome through
 * callback with a JSONObject from buildCallback. tick returns success as soon as the job is
 * queued, so that return value says nothing about the transfer. Only empty input is reported both
 * ways: error now and a -1 callback. The worker accepts status 200 only, streams the body to the
 * file, and on any failure deletes the file and sends -2 with the exception text.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件（子线程），结果通过回调返回
 * <p>
 * 参数：json {"url":"http://host/a.zip","path":"/sdcard/FENRELIA/a.zip"}
 * <p>
 * 回调参数：JSONObject
 * result： 1 成功 -1 参数为空 -2 下载失败
 * path ： 保存的文件路径
 * msg ： 成功字符串或者错误内容
 */
public class Download_0507 extends H0000 {

    @Override
    protected String tick(String param) {
        JSONObject jsonObject = str2Json(param);
        final String url = getJValue(jsonObject, "url", "");
        final String path = getJValue(jsonObject, "path", "");
        if ("".equals(url) || "".equals(path)) {
            callback(buildCallback(-1, path, "url or path is empty"));
            return error();
        }

        KYPlatform.getInstance().runOnThread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    int code = conn.getResponseCode();
                    // Only exactly 200 counts: a 206 or 204, for example, is thrown as "http 206"
                    // or "http 204" and ends in the -2 callback.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new Exception("http " + code);
                    }
                    // Directories are created only after the status check, so a rejected request
                    // creates no new directories.
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    try (InputStream in = conn.getInputStream();
                         FileOutputStream out = new FileOutputStream(file)) {
                        KYPlatform.stream().copy(in, out);
                    }
                    callback(buildCallback(1, path, "success"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // 不留下半个文件
                    file.delete();
                    callback(buildCallback(-2, path, e.toString()));
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
        return success();
    }

    /** {"result":code,"path":path,"msg":msg}, the callback of the transfer handlers (Upload_0506 too) */
    static JSONObject buildCallback(int code, String path, String msg) {
        // put declares JSONException in Android's org.json; it is caught here and the object is
        // returned with whatever keys were already set.
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            json.put("path", path);
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
