/*
 * Reads the saved last-login platform uid from shared preferences each time it is invoked.
 */
package com.prinoren.ui.model

import com.prinoren.core.common.util.SharedPreferencesUtils

internal object LastLoginPlatformUId : () -> String {
    override fun invoke() =
        SharedPreferencesUtils.getString("lastLoginPlatformUid")
}
