/*
 * Reads the whole file at "path" into memory and returns it decoded as UTF-8; a missing path, a
 * directory or a read failure returns error.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取文本文件
 * <p>
 * 参数：json {"path":"/sdcard/FENRELIA/a.txt"}
 * 返回：文件内容，文件不存在时 error
 */
public class LoadFile_0503 extends H0000 {

    @Override
    protected String tick(String param) {
        String path = getJValue(str2Json(param), "path", "");
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            KYPlatform.stream().copy(in, out);
            // Invalid UTF-8 sequences are replaced rather than rejected, so binary content comes
            // back garbled instead of as error.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return error();
        }
    }
}
