package com.prinoren.core.common.util

import android.content.Context
import android.content.pm.PackageManager

object MgUtils {
    /**
     * Whether Google Play services are installed; without them Google sign-in goes through OAuth2
     * in the browser.
     */
    fun isSupportGoogleServices(context: Context): Boolean = try {
        // Flag 0 asks for no extra package details, because only whether the lookup succeeds
        // matters.
        context.packageManager.getPackageInfo("com.google.android.gms", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
