package com.fenrelia.handlers.infos0000;

import android.os.Build;

import com.fenrelia.handlers.H0000;

/**
 * 获取Android系统版本
 *
 * @param msg null
 * @return msg = 系统版本号，如 15
 */
public class DeviceVersion_0015 extends H0000 {

	@Override
	protected String tick(String msg) {
		// RELEASE is the user-visible version string, not the numeric API level.
		return Build.VERSION.RELEASE;
	}
}
