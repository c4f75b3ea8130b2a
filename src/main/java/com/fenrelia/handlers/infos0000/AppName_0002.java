package com.fenrelia.handlers.infos0000;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 获取应用名
 *
 * @param msg null
 * @return msg = 应用名
 */
public class AppName_0002 extends H0000 {

	@Override
	protected String tick(String msg) {
		// The value comes from KYPlatform.info(). msg is not used.
		return KYPlatform.info().getAppName();
	}
}
