package com.prinoren.core.common.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * activeNetworkInfo and NetworkInfo are deprecated from Android Q on. The warning is silenced for
 * the whole object.
 */
@Suppress("DEPRECATION")
object NetworkUtils {
    private fun activeNetwork(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    /**
     * The kind of the active network ("WIFI", "MOBILE", ...), or null without one.
     */
    fun getNetworkType(context: Context): String? = activeNetwork(context)?.typeName

    fun isNetworkAvailable(context: Context) = activeNetwork(context)?.isConnected == true
}
