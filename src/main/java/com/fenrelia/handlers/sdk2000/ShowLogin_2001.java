/*
 * Returns the adapter's showLogin reply for the payload unchanged as the result.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

/**
 * 登录：交给渠道适配器的 showLogin
 */
public class ShowLogin_2001 extends H0000 {

    @Override
    protected String tick(String data) {
        return sdk().showLogin(data);
    }
}
