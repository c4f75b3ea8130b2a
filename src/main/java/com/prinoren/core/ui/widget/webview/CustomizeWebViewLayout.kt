/*
 * Hosts a WebView with a progress bar, close and back buttons, configured as a non-zooming,
 * JavaScript-enabled browser. Inflation and settings happen during construction. setUpWebView must
 * be called afterwards to attach the keyboard listener, the JavaScript bridge, both clients and
 * the button handlers. onActivityResult reaches the chrome client only after that setup has run.
 */
package com.prinoren.core.ui.widget.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.annotation.CallSuper
import androidx.appcompat.widget.LinearLayoutCompat

import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.NetworkUtils
import com.prinoren.core.ui.R

@Suppress("DEPRECATION")
open class CustomizeWebViewLayout : LinearLayoutCompat {
    /**
     * Runs during property initialisation, before any constructor body, so the layout and settings
     * exist as soon as the view is created.
     */
    private val customizeWebViewLayoutBinding = inflate(context)

    /**
     * Each getter calls findViewById again on every access; nothing is cached.
     */
    private val sdkWebView get() = customizeWebViewLayoutBinding.findViewById<WebView>(R.id.sdk_webView)
    private val sdkWebViewContainer get() = customizeWebViewLayoutBinding.findViewById<FrameLayout>(R.id.sdk_webView_container)
    private val sdkProgressBar get() = customizeWebViewLayoutBinding.findViewById<ProgressBar>(R.id.sdk_progressBar)
    private val closeButton get() = customizeWebViewLayoutBinding.findViewById<ImageView>(R.id.close)
    private val backButton get() = customizeWebViewLayoutBinding.findViewById<ImageView>(R.id.back)

    /**
     * Kept so onActivityResult can forward results; null until setUpWebView runs.
     */
    private var chromeClient: CustomizeWebChromeClient? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setType() {

    }

    fun addJavascriptInterface(webApi: CustomizeWebApi, webApiName: String) {
        sdkWebView.addJavascriptInterface(webApi, webApiName)
    }

    /**
     * Order matters: the bridge receives this layout's WebView, so page calls to closeWindow close
     * through closeAble and destroy that view. The close button is shown only when closeAble is
     * non-null.
     */
    fun setUpWebView(activity: Activity, window: Window, closeAble: CustomizeWebApi.ICloseAble? = null, backAble: Boolean = false) {
        KeyBoardListener(window, sdkWebViewContainer, sdkWebView).init()
        addJavascriptInterface(CustomizeWebApi(activity, sdkWebView, closeAble), interfaceName)
        sdkWebView.webViewClient = CustomizeWebViewClient()
        chromeClient = CustomizeWebChromeClient(activity, sdkProgressBar)
        sdkWebView.webChromeClient = chromeClient
        if (closeAble != null) {
            closeButton.visibility = View.VISIBLE
            closeButton.setOnClickListener { closeAble.close() }
        } else closeButton.visibility = View.GONE
        backButton.visibility = if (backAble) View.VISIBLE else View.GONE
        // The listener is set even when the button is hidden; it navigates only if the WebView has
        // history.
        backButton.setOnClickListener { if (sdkWebView.canGoBack()) sdkWebView.goBack() }
    }

    fun loadUrl(url: String) { sdkWebView.loadUrl(url) }

    // View holds a hidden onActivityResult of the same form in android-all, not in an SDK android.jar.
    @Suppress("VIRTUAL_MEMBER_HIDDEN")
    @CallSuper
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Does nothing if setUpWebView has not been called.
        chromeClient?.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun inflate(context: Context): ViewGroup {
        val binding = LayoutInflater.from(context).inflate(R.layout.customize_web_view_layout, this, true) as ViewGroup
        val sdkWebView = binding.findViewById<WebView>(R.id.sdk_webView)
        sdkWebView.setBackgroundColor(Color.TRANSPARENT)
        try {
            val ws = sdkWebView.settings
            // Cache mode is chosen once at inflation: with a network, normal loading; without one,
            // cached content is used before the network.
            if (NetworkUtils.isNetworkAvailable(ContextUtil.applicationContext)) ws.cacheMode = WebSettings.LOAD_DEFAULT else ws.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

            ws.javaScriptEnabled = true
            ws.domStorageEnabled = true

            val userAgent = ws.userAgentString
            // The token is appended directly to the platform's default user agent string.
            ws.userAgentString = userAgent + "MBNBrowser/2.0"

            // Allow mixed https and http content in the platform's compatibility mode (passive content such as images and media).
            ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            // Disable zoom.
            ws.useWideViewPort = false
            ws.loadWithOverviewMode = false
            ws.builtInZoomControls = false
            ws.setSupportZoom(false)
            ws.textZoom = 100
        } catch (t: Throwable) { t.printStackTrace() }
        return binding
    }

    companion object {
        /**
         * Name under which the bridge appears to page scripts, for example
         * mgWebApi.getBasicInfo().
         */
        const val interfaceName = "mgWebApi"
    }
}
