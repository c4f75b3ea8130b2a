/*
 * Reuses the adapter's role-report call, marking the payload as a server entry by adding a cmd
 * field before sending it on.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

/**
 * 角色进入区服：以 cmd=enterGameServer 交给渠道适配器的 sendData
 *
 * @param data 角色数据 json (serverId, roleId, nick ...)
 */
public class LoginServerSuccess_2011 extends H0000 {

    @Override
    protected String tick(String data) {
        JSONObject json = str2Json(data);
        // A payload that does not parse is rejected without calling the adapter.
        if (json == null) {
            return error();
        }
        try {
            // An existing cmd field in the payload is overwritten.
            json.put("cmd", "enterGameServer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdk().sendData(json.toString());
    }
}
