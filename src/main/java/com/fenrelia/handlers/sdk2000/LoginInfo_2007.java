/*
 * Returns the adapter's loginInfo reply unchanged; IsLogin_2012 reads the same call.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

/**
 * 登录信息：交给渠道适配器的 loginInfo
 */
public class LoginInfo_2007 extends H0000 {

    @Override
    protected String tick(String data) {
        return sdk().loginInfo(data);
    }
}
