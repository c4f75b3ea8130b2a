/*
 * Shows a CustomizeWebViewLayout as an overlay added directly to an activity's decor view,
 * closable from its close button or from page script through the bridge. Construction sets up the
 * web view, applies cutout-aware padding and starts loading the URL; show attaches it. A static
 * weak reference tracks the last shown dialog, so isShowing and the static close can reach it.
 * Instance close clears that reference, detaches the view and calls onDismissListener.
 */
package com.prinoren.core.ui.widget.webview

import android.app.Activity
import android.view.ViewGroup

import com.prinoren.core.common.util.ScreenUtil

import java.lang.ref.WeakReference

class WebDialog : CustomizeWebViewLayout, CustomizeWebApi.ICloseAble {
    var activity: Activity
    var url: String

    /**
     * The view is passed as its own ICloseAble, so the close button and closeWindow from script
     * both end in close().
     */
    constructor(activity: Activity, url: String) : super(activity) {
        this.activity = activity
        this.url = url
        setUpWebView()
        loadUrl(url)
    }

    override fun close() {
        webDialogWR?.clear()
        webDialogWR = null
        (parent as ViewGroup).removeView(this)
        onDismissListener?.invoke()
    }

    /**
     * The static reference is replaced on each call, so it tracks only the most recently shown
     * dialog.
     */
    fun show() {
        (activity.window.decorView as ViewGroup).addView(this)
        webDialogWR = WeakReference(this)
    }

    var onDismissListener: (() -> Unit)? = null

    private fun setUpWebView() {
        setUpWebView(activity, activity.window, this, false)
        // The notch height is used as padding only when ScreenUtil reports the cutout as in use.
        val notchHeight = ScreenUtil.getInstance(activity).notchHeight.orZero()
        val isUseCutout = ScreenUtil.getInstance(activity).isUseCutout
        val paddingTop = if (isUseCutout) notchHeight else 0
        // During construction the view has not been laid out, so its width and height are 0 here
        // and the else branch runs.
        if (width > 0 || height > 0) {
            val w = (ScreenUtil.getInstance(activity).screenWidth - width) / 2
            val h = (ScreenUtil.getInstance(activity).screenHeight - height) / 2
            val wPadding = if (w < 0) 0 else w
            val hPadding = if (h < 0) 0 else h
            val isLandscape = ScreenUtil.getInstance(activity).isLandscape(activity)
            // In landscape the notch lies on a side, so left and right padding are at least the
            // notch height. In portrait it applies to top and bottom.
            val left = if (isLandscape) {
                if (wPadding < paddingTop) paddingTop else wPadding
            } else {
                wPadding
            }
            val top = if (isLandscape) {
                hPadding
            } else {
                if (hPadding < paddingTop) paddingTop else hPadding
            }
            val right = if (isLandscape) {
                if (wPadding < paddingTop) paddingTop else wPadding
            } else {
                wPadding
            }
            val bottom = if (isLandscape) {
                hPadding
            } else {
                if (hPadding < paddingTop) paddingTop else hPadding
            }
            setPadding(left, top, right, bottom)
        } else {
            // Without a size, only the notch side is padded: left and right in landscape, top in
            // portrait.
            if (paddingTop>0) {
                val isLandscape = ScreenUtil.getInstance(activity).isLandscape(activity)
                setPadding(if (isLandscape)paddingTop else 0, if (isLandscape)0 else paddingTop,
                        if (isLandscape)paddingTop else 0, 0)
            }
        }
    }

    /**
     * Pads the view so that a width by height area stays centred. For example, a screen width of
     * 1080 with width 800 gives 140 on each side. In portrait with a notch of 80, a height-based
     * padding of 40 is raised to 80. The notch height is applied here whether or not the cutout is
     * in use.
     */
    fun resizeWebView(width:Int,height:Int){
        val notchHeight = ScreenUtil.getInstance(activity).notchHeight.orZero()
        val paddingTop = notchHeight
        if (width > 0 || height > 0) {
            val w = (ScreenUtil.getInstance(activity).screenWidth - width) / 2
            val h = (ScreenUtil.getInstance(activity).screenHeight - height) / 2
            val wPadding = if (w < 0) 0 else w
            val hPadding = if (h < 0) 0 else h
            val isLandscape = ScreenUtil.getInstance(activity).isLandscape(activity)
            val left = if (isLandscape) {
                if (wPadding < paddingTop) paddingTop else wPadding
            } else {
                wPadding
            }
            val top = if (isLandscape) {
                hPadding
            } else {
                if (hPadding < paddingTop) paddingTop else hPadding
            }
            val right = if (isLandscape) {
                if (wPadding < paddingTop) paddingTop else wPadding
            } else {
                wPadding
            }
            val bottom = if (isLandscape) {
                hPadding
            } else {
                if (hPadding < paddingTop) paddingTop else hPadding
            }
            setPadding(left, top, right, bottom)
        }
    }

    companion object {
        /**
         * Counts as showing only while the referenced dialog still has a parent.
         */
        fun isShowing(): Boolean { return webDialogWR?.get()?.parent != null }

        fun close() { if (isShowing()) webDialogWR?.get()?.close() }

        /**
         * The reference is weak, so it does not keep the dialog alive; close() clears it.
         */
        var webDialogWR: WeakReference<WebDialog>? = null
    }
}
