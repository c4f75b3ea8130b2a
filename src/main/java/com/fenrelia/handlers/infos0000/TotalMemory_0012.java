/*
 * Returns the device's total memory in bytes as a decimal string, taken from a fresh MemoryInfo
 * that ActivityManager fills; the parameter is ignored.
 */
package com.fenrelia.handlers.infos0000;

import android.app.ActivityManager;
import android.content.Context;

import com.fenrelia.handlers.H0000;

/**
 * 获取总内存
 *
 * @param msg null
 * @return msg = 总内存（字节）
 */
public class TotalMemory_0012 extends H0000 {

	@Override
	protected String tick(String msg) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info.totalMem + "";
	}
}
