/*
 * Returns this app's version code via PackageInfoCompat, which also folds in the major version
 * part; any lookup failure is printed and yields an empty string.
 */
package com.fenrelia.handlers.infos0000;

import androidx.core.content.pm.PackageInfoCompat;

import com.fenrelia.handlers.H0000;

/**
 * 获取应用的构建号
 *
 * @param msg null
 * @return msg = versionCode，失败返回空串
 */
public class Build_0001 extends H0000 {

	@Override
	protected String tick(String msg) {
		try {
			return PackageInfoCompat.getLongVersionCode(getContext().getPackageManager()
					.getPackageInfo(getContext().getPackageName(), 0)) + "";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
}
