/*
 * Passes the payload and this handler's id to the channel adapter and returns its reply unchanged.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

/**
 * 自定义扩展数据：交给渠道适配器的 customMethod
 */
public class CustomExtraData_2010 extends H0000 {

    @Override
    protected String tick(String data) {
        return sdk().customMethod(handlerId(), data);
    }
}
