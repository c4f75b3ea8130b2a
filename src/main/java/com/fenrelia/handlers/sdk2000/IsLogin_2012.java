/*
 * Turns the adapter's loginInfo reply into a yes/no login answer through checkResult.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

/**
 * 是否已登录：渠道适配器的 loginInfo 不是空对象即为已登录
 */
public class IsLogin_2012 extends H0000 {

    @Override
    protected String tick(String data) {
        JSONObject info = str2Json(sdk().loginInfo(data));
        // A reply that does not parse, or parses to {}, counts as logged out.
        return checkResult(info != null && info.length() > 0);
    }
}
