/*
 * Reads the current Wi-Fi connection and joins its fields into one comma-separated string: level,
 * rssi, BSSID, hidden flag, IP, link speed, MAC, network id, SSID. Any exception leaves the result
 * as the empty string.
 */
package com.fenrelia.handlers.infos0000;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fenrelia.handlers.H0000;

/**
 * 获取WiFi状态信息
 *
 * @param msg null
 * @return level,rssi,bssid,hiddenSSID,ipAddress,linkSpeed,macAddress,networkId,ssid（逗号分隔），失败返回空串
 */
public class WifiInfo_0013 extends H0000 {

	/**
	 * Both fields persist across ticks; wifiInfo is overwritten on each call.
	 */
	WifiManager wifiManager;
    WifiInfo wifiInfo;
    
	@Override
	protected String tick(String msg) {
		String result = "";
		try {
            // The manager is fetched once; the connection info on every tick, so it follows the
            // current network and signal.
            if (wifiManager == null) {
                wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
            }
            wifiInfo = wifiManager.getConnectionInfo();
            // Level maps RSSI into 0..9 (10 levels). The IP is printed as the raw int from
            // getIpAddress, not in dotted form. SSID comes last, so it is the final field after
            // splitting.
            result = String.format("%d,%d,%s,%b,%d,%d,%s,%d,%s",
                    WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 10),
                    wifiInfo.getRssi(),
                    wifiInfo.getBSSID(),
                    wifiInfo.getHiddenSSID(),
                    wifiInfo.getIpAddress(),
                    wifiInfo.getLinkSpeed(),
                    wifiInfo.getMacAddress(),
                    wifiInfo.getNetworkId(),
                    wifiInfo.getSSID() );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result ;
	}
}
