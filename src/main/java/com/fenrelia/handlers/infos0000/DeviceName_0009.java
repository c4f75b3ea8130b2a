package com.fenrelia.handlers.infos0000;

import android.os.Build;

import com.fenrelia.handlers.H0000;

/**
 * 获取设备型号
 *
 * @param msg null
 * @return msg = 设备型号
 */
public class DeviceName_0009 extends H0000 {

	@Override
	protected String tick(String msg) {
		// This is the model string the device reports, not a user-chosen device name.
		return Build.MODEL;
	}
}
