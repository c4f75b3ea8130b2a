package com.fenrelia.handlers.lifecycle0170;

import com.fenrelia.handlers.H0000;

/**
 * 游戏 Activity 的 onNewIntent，通知游戏
 *
 * @param msg : 新 Intent 的 URI，原样回调
 * @return success
 */
public class OnNewIntent_0175 extends H0000 {

    @Override
    protected String tick(String msg) {
        // msg is not parsed here, so a malformed URI is passed on unchanged.
        callback(msg);
        return success();
    }
}
