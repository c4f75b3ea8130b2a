/*
 * Returns the versionName of this app's own package; a failed lookup is printed and turns into an
 * empty string.
 */
package com.fenrelia.handlers.infos0000;

import com.fenrelia.handlers.H0000;

/**
 * 获取应用的版本名
 *
 * @param msg null
 * @return msg = versionName，失败返回空串
 */
public class Version_0004 extends H0000 {

	@Override
	protected String tick(String msg) {
		try {
			return getContext().getPackageManager()
					.getPackageInfo(getContext().getPackageName(), 0).versionName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
}
