/*
 * Rejects a null or empty tag with error(). Otherwise it posts a main-thread callback through
 * runOnMain and returns success at once.
 */
package com.fenrelia.handlers.notify0300;

import android.os.Handler;
import android.os.Message;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 删除通知标签（当前为空实现）
 *
 * @param msg tag  唯一标识
 * @return 为空时 error，否则 success
 */
public class DelTag_0306 extends H0000 {

    @Override
    protected String tick(String msg) {
        if(!notNullOrEmpty(msg)){
            return error() ;
        }
        // success below does not depend on when this callback runs, since tick returns without
        // waiting.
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
