/*
 * Maps the active network to a code string: "2" for Wi-Fi, "3" for mobile, and "1" for no active
 * network or any other type.
 */
package com.fenrelia.handlers.infos0000;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 获取网络类型 / 不可用
 * 
 * @return msg = 1 / msg = 2(wifi) / msg = 3(mobile)
 */
public class NetworkState_0006 extends H0000{

	private ConnectivityManager connMgr;

	private NetworkInfo getNetworkInfo(){
		// The connectivity service is looked up on first use and cached in connMgr for later
		// ticks.
		if(connMgr == null)
			connMgr = (ConnectivityManager) KYPlatform.getInstance()
					.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return connMgr.getActiveNetworkInfo();
	}

	@Override
	protected String tick(String msg) {
		int result = 1;
		try {
			NetworkInfo info = getNetworkInfo();
			if(info == null){
				return result + "";
			}
			int type = info.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				result = 2;
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				result = 3;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result + "";
	}
}
