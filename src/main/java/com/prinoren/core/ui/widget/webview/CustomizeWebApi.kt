/*
 * Exposes two methods to page JavaScript: closeWindow closes the host and destroys the web view,
 * and getBasicInfo returns BasicInfo as JSON.
 */
package com.prinoren.core.ui.widget.webview

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.google.gson.Gson
import com.prinoren.core.common.bean.BasicInfo
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.RunnableHandler

class CustomizeWebApi(private val activity: Activity, private var webView: WebView?, private var mCloseAble: ICloseAble?) {
    interface ICloseAble { fun close() }

    @JavascriptInterface
    fun closeWindow() {
        // The close runs on the UI thread, and each reference is nulled after use, so repeated
        // calls do nothing.
        RunnableHandler.runOnUiThread {
            mCloseAble?.apply { close(); mCloseAble = null }
            webView?.apply { destroy(); webView = null }
        }
    }

    @JavascriptInterface
    fun getBasicInfo(): String {
        val basicStr = Gson().toJson(BasicInfo.getInstance())
        MgLog.d(basicStr)
        return basicStr
    }
}
