/*
 * Posts a main-thread callback through runOnMain that logs a line, and returns success right away
 * without waiting for it.
 */
package com.fenrelia.handlers.notify0300;

import android.os.Handler;
import android.os.Message;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 清除通知（当前仅在主线程打印日志）
 *
 * @param msg 无
 * @return success
 */
public class CleanNotify_0304 extends H0000 {

    @Override
    protected String tick(String msg) {

        // The callback returns false and prints its log on the main thread, after tick may already
        // have returned.
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                print("cleanNofity success");
                // 这里是在主线程（UI线程）中执行的代码
                return false;
            }
        });
        return success() ;
    }
}
