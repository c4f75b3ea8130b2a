/*
 * Reports through checkResult whether KYPlatform.stream().exists accepts the "path" value, which
 * defaults to an empty string when absent.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 文件或目录是否存在
 * <p>
 * 参数：json {"path":"/sdcard/FENRELIA/a.txt"}
 */
public class Exist_0505 extends H0000 {

    @Override
    protected String tick(String param) {
        String path = getJValue(str2Json(param), "path", "");
        return checkResult(KYPlatform.stream().exists(path));
    }
}
