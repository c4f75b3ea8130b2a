/*
 * Returns the battery charge level as a decimal string, read from the BatteryManager capacity
 * property through the context's system service; the parameter is ignored.
 */
package com.fenrelia.handlers.infos0000;

import android.content.Context;
import android.os.BatteryManager;

import com.fenrelia.handlers.H0000;

/**
 * 获取电量百分比
 *
 * @param msg null
 * @return msg = 0 ~ 100
 */
public class BatteryLevel_0007 extends H0000 {

	@Override
	protected String tick(String msg) {
		BatteryManager manager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
		return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "";
	}
}
