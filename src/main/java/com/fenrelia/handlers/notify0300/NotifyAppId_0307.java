package com.fenrelia.handlers.notify0300;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 推送服务的 AppId（渠道配置 notifyAppId）
 *
 * @param msg 无
 * @return AppId
 */
public class NotifyAppId_0307 extends H0000 {

    @Override
    protected String tick(String msg) {
        // The key must match the channel config entry notifyAppId. The value is returned
        // unchanged.
        return KYPlatform.config().getString("notifyAppId");
    }
}
