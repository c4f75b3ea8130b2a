/*
 * Returns the MAC address from the Wi-Fi connection info of the application context's WifiManager;
 * any exception, such as a null service causing a NullPointerException, yields an empty string.
 */
package com.fenrelia.handlers.infos0000;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.fenrelia.handlers.H0000;

/**
 * 获取WiFi网卡的MAC地址
 *
 * @param msg null
 * @return msg = MAC地址，失败返回空串
 */
public class MacAddress_0010 extends H0000 {

	@Override
	protected String tick(String msg) {
		try {
			WifiManager wifiManager = (WifiManager) getContext().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			return wifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
