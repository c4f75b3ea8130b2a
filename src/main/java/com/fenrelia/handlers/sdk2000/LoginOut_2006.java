/*
 * Returns the adapter's loginOut reply for the payload unchanged as the result.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

/**
 * 登出：交给渠道适配器的 loginOut
 */
public class LoginOut_2006 extends H0000 {

    @Override
    protected String tick(String data) {
        return sdk().loginOut(data);
    }
}
