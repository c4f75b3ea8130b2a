/*
 * Application subclass whose onCreate hands itself to MgSDKManager, which sets the app context and
 * notifies each module.
 */
package com.prinoren.sdk.entrance

import android.app.Application

/**
 * 应用：启动时把 onApplicationCreate 交给各模块
 */
class MgApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MgSDKManager.getInstance().onApplicationCreate(this)
    }
}
