package com.fenrelia.handlers.lifecycle0170;

import com.fenrelia.handlers.H0000;

/**
 * 游戏 Activity 的 onWindowFocusChanged，通知游戏
 *
 * @param msg : true 获得焦点 / false 失去焦点，原样回调
 * @return success
 */
public class OnFocus_0180 extends H0000 {

    @Override
    protected String tick(String msg) {
        // msg is not parsed, so any string, not only true or false, is forwarded.
        callback(msg);
        return success();
    }
}
