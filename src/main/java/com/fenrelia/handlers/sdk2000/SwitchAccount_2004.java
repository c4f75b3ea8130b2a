/*
 * Returns the adapter's switchAccount reply for the payload unchanged as the result.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

/**
 * 切换账号：交给渠道适配器的 switchAccount
 */
public class SwitchAccount_2004 extends H0000 {

    @Override
    protected String tick(String data) {
        return sdk().switchAccount(data);
    }
}
