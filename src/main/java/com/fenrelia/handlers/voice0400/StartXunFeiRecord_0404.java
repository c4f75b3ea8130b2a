package com.fenrelia.handlers.voice0400;

import com.fenrelia.handlers.H0000;

public class StartXunFeiRecord_0404 extends H0000 {

    /**
     * 录音文件路径
     */
    public static final String RE_PATH = "path";

    @Override
    protected String tick(String data) {
        // An empty or missing payload returns an error and any non-empty payload returns success.
        if(!notNullOrEmpty(data)){
            return error();
        }
        return success();
    }
}
