/*
 * Passes role data unaltered to sendData; LoginServerSuccess_2011 uses the same call with cmd
 * added.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

/**
 * 上报角色数据：交给渠道适配器的 sendData
 */
public class SendData_2005 extends H0000 {

    @Override
    protected String tick(String data) {
        return sdk().sendData(data);
    }
}
