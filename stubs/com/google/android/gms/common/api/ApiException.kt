// Stand-in for Google Play services' ApiException and CommonStatusCodes: a failure that carries a
// status code, and the code's name.
package com.google.android.gms.common.api

class ApiException(val statusCode: Int) : Exception("$statusCode: ")

object CommonStatusCodes {
    const val CANCELED = 16

    @JvmStatic
    fun getStatusCodeString(statusCode: Int) =
        if (statusCode == CANCELED) "CANCELED" else "unknown status code: $statusCode"
}
