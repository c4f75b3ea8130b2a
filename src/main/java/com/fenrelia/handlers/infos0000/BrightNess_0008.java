/*
 * Returns the system screen brightness setting as a string, falling back to -1 when the setting
 * cannot be read.
 */
package com.fenrelia.handlers.infos0000;

import android.provider.Settings;

import com.fenrelia.handlers.H0000;

/**
 * 获取屏幕亮度
 *
 * @param msg null
 * @return msg = 0 ~ 255，失败返回 -1
 */
public class BrightNess_0008 extends H0000 {

	@Override
	protected String tick(String msg) {
		return Settings.System.getInt(getContext().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, -1) + "";
	}
}
