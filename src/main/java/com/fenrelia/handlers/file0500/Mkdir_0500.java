/*
 * Creates the "path" directory with any missing parents; an existing directory counts as success,
 * because mkdirs alone returns false for it.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.handlers.H0000;

import java.io.File;

/**
 * 创建目录（含上级目录）
 * <p>
 * 参数：json {"path":"/sdcard/FENRELIA/dir"}
 */
public class Mkdir_0500 extends H0000 {

    @Override
    protected String tick(String param) {
        String path = getJValue(str2Json(param), "path", "");
        if ("".equals(path)) {
            return error();
        }
        File dir = new File(path);
        return checkResult(dir.isDirectory() || dir.mkdirs());
    }
}
