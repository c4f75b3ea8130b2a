/*
 * Returns the size in bytes of the regular file at "path" as a decimal string, or error when the
 * path is missing or names a directory.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.handlers.H0000;

import java.io.File;

/**
 * 文件大小（字节）
 * <p>
 * 参数：json {"path":"/sdcard/FENRELIA/a.txt"}
 * 返回：字节数，文件不存在时 error
 */
public class Length_0511 extends H0000 {

    @Override
    protected String tick(String param) {
        File file = new File(getJValue(str2Json(param), "path", ""));
        if (!file.isFile()) {
            return error();
        }
        return String.valueOf(file.length());
    }
}
