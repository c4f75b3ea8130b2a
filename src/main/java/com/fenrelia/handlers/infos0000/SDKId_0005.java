package com.fenrelia.handlers.infos0000;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 获取SDKId：优先取 sdk() 提供的值，否则取配置中的 sdkId
 * 
 * @param msg null
 * @return msg = SDKId
 */
public class SDKId_0005 extends H0000 {

	@Override
	protected String tick(String msg) {
		// An empty SDK id falls through to the configured sdkId.
		if(sdk() != null){
			String sdkId = sdk().getSDKId();
			if(notNullOrEmpty(sdkId)){
				return sdkId ;
			}
		}
		return KYPlatform.config().sdkId() ;
	}
}
