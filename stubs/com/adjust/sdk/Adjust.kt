// Stand-in for the Adjust SDK (Adjust, AdjustConfig, AdjustEvent, LogLevel): it keeps the config,
// gives an adid once onCreate has run, and records the events it is asked to track.
package com.adjust.sdk

import android.content.Context
import android.net.Uri
import java.util.UUID

object Adjust {
    var config: AdjustConfig? = null
        private set
    private var adid: String? = null
    val trackedEvents = ArrayList<AdjustEvent>()

    @JvmStatic
    fun onCreate(config: AdjustConfig) {
        this.config = config
        adid = adid ?: UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * Empty in this stub, while in the Adjust SDK onResume and onPause mark the app's foreground
     * and background time for session tracking.
     */
    @JvmStatic
    fun onResume() {
    }

    @JvmStatic
    fun onPause() {
    }

    /**
     * Events are only kept in trackedEvents: nothing is sent, and no listener set on AdjustConfig
     * is ever called, unlike the SDK.
     */
    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        trackedEvents.add(event)
    }

    /**
     * The stub makes this id itself on the first onCreate, while the Adjust SDK gives null until
     * its server has sent one.
     */
    @JvmStatic
    fun getAdid(): String? = adid
}

class AdjustConfig(val context: Context, val appToken: String?, val environment: String) {
    var logLevel: LogLevel? = null
        private set
    var delayStart = 0.0
        private set
    var sendInBackground = false
        private set
    var defaultTracker: String? = null
        private set
    var appSecret: List<Long> = emptyList()
        private set
    var onAttributionChanged: ((Any?) -> Unit)? = null
        private set
    var onEventTrackingSucceeded: ((Any?) -> Unit)? = null
        private set
    var onEventTrackingFailed: ((Any?) -> Unit)? = null
        private set
    var onSessionTrackingSucceeded: ((Any?) -> Unit)? = null
        private set
    var onSessionTrackingFailed: ((Any?) -> Unit)? = null
        private set
    var onDeeplinkResponse: ((Uri?) -> Boolean)? = null
        private set

    fun setLogLevel(level: LogLevel) { logLevel = level }
    fun setDelayStart(seconds: Double) { delayStart = seconds }
    fun setSendInBackground(enabled: Boolean) { sendInBackground = enabled }
    fun setDefaultTracker(token: String) { defaultTracker = token }
    fun setAppSecret(id: Long, info1: Long, info2: Long, info3: Long, info4: Long) {
        appSecret = listOf(id, info1, info2, info3, info4)
    }
    fun setOnAttributionChangedListener(listener: (Any?) -> Unit) { onAttributionChanged = listener }
    fun setOnEventTrackingSucceededListener(listener: (Any?) -> Unit) { onEventTrackingSucceeded = listener }
    fun setOnEventTrackingFailedListener(listener: (Any?) -> Unit) { onEventTrackingFailed = listener }
    fun setOnSessionTrackingSucceededListener(listener: (Any?) -> Unit) { onSessionTrackingSucceeded = listener }
    fun setOnSessionTrackingFailedListener(listener: (Any?) -> Unit) { onSessionTrackingFailed = listener }
    fun setOnDeeplinkResponseListener(listener: (Uri?) -> Boolean) { onDeeplinkResponse = listener }

    companion object {
        const val ENVIRONMENT_SANDBOX = "sandbox"
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}

class AdjustEvent(val eventToken: String?) {
    val callbackParameters = LinkedHashMap<String, String>()
    var orderId: String? = null
        private set
    var revenue: Double? = null
        private set
    var currency: String? = null
        private set

    fun addCallbackParameter(key: String, value: String) {
        callbackParameters[key] = value
    }

    fun setOrderId(orderId: String) {
        this.orderId = orderId
    }

    fun setRevenue(revenue: Double, currency: String) {
        this.revenue = revenue
        this.currency = currency
    }
}

enum class LogLevel { VERBOSE, INFO }
