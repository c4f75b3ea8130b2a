/*
 * Deletes the regular file at "path"; directories and missing paths fail, because isFile is
 * checked before delete.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.handlers.H0000;

import java.io.File;

/**
 * 删除文件
 * <p>
 * 参数：json {"path":"/sdcard/FENRELIA/a.txt"}
 */
public class RmFile_0504 extends H0000 {

    @Override
    protected String tick(String param) {
        File file = new File(getJValue(str2Json(param), "path", ""));
        return checkResult(file.isFile() && file.delete());
    }
}
