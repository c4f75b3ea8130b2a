/*
 * Gives app and device identifiers from the Context; the device id falls back to a UUID kept in
 * private preferences.
 */
package com.fenrelia.thds;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * 应用与设备信息
 */
public class InfoUtils extends BaseUtils {

    /**
     * Android 10 起应用读不到 IMEI，以设备ID代替
     */
    public String getImei() {
        return getDeviceId();
    }

    /**
     * 设备的 ANDROID_ID；没有时生成一个 UUID 并保存，之后都返回它
     */
    public String getDeviceId() {
        String id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the stored id.
        if (id != null && !"".equals(id)) {
            return id;
        }
        SharedPreferences sp = getContext().getSharedPreferences("fenrelia_device", Context.MODE_PRIVATE);
        id = sp.getString("uuid", null);
        // Only the first call without an ANDROID_ID generates a UUID; later calls reuse the saved
        // one.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            sp.edit().putString("uuid", id).commit();
        }
        return id;
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    public String getAppName() {
        // loadLabel gives the manifest's label, resolved for the current locale.
        return getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
    }
}
