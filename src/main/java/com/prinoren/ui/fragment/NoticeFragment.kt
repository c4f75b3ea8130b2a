/*
 * Shows a web page inside a CustomizeWebViewLayout, loading the URL passed in the fragment's "url"
 * argument. After the base class sets up viewModel, onActivityCreated pads the container away from
 * a display notch. It then wires the close button to viewModel.onBackPressed and sets up the web
 * view. onActivityResult hands results on to the same web view layout.
 */
package com.prinoren.ui.fragment

import android.content.Intent
import android.os.Bundle
import com.prinoren.core.common.util.ScreenUtil
import com.prinoren.core.ui.widget.PixelationRelativeLayout
import com.prinoren.core.ui.widget.webview.CustomizeWebViewLayout
import com.prinoren.ui.R

class NoticeFragment:BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_notice
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireActivity().let { ctx ->
            val notchHeight = ScreenUtil.getInstance(ctx).notchHeight ?: 0
            // Padding applies only when the notch height is positive and cutout use is on.
            // Landscape pads both sides and portrait only the top, so a notch of 80 in landscape
            // gives padding 80, 0, 80, 0.
            if (notchHeight > 0 && ScreenUtil.getInstance(ctx).isUseCutout) {
                val container = findViewById<PixelationRelativeLayout>(R.id.sdk_website_container)
                container?.let { layout ->
                    if (ScreenUtil.getInstance(ctx).isLandscape(ctx)) {
                        layout.setPadding(notchHeight, 0, notchHeight, 0)
                    } else {
                        layout.setPadding(0, notchHeight, 0, 0)
                    }
                }
            }
        }
        // Without arguments the close button gets no listener and no page loads.
        arguments?.let {
            // A missing "url" gives null and skips loadUrl; a non-string value makes the cast
            // throw.
            val url = it.get("url") as String?
            findView(R.id.close)?.setOnClickListener{ viewModel.onBackPressed() }
            findViewById<CustomizeWebViewLayout>(R.id.customizeWebViewLayout)?.let {
                it.setUpWebView(requireActivity(), requireActivity().window, null, true )
                url?.let(it::loadUrl)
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
