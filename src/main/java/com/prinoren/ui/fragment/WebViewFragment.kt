/*
 * Shows a web page from the "url" argument in a CustomizeWebViewLayout, with an optional titled
 * toolbar. onActivityCreated first pads the container for a display notch the same way
 * NoticeFragment does, then reads "url" and "title". A non-blank title shows the toolbar with that
 * title; otherwise the toolbar is hidden and the web view gets a close callback instead. Both the
 * back button and that callback end in viewModel.onBackPressed, and onActivityResult forwards
 * results to the web view layout.
 */
package com.prinoren.ui.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.prinoren.core.common.util.ScreenUtil
import com.prinoren.core.ui.widget.PixelationLinearLayout
import com.prinoren.core.ui.widget.PixelationTextView
import com.prinoren.core.ui.widget.webview.CustomizeWebApi
import com.prinoren.core.ui.widget.webview.CustomizeWebViewLayout
import com.prinoren.ui.R

class WebViewFragment:BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_webview
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireActivity().let { ctx ->
            val notchHeight = ScreenUtil.getInstance(ctx).notchHeight ?: 0
            if (notchHeight > 0 && ScreenUtil.getInstance(ctx).isUseCutout) {
                val container = findViewById<PixelationLinearLayout>(R.id.sdk_website_container)
                container?.let { layout ->
                    if (ScreenUtil.getInstance(ctx).isLandscape(ctx)) {
                        layout.setPadding(notchHeight, 0, notchHeight, 0)
                    } else {
                        layout.setPadding(0, notchHeight, 0, 0)
                    }
                }
            }
        }
        arguments?.let {
            val url = it.get("url") as String?
            val title = it.get("title") as String?
            var closeAble:CustomizeWebApi.ICloseAble ?  =  null
            // The title is rendered as HTML in bold sans-serif. closeAble stays null in this
            // branch, so setUpWebView receives null.
            if (!title.isNullOrBlank()) {
                findViewById<PixelationTextView>(R.id.title)?.let {
                    it.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD   )
                    it.setHtml(title)
                }
            } else {
                findViewById<PixelationLinearLayout>(R.id.toolbar)?.setVisibility(View.GONE)
                // With the toolbar gone, this callback lets the web view leave the page through
                // viewModel.onBackPressed.
                closeAble = object : CustomizeWebApi.ICloseAble {
                    override fun close() {
                        viewModel.onBackPressed()
                    }
                }
            }
            findViewById<CustomizeWebViewLayout>(R.id.customizeWebViewLayout)?.let {
                it.setUpWebView(requireActivity(), requireActivity().window, closeAble )
                url?.let(it::loadUrl)
            }
            // Registered whether or not the toolbar was hidden.
            findView(R.id.back)?.setOnClickListener {
                viewModel.onBackPressed()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        findViewById<CustomizeWebViewLayout>(R.id.customizeWebViewLayout)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
