/*
 * One shared instance answers whether the app is built debuggable.
 */
package com.prinoren.core.common.util

import android.content.pm.ApplicationInfo

class DebugUtils private constructor() {
    /**
     * True when the app is built debuggable.
     */
    val isDebugMode: Boolean by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // ContextUtil's application context, set by addActivity, must exist before the first read;
        // the answer is then kept.
        ContextUtil.getApplicationContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    companion object {
        @JvmField
        val instance = DebugUtils()

        fun getInstance() = instance
    }
}
