/*
 * Returns the adapter's userCenter reply for the payload unchanged as the result.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

/**
 * 个人中心：交给渠道适配器的 userCenter
 */
public class UserCenter_2003 extends H0000 {

    @Override
    protected String tick(String data) {
        return sdk().userCenter(data);
    }
}
