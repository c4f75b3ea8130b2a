/*
 * Returns the absolute path of the app's private files directory from the context; the parameter
 * is not read.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.handlers.H0000;

/**
 * 获取应用私有可写入目录, 例如/data/data/<包名>/files
 */
public class WritablePath_0510 extends H0000 {

    @Override
    protected String tick(String param) {
        return getContext().getFilesDir().getAbsolutePath();
    }
}
