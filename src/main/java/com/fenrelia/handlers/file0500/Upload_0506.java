/*
 * Posts the file at "path" to "url" on a background thread as a multipart/form-data body with one
 * part named "file", and reports through callback. tick checks input first: an empty url or no
 * regular file gives error plus a -1 callback. Otherwise it returns success once the job is
 * queued. The worker writes the part header, the raw file bytes and the closing delimiter. Any 2xx
 * status succeeds with the response body as msg, and every failure sends -2 with the exception
 * text.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 上传文件（子线程，multipart/form-data，字段名 file），结果通过回调返回
 * <p>
 * 参数：json {"url":"http://host/upload","path":"/sdcard/FENRELIA/a.amr"}
 * <p>
 * 回调参数：JSONObject
 * result： 1 成功 -1 参数为空或文件不存在 -2 上传失败
 * path ： 上传的文件路径
 * msg ： 服务器返回内容或者错误内容
 */
public class Upload_0506 extends H0000 {

    /**
     * Used unchanged in the Content-Type header; in the body, each delimiter is the same value
     * with two extra leading dashes.
     */
    private static final String BOUNDARY = "----FenreliaUploadBoundary";

    @Override
    protected String tick(String param) {
        JSONObject jsonObject = str2Json(param);
        final String url = getJValue(jsonObject, "url", "");
        final String path = getJValue(jsonObject, "path", "");
        final File file = new File(path);
        if ("".equals(url) || !file.isFile()) {
            callback(Download_0507.buildCallback(-1, path, "url is empty or file not found"));
            return error();
        }

        KYPlatform.getInstance().runOnThread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                            + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
                    try (OutputStream out = conn.getOutputStream();
                         InputStream in = new FileInputStream(file)) {
                        out.write(head.getBytes(StandardCharsets.UTF_8));
                        KYPlatform.stream().copy(in, out);
                        // The leading CRLF ends the file data, and the two trailing dashes mark
                        // the final delimiter.
                        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                    // The status is read only after the output stream has closed, so the whole
                    // body has been written before the reply is awaited.
                    int code = conn.getResponseCode();
                    // Integer division keeps only the status class: 201 / 100 is 2 and passes,
                    // while 302 / 100 is 3 and is thrown as "http 302".
                    if (code / 100 != 2) {
                        throw new Exception("http " + code);
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        KYPlatform.stream().copy(in, body);
                    }
                    callback(Download_0507.buildCallback(1, path, new String(body.toByteArray(), StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback(Download_0507.buildCallback(-2, path, e.toString()));
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
        return success();
    }
}
