/*
 * Returns customMethod's result for handlerId() as is; isSupport answers other than Boolean TRUE
 * give error().
 */
package com.fenrelia.handlers.eyousdk2100;

import com.fenrelia.handlers.H0000;

/**
 * 渠道 SDK 的功能：渠道支持该编号时交给其 customMethod，否则返回 error
 */
public class GoGoogleplay_2104 extends H0000 {

    @Override
    protected String tick(String data) {
        return Boolean.TRUE.equals(sdk().isSupport(handlerId())) ? sdk().customMethod(handlerId(), data) : error();
    }
}
