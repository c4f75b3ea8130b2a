/*
 * Parses msg as JSON and reads type (default 1), title, content, date, HH and mm, each text field
 * defaulting to "". It then posts a main-thread callback through runOnMain and returns success.
 */
package com.fenrelia.handlers.notify0300;

import android.os.Handler;
import android.os.Message;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

/**
 * 推送通知（参数会被读取，当前为空实现）
 *
 * @param msg {"type":1,"title":"","content":"","date":"","HH":"","mm":""}
 * @return success
 */
public class SetNotify_0303 extends H0000 {

    @Override
    protected String tick(String msg) {
        JSONObject jsonObject = str2Json(msg);
        // Defaults apply per field when a key is absent, so a partial JSON object is accepted.
        getIValue(jsonObject, "type", 1 );
        getJValue(jsonObject, "title", "");
        getJValue(jsonObject, "content", "");
        getJValue(jsonObject, "date", "");
        getJValue(jsonObject, "HH", "");
        getJValue(jsonObject, "mm", "");


        // success is returned without waiting for this callback to run.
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
