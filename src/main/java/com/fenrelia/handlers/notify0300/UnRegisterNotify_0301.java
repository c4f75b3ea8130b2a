/*
 * Posts a main-thread callback through runOnMain and returns success immediately, whatever msg
 * holds.
 */
package com.fenrelia.handlers.notify0300;

import android.os.Handler;
import android.os.Message;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 注销通知（当前为空实现）
 *
 * @param msg 无
 * @return success
 */
public class UnRegisterNotify_0301 extends H0000 {

    @Override
    protected String tick(String msg) {

        // The callback returns false; tick does not wait for it to execute.
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // 这里是在主线程（UI线程）中执行的代码
                return false;
            }
        });

        return success() ;
    }
}
