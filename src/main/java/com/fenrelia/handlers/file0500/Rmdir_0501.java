/*
 * Deletes the "path" directory and everything beneath it, depth first; a missing path or a plain
 * file fails.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.handlers.H0000;

import java.io.File;

/**
 * 删除目录及其内容
 * <p>
 * 参数：json {"path":"/sdcard/FENRELIA/dir"}
 */
public class Rmdir_0501 extends H0000 {

    @Override
    protected String tick(String param) {
        File dir = new File(getJValue(str2Json(param), "path", ""));
        return checkResult(dir.isDirectory() && delete(dir));
    }

    /**
     * Child results are ignored; any child left behind keeps the directory non-empty, so the final
     * delete returns false.
     */
    private boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
