/*
 * Deletes one key from the private preferences file SetKeyValue_0202.STORE; a missing or empty
 * "key" gives error().
 */
package com.fenrelia.handlers.custom200;

import android.content.Context;

import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

/**
 * 删除 SetKeyValue_0202 保存的键
 *
 * @param data {"key":"a"}
 */
public class RemoveKey_0204 extends H0000 {

    @Override
    protected String tick(String data) {
        JSONObject json = str2Json(data);
        String key = getJValue(json, "key", "");
        if (!notNullOrEmpty(key)) {
            return error();
        }
        // commit writes before returning, so its boolean, passed to checkResult, reflects the
        // stored state.
        return checkResult(getContext().getSharedPreferences(SetKeyValue_0202.STORE, Context.MODE_PRIVATE).edit()
                .remove(key).commit());
    }
}
