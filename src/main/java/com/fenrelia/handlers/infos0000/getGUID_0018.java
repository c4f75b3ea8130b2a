package com.fenrelia.handlers.infos0000;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 获取GUID的值
 *
 * @param msg null
 * @return msg = 设备ID
 */
public class getGUID_0018 extends H0000 {

	@Override
	protected String tick(String msg) {
		// Shares its value with the IMEI handler, the device ID.
		return KYPlatform.info().getDeviceId();
	}
}
