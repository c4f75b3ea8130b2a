package com.fenrelia.handlers.lifecycle0170;

import com.fenrelia.handlers.H0000;

/**
 * 游戏 Activity 的 onConfigurationChanged，通知游戏
 *
 * @param msg : 新的屏幕方向 (Configuration.orientation)，原样回调
 * @return success
 */
public class OnConfigurationChanged_0183 extends H0000 {

    @Override
    protected String tick(String msg) {
        // msg is not parsed here, so any value is passed on unchanged.
        callback(msg);
        return success();
    }
}
