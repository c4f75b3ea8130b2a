/*
 * Robolectric tests for the core widgets: HTML-tagged text views, the dialog and loading helpers,
 * the splash overlay, the web dialog and opening links in Custom Tabs. Each test runs against one
 * FragmentActivity that setUp builds and registers with ContextUtil, so helpers that take no
 * activity find this one. Work posted to the main thread runs only when idle advances the main
 * looper, so checks on dialogs, fragments and animation frames always follow an idle call. The
 * browser tests use the shadow package manager to decide which activities and services the system
 * can resolve.
 */
package com.prinoren.core

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.prinoren.browser.SDKBrowser
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.ui.R
import com.prinoren.core.ui.widget.MgLinkMovementMethod
import com.prinoren.core.ui.widget.PixelationCheckedTextView
import com.prinoren.core.ui.widget.PixelationTextView
import com.prinoren.core.ui.widget.RadiusBgSpan
import com.prinoren.core.ui.widget.webview.CustomizeWebChromeClient
import com.prinoren.core.ui.widget.webview.WebDialog
import com.prinoren.core.widget.LoadingView
import com.prinoren.core.widget.MgLoading
import com.prinoren.core.widget.MgLoadingXFragment
import com.prinoren.core.widget.MgXDialog
import com.prinoren.core.widget.MgXLoading
import com.prinoren.core.widget.SplashView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoreWidgetsTest {
    private lateinit var activity: FragmentActivity

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then; with the
     * default of 0 it only runs tasks that are already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Before
    fun setUp() {
        // Set before the activity is built, so code that reads ContextUtil.applicationContext
        // while the activity is created already finds it.
        ContextUtil.applicationContext = RuntimeEnvironment.getApplication()
        // setup() takes the activity through create, start and resume, so its window and decor
        // view exist before any test adds views or dialogs.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // MgXLoading.showLoading in mgXDialogAndMgXLoadingShowAndHide is given no activity and
        // relies on this registration.
        ContextUtil.addActivity(activity, true)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so a tap finds its character
    fun pixelationTextViewHtmlClickReachesListener() {
        // Each callback adds "flag:text", so one assertion checks both the part of the tag name
        // the view reports and the text inside the tag.
        val clicks = mutableListOf<String>()
        val view = PixelationTextView(activity, null)
        // With the tag click_terms the expected flag is "terms", which is the tag name without its
        // "click_" prefix.
        view.setHtml("Read <click_terms>the terms</click_terms> now", object : PixelationTextView.OnHtmlClickListener {
            override fun onHtmlClick(flag: String, text: String) { clicks += "$flag:$text" }
        })
        // text set again without a listener keeps the one given
        view.setHtml("Read <click_terms>the terms</click_terms> now")
        // The view must be attached and laid out before view.layout is non-null and the tap
        // position can be computed.
        activity.setContentView(view)
        idle()
        // The tags are stripped from the shown text, so "the terms" occupies characters 5 to 13 of
        // "Read the terms now".
        assertEquals("Read the terms now", view.text.toString())
        assertTrue(view.movementMethod is MgLinkMovementMethod)
        // a tap in the middle of "the terms"
        val layout = view.layout
        // Character 8 is the space inside "the terms". Adding the total left padding turns the
        // layout's x into a view coordinate for the touch event.
        val x = layout.getPrimaryHorizontal(8) + view.totalPaddingLeft
        // The vertical middle of the first line, shifted by the top padding in the same way as x.
        val y = (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f + view.totalPaddingTop
        val now = SystemClock.uptimeMillis()
        // A press and a release 50 ms later at the same point. The listener is checked only after
        // both have been delivered.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Exactly one entry, so the second setHtml call neither dropped the listener nor added
        // another one.
        assertEquals(listOf("terms:the terms"), clicks)
    }

    @Test
    fun pixelationViewsScaleTheirTextIconsAndKtags() {
        // made in code: the text size is scaled, not zeroed
        assertTrue(PixelationTextView(activity).apply { setPixelationTextSize(20f) }.textSize > 0)
        // Both view types are built in code without attributes, and the scaled size must still be
        // positive.
        assertTrue(PixelationCheckedTextView(activity).apply { setPixelationTextSize(20f) }.textSize > 0)
        // a state list icon keeps its states; an icon without icon_width/icon_height keeps its own size
        val states = PixelationTextView(activity, Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.drawableLeft, "@drawable/sdk_button_bg").addAttribute(R.attr.icon_width, "40").build())
        // The scaled icon must still be a StateListDrawable that keeps the three states of the
        // resource.
        assertEquals(3, (states.compoundDrawables[0] as StateListDrawable).stateCount)
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.drawableLeft, "@drawable/mg_web_close").build()
        for (view in listOf(PixelationTextView(activity, attrs), PixelationCheckedTextView(activity, attrs))) {
            // Non-empty bounds show the icon was given a size even though neither icon_width nor
            // icon_height is set.
            assertFalse(view.compoundDrawables[0]!!.bounds.isEmpty)
        }
        // quoted colours, and a ktag without attributes takes the defaults
        val html = """<ktag kBgColor="#112233">a</ktag><ktag >b</ktag><ktag kBgColor='#445566'>c</ktag>"""
        // bgColor is a private field of RadiusBgSpan, so it is read through reflection.
        val bg = RadiusBgSpan::class.java.getDeclaredField("bgColor").apply { isAccessible = true }
        for (view in listOf(PixelationTextView(activity).apply { setHtml(html) }, PixelationCheckedTextView(activity).apply { setHtml(html) })) {
            // The spans are sorted by start offset so their order matches the tags a, b and c.
            val spans = (view.text as Spanned).let { text -> text.getSpans(0, text.length, RadiusBgSpan::class.java).sortedBy { text.getSpanStart(it) } }
            // Both quote styles are parsed into opaque colours: #112233 becomes 0xFF112233. The
            // bare "<ktag >" takes the default 0xFF666666.
            assertEquals(listOf(0xFF112233.toInt(), 0xFF666666.toInt(), 0xFF445566.toInt()), spans.map { bg.get(it) })
        }
    }

    @Test
    fun mgXDialogAndMgXLoadingShowAndHide() {
        var clicked = false
        // The message, the positive label and its click callback are passed positionally, and the
        // title is passed by name.
        MgXDialog.showDialog(activity, "Message", "OK", { clicked = true }, null, title = "Title")
        idle()
        assertTrue(MgXDialog.isShowing())
        // The helper is expected to show an AlertDialog, which is read back from the shadow as the
        // latest dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Message", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Clicking the positive button must run the callback given to showDialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(clicked)
        // hideDialog is called explicitly, so isShowing is checked after an explicit hide and not
        // only after the button click.
        MgXDialog.hideDialog()
        idle()
        assertFalse(MgXDialog.isShowing())

        // the platform loading dialog closed by back is no longer showing
        MgLoading.showLoading(activity, "Loading")
        idle()
        assertTrue(MgLoading.isShowing())
        // A back press on the latest dialog must be enough for MgLoading.isShowing to report
        // false.
        ShadowDialog.getLatestDialog().onBackPressed()
        idle()
        assertFalse(MgLoading.isShowing())

        // no activity given: the current one
        MgXLoading.showLoading(loadingTips = "Loading")
        idle()
        assertTrue(MgXLoading.isShowing())
        // The static lyLoadingXFragment holds the shown fragment. Its view is a LoadingView that
        // must be attached to a parent.
        val loadingView = MgLoadingXFragment.lyLoadingXFragment!!.view as LoadingView
        assertNotNull(loadingView.parent)
        MgXLoading.hideLoading()
        idle()
        assertFalse(MgXLoading.isShowing())
        // Hiding must also remove the fragment tagged "loadingXDialog" from the activity's
        // fragment manager.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("loadingXDialog"))
    }

    @Test
    fun splashViewShowsFramesAndFinishesOnce() {
        var finished = 0
        SplashView.showSplashView(activity, object : SplashView.SplashFinishListener {
            override fun onFinish() { finished++ }
        })
        val root = activity.window.decorView as ViewGroup
        // The splash is expected as the last child added to the window's decor view.
        val splash = root.getChildAt(root.childCount - 1) as SplashView
        // The background is a DrawableContainer with three frames, and its level picks the frame
        // that is shown.
        assertEquals(3, (splash.background.constantState as DrawableContainer.DrawableContainerState).childCount)
        idle(1700)
        // After 1700 ms of posted work the third frame (level 2) is expected to be shown.
        assertEquals(2, splash.background.level)
        // onGameReady is called statically. Only after it does the next 4000 ms have to bring the
        // finish callback and remove the view.
        SplashView.onGameReady()
        idle(4000)
        assertEquals(1, finished)
        assertEquals(null, splash.parent)
        // Ten more seconds must not call onFinish a second time.
        idle(10000)
        assertEquals(1, finished)
    }

    /**
     * Reads the private mOnGlobalLayoutListeners list of a ViewTreeObserver by reflection and
     * calls its size(). A list that is still null counts as 0. This depends on the framework's
     * field name.
     */
    private fun layoutListeners(view: android.view.View) = ViewTreeObserver::class.java.getDeclaredField("mOnGlobalLayoutListeners")
        .apply { isAccessible = true }.get(view.viewTreeObserver)?.let { it.javaClass.getDeclaredMethod("size").apply { isAccessible = true }.invoke(it) as Int } ?: 0

    @Test
    fun webDialogLoadsItsPageAndAnswersFileChooser() {
        // opening and closing web dialogs leaves no layout listener on the window
        val listeners = layoutListeners(activity.window.decorView)
        repeat(2) {
            WebDialog(activity, "https://127.0.0.1/other").apply { show(); idle(); close() }
        }
        // The listener count after two show/close cycles must equal the count before them.
        assertEquals(listeners, layoutListeners(activity.window.decorView))

        val dialog = WebDialog(activity, "https://127.0.0.1/page")
        dialog.show()
        val webView = dialog.findViewById<WebView>(com.prinoren.core.ui.R.id.sdk_webView)
        // The shadow records the last URL given to loadUrl, so this checks that the dialog loads
        // the URL it was built with.
        assertEquals("https://127.0.0.1/page", shadowOf(webView).lastLoadedUrl)
        assertTrue(WebDialog.isShowing())

        val chosen = mutableListOf<Array<Uri>?>()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        // The dialog's chrome client is called directly. Every array handed to the callback,
        // including null, is recorded.
        shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, ValueCallback { chosen += it }, params)
        // The chooser must be started with startActivityForResult using REQUEST_FILE_CHOOSER.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CustomizeWebChromeClient.REQUEST_FILE_CHOOSER, started.requestCode)
        val picked = Uri.parse("content://media/1")
        // The result goes through the dialog's onActivityResult, which must pass the picked Uri to
        // the pending callback.
        dialog.onActivityResult(started.requestCode, Activity.RESULT_OK, Intent().setData(picked))
        // single() requires exactly one callback delivery, and that delivery must carry exactly
        // the one picked Uri.
        assertEquals(listOf(picked), chosen.single()!!.toList())

        dialog.findViewById<android.view.View>(com.prinoren.core.ui.R.id.close)!!.performClick()
        assertFalse(WebDialog.isShowing())
    }

    @Test
    fun openUrlFallsBackToCustomTabs() {
        // a handler of plain VIEW intents, but no app for the BROWSABLE intent of the native path
        val component = ComponentName("org.example.browser", "org.example.browser.Tab")
        val pm = shadowOf(activity.packageManager)
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        // With checkActivities(true), starting an activity that nothing resolves throws instead of
        // being recorded, so the test sees only starts that succeed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)

        assertTrue(SDKBrowser.openUrl(activity, "127.0.0.1/help"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("https://127.0.0.1/help"), intent.data)
        // The Custom Tabs session extra marks the fallback launch as a Custom Tabs intent.
        assertTrue(intent.hasExtra("android.support.customtabs.extra.SESSION"))
    }
    @Test
    fun gameActivityStartBindsCustomTabsAndDestroyUnbinds() {
        // one installed browser that offers the Custom Tabs service
        val pm = shadowOf(activity.packageManager)
        val tab = ComponentName("org.example.browser", "org.example.browser.Tab")
        pm.addActivityIfNotPresent(tab)
        pm.addIntentFilterForActivity(tab, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme("https")
            addDataType("text/html")
        })
        val service = ComponentName("org.example.browser", "org.example.browser.TabService")
        pm.addServiceIfNotPresent(service)
        pm.addIntentFilterForService(service, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // bindService calls to this component succeed and receive this binder.
        app.setComponentNameAndServiceForBindService(service, android.os.Binder())

        SDKBrowser.onGameActivityStart(activity)
        // Binding does not show up immediately after onGameActivityStart. The loop keeps idling
        // the main looper until a connection appears or five seconds pass; if none appears,
        // single() then fails.
        val deadline = System.currentTimeMillis() + 5000
        while (app.boundServiceConnections.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        val connection = app.boundServiceConnections.single()
        SDKBrowser.onGameActivityDestroy(activity)
        // Destroy must unbind exactly the connection that start bound.
        assertEquals(listOf(connection), app.unboundServiceConnections)
    }
}
