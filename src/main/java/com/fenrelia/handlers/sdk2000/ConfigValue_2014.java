/*
 * Reads the "key" field from the JSON payload and returns the platform config string for it, or
 * null when sdk() returns null.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

public class ConfigValue_2014 extends H0000 {

    @Override
    protected String tick(String data) {
        JSONObject json = str2Json(data);
        String key = getJValue(json, "key", "");

        if(sdk() != null){
            return KYPlatform.config().getString(key);
        }
        return null;
    }
}
