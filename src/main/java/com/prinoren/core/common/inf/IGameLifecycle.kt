package com.prinoren.core.common.inf

import android.app.Activity
import android.app.Application
import android.content.Intent

/**
 * The lifecycle events that LifecycleEventType names, handed to the SDK's presenters: the game
 * activity's events and the SDK activity's own (onActivityResult is onSdkActivityResult). Each
 * hook does nothing unless overridden.
 */
interface IGameLifecycle {
    fun onApplicationCreate(application: Application) {}
    /**
     * permissions and grantResults are index-aligned, as the activity received them.
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
    fun onGameActivityCreate(activity: Activity) {}
    fun onGameActivityStart(activity: Activity) {}
    fun onGameActivityRestart(activity: Activity) {}
    fun onGameActivityResume(activity: Activity) {}
    /**
     * data is null when the finished activity set no result intent.
     */
    fun onGameActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
    fun onGameActivityPause(activity: Activity) {}
    fun onGameActivityStop(activity: Activity) {}
    fun onGameActivityDestroy(activity: Activity) {}
    fun onGameWindowFocusChanged(activity: Activity, hasFocus: Boolean) {}
    fun onGameActivityBackPressed(activity: Activity) {}
    fun onGameExit(activity: Activity) {}
    /**
     * This is the SDK activity's own result. Game activity results go to onGameActivityResult.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
    fun onActivityResume(activity: Activity) {}
    fun onActivityPause(activity: Activity) {}
}
