/*
 * Runs the Google version check task and blocks on get() until it finishes; any exception yields
 * an empty string.
 */
package com.fenrelia.handlers.infos0000;

import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.GoogleVersionCheckerUtils;

/**
 * 0020 获取Google版本检查结果，失败时返回空串
 *
 */
public class GoogleVersion_0020 extends H0000 {
	@Override
	protected String tick(String msg) {
		String result = "";
		try {
			result = new GoogleVersionCheckerUtils().execute(new String[0]).get();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
