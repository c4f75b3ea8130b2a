package com.prinoren.core.ui.widget.webview

import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps http and https pages in the web view; other links (mailto:, market:, an app's scheme) go
 * to the app that handles them, and are dropped when none does.
 */
class CustomizeWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        // Returning false lets the web view load http and https pages itself.
        if (uri.scheme == "http" || uri.scheme == "https") return false
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // True stops the web view from loading the link, whether or not an app opened it.
        return true
    }
}
