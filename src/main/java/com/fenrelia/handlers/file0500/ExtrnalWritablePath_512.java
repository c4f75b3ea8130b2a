package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 获取外部可写入目录, 例如/sdcard/FENRELIA
 */
public class ExtrnalWritablePath_512 extends H0000 {

    /**
     * Always asks for the folder named FENRELIA; the incoming param is ignored.
     */
    @Override
    protected String tick(String param) {
        return KYPlatform.stream().getAppExternalWritablePath("FENRELIA");
    }
}
