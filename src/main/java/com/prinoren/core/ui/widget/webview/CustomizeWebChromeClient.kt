package com.prinoren.core.ui.widget.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

/**
 * Shows the page's loading progress, hidden once complete, and opens the file chooser a page asks
 * for; its answer (the picked file, or none) comes back through CustomizeWebViewLayout.onActivityResult.
 */
class CustomizeWebChromeClient(private val activity: Activity, private val progressBar: ProgressBar?) : WebChromeClient() {
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        progressBar?.progress = newProgress
        // Progress runs from 0 to 100, and the bar is hidden only at 100.
        progressBar?.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
    }

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
        // A chooser still open is answered with nothing before the new one starts.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback
        return try {
            activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // After returning false, WebView treats the chooser as not opened, so the callback is
            // dropped and not answered later.
            this.filePathCallback = null
            false
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_FILE_CHOOSER) return
        val uri = data?.data
        // Only the first picked file goes back. A cancel or empty result answers null, so the page
        // can open a chooser again.
        filePathCallback?.onReceiveValue(if (resultCode == Activity.RESULT_OK && uri != null) arrayOf(uri) else null)
        // Cleared so a later result cannot answer a finished request a second time.
        filePathCallback = null
    }

    companion object {
        /**
         * Results with any other request code are ignored in onActivityResult.
         */
        const val REQUEST_FILE_CHOOSER = 0x6d67
    }
}
