package com.fenrelia.handlers.lifecycle0170;

import com.fenrelia.handlers.H0000;

/**
 * 游戏 Activity 的 onPause，通知游戏
 *
 * @param msg : 空，原样回调
 * @return success
 */
public class OnPause_0172 extends H0000 {

    @Override
    protected String tick(String msg) {
        // msg is not validated, and success is returned in every case.
        callback(msg);
        return success();
    }
}
