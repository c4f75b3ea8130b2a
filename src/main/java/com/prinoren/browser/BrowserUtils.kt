/*
 * Finds installed browsers and Custom Tabs providers, keeps a Custom Tabs service bound, and sends
 * URLs to apps that are not browsers. The lazy browsers list is built first, and building it
 * stores the default browser in defaultBrowserReference, which getCustomTabsBrowsers then reads to
 * order its result. connection binds to the first Custom Tabs browser, its callback stores the
 * client, and getCustomTabsSession makes a session from that client when asked. Disconnects clear
 * the shared references and schedule a limited number of rebinds, and disConnection unbinds on
 * request.
 */
package com.prinoren.browser

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.RunnableHandler
import java.util.concurrent.atomic.AtomicReference

object BrowserUtils {
    private const val CHROME = "com.android.chrome"

    /**
     * On TIRAMISU and later the platform constant is passed; on older levels the literal value is
     * passed instead.
     */
    internal val FLAG_MATCH_ALL by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PackageManager.MATCH_ALL
        } else {
            0x00020000
        }
    }
    /**
     * Computed once per process: every browser that accepts an https link with an HTML type,
     * reordered so the chosen default browser comes first.
     */
    private val browsers by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // An https URI with an empty host acts as a generic web link, so any browser matches it.
        val uri = Uri.fromParts("https", "", null)
        var intent = Intent().setAction(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setDataAndType(uri, "text/html")
        var resolveInfos = ContextUtil.applicationContext.packageManager.queryIntentActivities(intent, FLAG_MATCH_ALL)
        val packageNames = getPackageNames(resolveInfos)

        var defaultBrowser: String? = null
        intent = Intent().setAction(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(uri)
        // A single result that is also in the browser list becomes the default. Otherwise Chrome
        // is the default if it is installed, else there is none.
        resolveInfos = ContextUtil.applicationContext.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        getPackageNames(resolveInfos).run {
            defaultBrowser = if (size == 1 && packageNames.contains(get(0))) {
                get(0)
            } else if (packageNames.contains(CHROME)) {
                CHROME
            } else {
                null
            }
        }

        // The list cannot be empty here, because defaultBrowser is always one of its entries.
        // Example: [a, chrome, b] with chrome as default becomes [chrome, a, b].
        defaultBrowser?.run {
            if (packageNames[0] != this) {
                packageNames.remove(this)
                packageNames.add(0, this)
            }
        }
        // This reference is set only as a side effect of the first evaluation of browsers.
        defaultBrowserReference.set(defaultBrowser)

        packageNames
    }
    private val browsersSupportingCustomTabs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ContextUtil.applicationContext.getCustomTabsBrowsers()
    }
    val defaultBrowserReference: AtomicReference<String> = AtomicReference()

    val customTabsClientReference: AtomicReference<CustomTabsClient> = AtomicReference<CustomTabsClient>()
    private val customTabsSessionReference: AtomicReference<CustomTabsSession> = AtomicReference<CustomTabsSession>()
    val connectionReference: AtomicReference<CustomTabsServiceConnection> = AtomicReference<CustomTabsServiceConnection>()

    private var retryTimes: Int = 0
    private var MAX_TIMES_RETRY = 3

    @JvmName("getBrowserList") // the lazy browsers property already has the JVM getter getBrowsers
    private fun getBrowsers(): MutableList<String> {
        return browsers
    }

    internal fun getBrowsersSupportingCustomTabs(): List<String> {
        return browsersSupportingCustomTabs
    }

    /**
     * Does nothing if no browser supports Custom Tabs. The connection is stored before binding so
     * that disConnection can unbind it.
     */
    fun connection(activity: Activity) {
        RunnableHandler.runWithCoroutine(block = {
            // Bind to the first browser that supports Custom Tabs
            val packageName = getBrowsersSupportingCustomTabs().firstOrNull()
            if (packageName != null) {
                val connection = object : CustomTabsServiceConnection() {
                    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                        // The client is stored only after the service connects, so
                        // isSupportCustomTabs and getCustomTabsSession report nothing until then.
                        client.warmup(0L)
                        customTabsClientReference.set(client)
                    }

                    // Unbinds this connection, clears all references and resets retryTimes, then
                    // schedules a rebind, so each disconnect starts a fresh retry count.
                    override fun onServiceDisconnected(name: ComponentName?) {
                        activity.unbindService(this)
                        this@BrowserUtils.onServiceDisconnected()
                        reConnection(activity)
                    }
                }
                connectionReference.set(connection)
                CustomTabsClient.bindCustomTabsService(activity, packageName, connection)
            }
        })
    }

    /**
     * After this, getCustomTabsSession returns null until a new client connects.
     */
    fun onServiceDisconnected() {
        customTabsClientReference.set(null)
        customTabsSessionReference.set(null)
        connectionReference.set(null)
        retryTimes = 0
    }

    /**
     * Does nothing if no connection is stored.
     */
    fun disConnection(activity: Activity) {
        connectionReference.get()?.run {
            activity.unbindService(this)
            onServiceDisconnected()
        }
    }

    /**
     * The count is incremented before the check, with a limit of 3. Calls that raise the count to
     * 1 or 2 post a rebind after 3000 ms, and a call that raises it to 3 posts nothing.
     */
    @Synchronized
    fun reConnection(activity: Activity) {
        retryTimes++
        if (retryTimes < MAX_TIMES_RETRY) {
            RunnableHandler.postDelayed({ connection(activity) }, 3000L)
        }
    }

    fun isSupportCustomTabs(): Boolean {
        return customTabsClientReference.get() != null
    }

    /**
     * Creates the session lazily from the connected client and caches it. Returns null while no
     * client is connected.
     */
    @Synchronized
    fun getCustomTabsSession(): CustomTabsSession? {
        var session = customTabsSessionReference.get()
        if (session == null) {
            customTabsClientReference.get()?.run {
                session = this.newSession(null)
                customTabsSessionReference.set(session)
            }
        }
        return session
    }

    /**
     * Does nothing when url is null or no session can be obtained.
     */
    @Synchronized
    fun mayLaunchUrl(url: String? = null, extras: Bundle? = null, otherLikelyBundles: List<Bundle>? = null) { // 告诉浏览器，将来可能访问的一个或多个URL。
        getCustomTabsSession()?.let { session ->
            if (url != null) {
                session.mayLaunchUrl(Uri.parse(url), extras, otherLikelyBundles)
            }
        }
    }

    /**
     * The require-non-browser flag makes the launch fail when only browsers could handle the URI.
     * The exception is caught and reported as false.
     */
    fun launchNativeApi30(context: Context, uri: Uri): Boolean {
        val intentNative = Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER)

        try {
            context.startActivity(intentNative)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Returns false unless exactly one non-browser app handles the URI, or several do and the Play
     * Store package is one of them.
     */
    fun launchNativeBeforeApi30(context: Context, uri: Uri): Boolean {
        val pm = context.packageManager
        val intentNative = Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE)
        val resolveInfos = pm.queryIntentActivities(intentNative, FLAG_MATCH_ALL)
        val packageNames = getPackageNames(resolveInfos)
        // Removes every known browser, so only app handlers remain.
        packageNames.removeAll(getBrowsers())
        if (packageNames.size == 0) {
            return false
        }
        // Example: [appX] launches appX. [appX, com.android.vending] launches the Play Store.
        // [appX, appY] returns false.
        val packageName = if (packageNames.size == 1) {
            packageNames[0]
        } else if (packageNames.contains("com.android.vending")) {
            "com.android.vending"
        } else {
            return false
        }

        try {
            intentNative.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage(packageName)
            context.startActivity(intentNative)
            return true
        } catch (throwable: Throwable) {
            return false
        }
    }

    fun getPackageNames(intentActivities: List<ResolveInfo>): MutableList<String> {
        val list: MutableList<String> = ArrayList()
        for (resolveInfo in intentActivities) {
            list.add(resolveInfo.activityInfo.packageName)
        }

        return list
    }

    /**
     * Keeps the order of the browser list and keeps only packages that resolve the Custom Tabs
     * service action. getBrowsers runs first, so defaultBrowserReference is already set when it is
     * checked below.
     */
    fun Context.getCustomTabsBrowsers(): List<String> {
        val pm: PackageManager = this.packageManager
        val ret: MutableList<String> = ArrayList()
        val browsers = getBrowsers()
        var intent: Intent
        for (packageName in browsers) {
            intent = Intent()
            intent.action = "android.support.customtabs.action.CustomTabsService"
            intent.setPackage(packageName)
            if (pm.resolveService(intent, FLAG_MATCH_ALL) != null) {
                ret.add(packageName)
            }
        }

        // Example: [firefox, chrome] with no default becomes [chrome, firefox]. If firefox is the
        // default, the order stays unchanged.
        if (ret.size > 1 && ret.contains(CHROME) && ret[0] != defaultBrowserReference.get()) {
            ret.remove(CHROME)
            ret.add(0, CHROME)
        }

        return ret
    }
}
