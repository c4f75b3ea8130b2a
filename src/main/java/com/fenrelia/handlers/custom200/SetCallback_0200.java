/*
 * Records the callback target and forwards the request to the SDK.
 */
package com.fenrelia.handlers.custom200;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

/**
 * 设置回调目标：之后的回调以 UnitySendMessage(object, method, 消息) 发给游戏；数据也交给渠道适配器的 SetCallback
 *
 * @param data {"object":"游戏对象名","method":"方法名"}
 */
public class SetCallback_0200 extends H0000 {

    @Override
    protected String tick(String data) {
        JSONObject json = str2Json(data);
        String object = getJValue(json, "object", "");
        String method = getJValue(json, "method", "");
        // If either field is empty, error() is returned and nothing is stored or forwarded.
        if (!notNullOrEmpty(object) || !notNullOrEmpty(method)) {
            return error();
        }
        // The platform keeps the two names, while the SDK gets the whole original JSON string, any
        // extra fields included.
        KYPlatform.getInstance().setCallback(object, method);
        sdk().SetCallback(data);
        return success();
    }
}
