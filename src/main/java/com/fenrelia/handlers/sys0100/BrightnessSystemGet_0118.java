/*
 * Reads the system brightness setting and scales it from its 0 to 255 integer range to a float.
 */
package com.fenrelia.handlers.sys0100;

import android.provider.Settings;

import com.fenrelia.handlers.H0000;

/**
 * The system's brightness setting, 0 to 1; -1.0 when it can't be read.
 */
public class BrightnessSystemGet_0118 extends H0000 {

    @Override
    protected String tick(String data) {
        try {
            // Dividing by 255f keeps the result fractional; for example a stored 128 gives about
            // 0.502.
            return Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS) / 255f + "";
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting falls through to the -1.0 result below.
            e.printStackTrace();
        }
        return "-1.0";
    }
}
