/*
 * Lists lifecycle points as plain constants with no data: application create, permission results,
 * game activity callbacks, focus, back press, exit and SDK activity results.
 */
package com.prinoren.core.common.constant

/**
 * description : 生命周期事件类型
 *
 */
enum class LifecycleEventType {

    onApplicationCreate,
    onRequestPermissionsResult,
    onGameActivityCreate,
    onGameActivityStart,
    onGameActivityRestart,
    onGameActivityResume,
    onGameActivityResult,
    onGameActivityPause,
    onGameActivityStop,
    onGameActivityDestroy,
    onGameWindowFocusChanged,
    onGameActivityBackPressed,
    onGameExit,
    onSdkActivityResult
}
