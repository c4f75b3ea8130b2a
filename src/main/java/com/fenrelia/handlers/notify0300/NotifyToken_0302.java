package com.fenrelia.handlers.notify0300;

import com.fenrelia.handlers.H0000;

/**
 * 通知栏权限状态，当前固定返回 false
 *
 * @param msg 无
 * @return "false"
 */
public class NotifyToken_0302 extends H0000 {

    @Override
    protected String tick(String msg) {

        // Constant string, independent of msg.
        return "false" ;
    }
}
