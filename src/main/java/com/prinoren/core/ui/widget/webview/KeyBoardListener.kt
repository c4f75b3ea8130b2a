/*
 * Adjusts a web view, and optionally a container, while the soft keyboard covers the window. A
 * global layout listener, attached only while the web view is in a window, and a touch listener
 * both schedule a delayed check. The check compares the window's visible height with the root
 * view's height. It then repositions the container, shrinks the web view's layout height or
 * restores it. Heights recorded on the first check are reset when the keyboard hides, so the next
 * check records them again.
 */
package com.prinoren.core.ui.widget.webview

import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.webkit.WebView

import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.ScreenUtil

/**
 * Watches the visible window area of a web view and moves or resizes it while the soft keyboard is showing.
 */
@Suppress("DEPRECATION")
class KeyBoardListener(
        private val window: Window?,
        private val movableView: ViewGroup?,
        private val webView: WebView) {
    /**
     * Captured from the web view in init and changed in place, so later height changes apply to
     * the web view's own layout params.
     */
    private var webViewLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * Web view height taken on the first check after startup or after a hide; 0 means not yet
     * recorded.
     */
    var webViewHeight = 0
    /**
     * Layout height from init, restored when the keyboard hides.
     */
    var webViewLayoutHeight: Int = 0
    /**
     * Starts at 0, so the first check always proceeds past the change test.
     */
    private var usableHeightPrevious = 0
    private val context = webView.context
    private var keyBoardShowing = false

    fun init() {
        webViewLayoutParams = webView.layoutParams
        webViewLayoutHeight = webViewLayoutParams?.height ?: 0
        // Both triggers post the check with a delay, so it runs after the window has resized.
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { Handler().postDelayed({ possiblyResizeChildOfContent() }, 100) }
        // The window's observer keeps its listeners, so this one leaves with the web view and
        // comes back with it.
        webView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            override fun onViewDetachedFromWindow(v: View) = v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        })
        if (webView.isAttachedToWindow) webView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Returning false leaves the touch to the web view.
        webView.setOnTouchListener { _, _ ->
            Handler().postDelayed({ possiblyResizeChildOfContent() }, 200)
            false
        }
    }

    private fun possiblyResizeChildOfContent() {
        if (webViewHeight == 0) {
            webViewHeight = webView.height
            window?.let { ScreenUtil.getInstance(context).hideNavigationBar(it) }
        }
        val usableHeightNow = computeUsableHeight()
        MgLog.d("usableHeightNow:$usableHeightNow")
        MgLog.d("usableHeightPrevious:$usableHeightPrevious")
        // Nothing is recomputed while the visible height is unchanged.
        if (usableHeightNow != usableHeightPrevious) {
            usableHeightPrevious = usableHeightNow
            val rootHeight = webView.rootView.height
            val heightDifference = rootHeight - usableHeightNow
            // The keyboard counts as shown once it covers more than a quarter of the root view.
            if (heightDifference > rootHeight / 4) {
                if (movableView.hasNotNull()) {
                    // Places the container so that its bottom edge sits at the bottom of the
                    // visible area.
                    movableView?.y = usableHeightNow.toFloat() - movableView?.height.orZero()
                    if (usableHeightNow < webViewHeight) {
                        webView.y = (webViewHeight - usableHeightNow).toFloat()
                        webViewLayoutParams!!.height = usableHeightNow
                    } else {
                        webView.translationY = 0f
                        webViewLayoutParams!!.height = webViewHeight
                    }
                } else {
                    // Layout height becomes the smaller of the visible height and the recorded web
                    // view height.
                    webViewLayoutParams!!.height = if (usableHeightNow > webViewHeight) webViewHeight else usableHeightNow
                }
                keyBoardShowing = true
                invalidate()
            } else {
                onKeyBoardHidden()
            }
        }
    }

    private fun onKeyBoardHidden() {
        // Only a shown-to-hidden change restores the layout.
        if (!keyBoardShowing) return
        keyBoardShowing = false
        if (movableView.hasNotNull()) {
            movableView?.translationY = 0f
            webView.translationY = 0f
        }
        webViewLayoutParams!!.height = webViewLayoutHeight
        window?.let { ScreenUtil.getInstance(context).hideNavigationBar(it) }
        webViewHeight = 0
        invalidate()
    }

    private fun invalidate() {
        webView.requestLayout()
        webView.invalidate()
        webView.parent?.requestLayout()
        if (movableView.hasNotNull()) {
            movableView?.requestLayout()
            movableView?.invalidate()
            movableView?.parent?.requestLayout()
        }
    }

    /**
     * Height of the window area left visible, which shrinks while the keyboard covers part of it.
     */
    private fun computeUsableHeight(): Int {
        val r = Rect()
        webView.rootView.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }
}
