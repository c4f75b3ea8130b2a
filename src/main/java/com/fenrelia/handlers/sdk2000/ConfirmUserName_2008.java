/*
 * Passes the raw parameter to sdk().confirmUserName and returns its result unchanged.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

/**
 * 确认用户名：交给渠道适配器的 confirmUserName
 */
public class ConfirmUserName_2008 extends H0000 {

    @Override
    protected String tick(String data) {
        return sdk().confirmUserName(data);
    }
}
