/*
 * Registers itself as the settings listener, calls askForPermission and returns success; when
 * onResult fires later, it sends an empty callback to the caller.
 */
package com.fenrelia.handlers.sys0100;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.PermissionUtils;

public class OpenPermissionSetting_0121 extends H0000 implements PermissionUtils.OnOpenPermissionsSettingListener {

    @Override
    protected String tick(String data) {
        KYPlatform.permission().setOnOpenPermissionsSettingListener(this);
        KYPlatform.permission().askForPermission();
        return success();
    }

    @Override
    public void onResult() {
        callback();
    }
}
