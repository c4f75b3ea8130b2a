/*
 * Stores "value" under "key" in the private preferences file STORE that GetValue_0203 and
 * RemoveKey_0204 also open; a missing or empty key gives error().
 */
package com.fenrelia.handlers.custom200;

import android.content.Context;

import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

/**
 * 保存键值（SharedPreferences，进程结束后仍在）
 *
 * @param data {"key":"a","value":"1"}
 */
public class SetKeyValue_0202 extends H0000 {

    /** 键值存储的文件名，GetValue_0203 与 RemoveKey_0204 共用 */
    public static final String STORE = "fenrelia_key_value";

    @Override
    protected String tick(String data) {
        JSONObject json = str2Json(data);
        String key = getJValue(json, "key", "");
        if (!notNullOrEmpty(key)) {
            return error();
        }
        // A missing "value" stores ""; commit writes before returning, and its boolean goes
        // through checkResult.
        return checkResult(getContext().getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
                .putString(key, getJValue(json, "value", "")).commit());
    }
}
