// Stand-in for Adjust's OAID module: there is no OAID to read here, so reading does nothing.
package com.adjust.sdk.oaid

import android.content.Context

object AdjustOaid {
    @JvmStatic
    fun readOaid(context: Context) {
    }
}
