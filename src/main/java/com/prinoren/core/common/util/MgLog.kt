package com.prinoren.core.common.util

import android.util.Log

/**
 * The SDK's log lines, all under one tag.
 */
object MgLog {
    /**
     * Filter logcat by this tag to see every line the SDK writes.
     */
    private const val TAG = "MgLog"

    fun d(msg: String) { Log.d(TAG, msg) }

    fun e(msg: String) { Log.e(TAG, msg) }

    fun v(msg: String) { Log.v(TAG, msg) }
}
