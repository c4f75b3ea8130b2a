/*
 * Returns the adapter's getSuffix reply for the payload unchanged as the result.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

/**
 * 登录后缀：交给渠道适配器的 getSuffix
 */
public class SDKSuffix_2009 extends H0000 {

    @Override
    protected String tick(String data) {
        return sdk().getSuffix(data);
    }
}
