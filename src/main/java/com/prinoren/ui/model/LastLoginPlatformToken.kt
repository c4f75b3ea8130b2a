/*
 * Reads the saved last-login platform token from shared preferences each time it is invoked.
 */
package com.prinoren.ui.model

import com.prinoren.core.common.util.SharedPreferencesUtils

internal object LastLoginPlatformToken : () -> String {
    override fun invoke() =
        SharedPreferencesUtils.getString("lastLoginPlatformToken")
}
