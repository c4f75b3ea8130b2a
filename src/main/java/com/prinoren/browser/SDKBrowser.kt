/*
 * Opens URLs and ties the Custom Tabs connection to the game activity lifecycle. openUrl first
 * tries a native app handler and falls back to a Custom Tab that uses the shared session when one
 * exists. Activity start binds the service and activity destroy unbinds it.
 */
package com.prinoren.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession
import com.prinoren.core.common.inf.IGameLifecycle

object SDKBrowser : IGameLifecycle {
    fun openNativeApp(context: Context, uri: Uri): Boolean {
        // Chooses the flag-based launch on Android R and later, and the package-query launch
        // before that.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) BrowserUtils.launchNativeApi30(context, uri) else BrowserUtils.launchNativeBeforeApi30(
            context, uri
        )
    }

    fun openUrl(activity: Activity, url: String): Boolean {
        var uri = Uri.parse(url)
        // A string without a scheme, such as a bare host name, gets an https prefix so it can be
        // opened as a web link.
        if (TextUtils.isEmpty(uri.scheme)) {
            uri = Uri.parse("https://$url")
        }
        return if (openNativeApp(activity, uri)) {
            true
        } else {
            // The session may be null before the service connects. The builder still produces a
            // plain Custom Tab in that case.
            val customTabsSession: CustomTabsSession? = BrowserUtils.getCustomTabsSession()
            val builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder(customTabsSession)
            builder.setUrlBarHidingEnabled(true)
            val customTabsIntent: CustomTabsIntent = builder.build()
            // Sets this app, in android-app URI form, as the referrer the opened page sees.
            customTabsIntent.intent.putExtra(
                Intent.EXTRA_REFERRER, Uri.parse("android-app://" + activity.packageName)
            )
            // A failed launch is logged and reported as false instead of being thrown.
            return try {
                customTabsIntent.launchUrl(activity, uri)
                true
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                false
            }
        }
    }

    fun mayLaunchUrl(url: String? = null, extras: Bundle? = null, otherLikelyBundles: List<Bundle>? = null) = BrowserUtils.mayLaunchUrl(url, extras, otherLikelyBundles)

    fun isSupportCustomTabs() = BrowserUtils.isSupportCustomTabs()

    override fun onGameActivityStart(activity: Activity) = BrowserUtils.connection(activity)

    override fun onGameActivityDestroy(activity: Activity) = BrowserUtils.disConnection(activity)
}
