package com.fenrelia.handlers.infos0000;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 获取IMEI
 * 
 * @param msg null
 * @return msg = 设备ID
 */
public class Imei_0014 extends H0000 {

	@Override
	protected String tick(String msg) {
		// Returns the same device ID as the GUID handler.
		return KYPlatform.info().getDeviceId();
	}
}
