package com.fenrelia.handlers.lifecycle0170;

import com.fenrelia.handlers.H0000;

/**
 * 返回键处理
 *
 * @param msg : 为空时按 true 回调；true (阻断)  false(正常)
 * @return success
 */
public class OnBackPressed_0182 extends H0000 {

    @Override
    protected String tick(String msg) {
        // Both null and empty are treated as "true", meaning the back press is blocked.
        if(msg == null || msg.equals("")){
            msg = "true" ;
        }
        callback(msg);
        return success();
    }
}
