package com.fenrelia.handlers.infos0000;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 获取包名
 *
 * @param msg null
 * @return msg = 包名
 */
public class PackageName_0003 extends H0000 {

	@Override
	protected String tick(String msg) {
		// The value comes from KYPlatform.info(). msg is ignored.
		return KYPlatform.info().getPackageName();
	}
}
