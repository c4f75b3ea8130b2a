/*
 * Writes "content" as UTF-8 text to "path", overwriting any existing file and creating missing
 * parent directories; an empty path or any I/O failure yields error.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 创建文件并写入文本（已存在则覆盖，上级目录不存在时创建）
 * <p>
 * 参数：json {"path":"/sdcard/FENRELIA/a.txt","content":"text"}
 */
public class CreateFile_0502 extends H0000 {

    @Override
    protected String tick(String param) {
        JSONObject jsonObject = str2Json(param);
        String path = getJValue(jsonObject, "path", "");
        String content = getJValue(jsonObject, "content", "");
        if ("".equals(path)) {
            return error();
        }
        File file = new File(path);
        // The mkdirs result is not checked; if the directories still don't exist, the
        // FileOutputStream constructor throws and the catch returns error.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return success();
        } catch (Exception e) {
            e.printStackTrace();
            return error();
        }
    }
}
