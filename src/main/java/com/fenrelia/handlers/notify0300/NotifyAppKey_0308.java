package com.fenrelia.handlers.notify0300;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 推送服务的 AppKey（渠道配置 notifyAppKey）
 *
 * @param msg 无
 * @return AppKey
 */
public class NotifyAppKey_0308 extends H0000 {

    @Override
    protected String tick(String msg) {
        // The key must match the channel config entry notifyAppKey. The value is returned
        // unchanged.
        return KYPlatform.config().getString("notifyAppKey");
    }
}
