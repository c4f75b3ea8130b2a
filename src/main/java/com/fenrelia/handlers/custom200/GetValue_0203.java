/*
 * Reads a string from the private preferences file SetKeyValue_0202.STORE; a missing or empty
 * "key" gives error().
 */
package com.fenrelia.handlers.custom200;

import android.content.Context;

import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

/**
 * 读取 SetKeyValue_0202 保存的值
 *
 * @param data {"key":"a"}
 * @return 值；没有该键时返回 ""
 */
public class GetValue_0203 extends H0000 {

    @Override
    protected String tick(String data) {
        JSONObject json = str2Json(data);
        String key = getJValue(json, "key", "");
        if (!notNullOrEmpty(key)) {
            return error();
        }
        // The "" default makes a missing key look the same as a stored empty value.
        return getContext().getSharedPreferences(SetKeyValue_0202.STORE, Context.MODE_PRIVATE).getString(key, "");
    }
}
