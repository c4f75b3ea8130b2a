/*
 * Connects the game's lifecycle and event-logging interfaces to the Adjust SDK. The asset
 * sdkEvents.json is read once into a map from names to tokens. That map supplies the app token,
 * default tracker tokens, app-secret parts and per-event tokens. onApplicationCreate must run
 * first: it configures and starts the SDK and begins polling for the Adjust device id. After that,
 * the resume and pause hooks forward to Adjust, and logEvent and logPurchase look up tokens in the
 * same map before tracking.
 */
package com.prinoren.adjust

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.adjust.sdk.oaid.AdjustOaid
import com.google.gson.reflect.TypeToken
import com.prinoren.core.common.inf.IGameLifecycle
import com.prinoren.core.common.inf.ILogEventPresenter
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.DebugUtils
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.SharedPreferencesUtils
import com.prinoren.core.common.util.http.GsonUtil
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Timer
import java.util.TimerTask

/**
 * adjust相关Presenter
 */
class AdjustPresenter : IGameLifecycle, ILogEventPresenter {
    /**
     * Built on first access from the asset's lines joined without separators, so JSON split across
     * lines still parses. The lock means concurrent first callers read the file once. A missing
     * asset or malformed JSON throws from the call that reads the map.
     */
    private val sdkEvents: Map<String, String> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val inputStream: InputStream = ContextUtil.applicationContext.assets.open("sdkEvents.json") //文件名
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
        var line: String? = bufferedReader.readLine()
        val stringBuilder = StringBuilder()
        while (line != null) {
            stringBuilder.append(line)
            line = bufferedReader.readLine()
        }
        bufferedReader.close()
        GsonUtil.instance.fromJson<Map<String, String>>(
            stringBuilder.toString(),
            object : TypeToken<Map<String, String>>() {}.type
        )
    }

    override fun onApplicationCreate(application: Application) {
        // Debug mode reports to the sandbox environment with verbose logging. Otherwise it uses
        // production with info-level logging.
        val environment = if (DebugUtils.instance.isDebugMode)
            AdjustConfig.ENVIRONMENT_SANDBOX
        else AdjustConfig.ENVIRONMENT_PRODUCTION
        // Reading the OAID is optional: if that module is absent the call throws, only a warning
        // is logged, and startup continues.
        try {
            AdjustOaid.readOaid(application)
        } catch (e: Throwable) {
            MgLog.e("警告！没有添加adjust-oaid模块, google 渠道请忽略！")
        }
        // The app token is the "appToken" entry of the asset map.
        val adjustConfig = AdjustConfig(application, getAdjustToken("appToken"), environment)
        adjustConfig.setLogLevel(if (DebugUtils.instance.isDebugMode) LogLevel.VERBOSE else LogLevel.INFO)
        adjustConfig.setDelayStart(0.0)
        adjustConfig.setOnAttributionChangedListener { attribution ->
            MgLog.d(
                "onAttributionChanged: $attribution"
            )
        }
        adjustConfig.setOnEventTrackingSucceededListener { eventSuccessResponseData ->
            MgLog.d(
                "onFinishedEventTrackingSucceeded: $eventSuccessResponseData"
            )
        }
        adjustConfig.setOnEventTrackingFailedListener { eventFailureResponseData ->
            MgLog.d(
                "onFinishedEventTrackingFailed: $eventFailureResponseData"
            )
        }
        adjustConfig.setOnSessionTrackingSucceededListener { sessionSuccessResponseData ->
            MgLog.d(
                "onFinishedSessionTrackingSucceeded: $sessionSuccessResponseData"
            )
        }
        adjustConfig.setOnSessionTrackingFailedListener { sessionFailureResponseData ->
            MgLog.d(
                "onFinishedSessionTrackingFailed: $sessionFailureResponseData"
            )
        }
        adjustConfig.setOnAttributionChangedListener { attribution ->
            MgLog.d("attribution:$attribution")
        }

        // Returning true lets the SDK go on to open the received deep link.
        adjustConfig.setOnDeeplinkResponseListener { deepLink ->
            MgLog.d("launchReceivedDeepLink: $deepLink")
            true
        }
        adjustConfig.setSendInBackground(true)

        // tracker_name is a string resource holding a key, not a token. The token is looked up
        // under that key in the asset map first, then as a string resource of the same name.
        val trackerName = ResourceUtil.findStringByName(
            application,
            "tracker_name"
        )
        if (trackerName.isBlank()) {
            MgLog.d("!!!!!!!!!!!!!!!!!!!!警告！未设置tracker_name!!!!!!!!!!!!!!!!!!!!")
            MgLog.d("!!!!!!!!!!!!!!!!!!!!警告！未设置tracker_name!!!!!!!!!!!!!!!!!!!!")
            MgLog.d("!!!!!!!!!!!!!!!!!!!!警告！未设置tracker_name!!!!!!!!!!!!!!!!!!!!")
            MgLog.e("!!!!!!!!!!!!!!!!!!!!警告！未设置tracker_name!!!!!!!!!!!!!!!!!!!!")
            MgLog.e("!!!!!!!!!!!!!!!!!!!!警告！未设置tracker_name!!!!!!!!!!!!!!!!!!!!")
            MgLog.e("!!!!!!!!!!!!!!!!!!!!警告！未设置tracker_name!!!!!!!!!!!!!!!!!!!!")
        }
        // Example: with tracker_name "tracker_x" and no asset entry, the string resource
        // "tracker_x" is tried next. If that is blank too, no default tracker is set, and the
        // warnings are skipped only for "tracker_google".
        var token = getAdjustToken(trackerName)
        if (token == null || token.isBlank()) {
            token = ResourceUtil.findStringByName(application, trackerName)
        }
        if (token == null || token.isBlank()) {
            if ("tracker_google" != trackerName) {
                MgLog.d("!!!!!!!!!!!!!!!!!!!!警告！找不到${trackerName} 的token!!!!!!!!!!!!!!!!!!!!")
                MgLog.d("!!!!!!!!!!!!!!!!!!!!警告！找不到${trackerName} 的token!!!!!!!!!!!!!!!!!!!!")
                MgLog.d("!!!!!!!!!!!!!!!!!!!!警告！找不到${trackerName} 的token!!!!!!!!!!!!!!!!!!!!")
                MgLog.e("!!!!!!!!!!!!!!!!!!!!警告！找不到${trackerName} 的token!!!!!!!!!!!!!!!!!!!!")
                MgLog.e("!!!!!!!!!!!!!!!!!!!!警告！找不到${trackerName} 的token!!!!!!!!!!!!!!!!!!!!")
                MgLog.e("!!!!!!!!!!!!!!!!!!!!警告！找不到${trackerName} 的token!!!!!!!!!!!!!!!!!!!!")
            }
        } else {
            adjustConfig.setDefaultTracker(token)
        }
        // Each of the five secret parts is read from the asset map and parsed as a Long. A missing
        // key or non-numeric value throws here, before Adjust.onCreate runs.
        adjustConfig.setAppSecret(
            getAdjustToken("secretInfoId")!!.toLong(),
            getAdjustToken("secretInfo1")!!.toLong(),
            getAdjustToken("secretInfo2")!!.toLong(),
            getAdjustToken("secretInfo3")!!.toLong(),
            getAdjustToken("secretInfo4")!!.toLong()
        )
        Adjust.onCreate(adjustConfig)
        // Polling starts after onCreate; adjustAdId stays empty until the SDK reports an id.
        startAdjustIdTimer()
    }


    /**
     * Holds the running poll timer; null when no poll is active.
     */
    private var timer: Timer? = null

    // Polls every 200 ms until the adid is available, then stores it and stops
    private fun startAdjustIdTimer() {
        // Cancels any earlier timer so repeated calls never leave two polls running.
        destroyTimer()
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                val adjustId = instance.adjustAdId
                // An empty id just skips this tick and waits for the next one.
                if (TextUtils.isEmpty(adjustId)) {
                    return
                }
                MgLog.e("adjustId：$adjustId")
                SharedPreferencesUtils.setString("MgAdjustId", adjustId)
                // Cancelling from inside its own task is allowed: this run finishes and no later
                // ticks follow.
                destroyTimer()
            }
        }, 0, 200)
    }

    /**
     * The field is cleared after cancel because a cancelled Timer cannot schedule again, so the
     * next start must create a new one.
     */
    private fun destroyTimer() {
        if (timer != null) {
            timer!!.cancel()
        }
        timer = null
    }

    /**
     * Game-activity and ordinary-activity hooks both forward to the same Adjust session calls.
     */
    override fun onGameActivityResume(activity: Activity) {
        Adjust.onResume()
    }

    override fun onGameActivityPause(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityResume(activity: Activity) {
        Adjust.onResume()
    }

    override fun onActivityPause(activity: Activity) {
        Adjust.onPause()
    }


    override fun logEvent(
        context: Context,
        eventName: String,
        eventToken: String?,
        extendParams: Map<String, String>?
    ) {
        // An explicit token takes priority; only a null or empty one falls back to the asset entry
        // for the event name. Example: logEvent(ctx, "level_up", null, null) tracks with
        // sdkEvents["level_up"], or is dropped with a debug log if that key is absent.
        var token = eventToken
        if (TextUtils.isEmpty(token)) {
            token = getAdjustToken(eventName)
        }
        if (!TextUtils.isEmpty(token)) {
            val adjustEvent = AdjustEvent(token)
            // Each extra pair becomes a callback parameter; a null or empty map adds none.
            if (extendParams != null && !extendParams.isEmpty()) {
                for ((key, value) in extendParams) {
                    adjustEvent.addCallbackParameter(key, value)
                }
            }
            Adjust.trackEvent(adjustEvent)
        } else {
            MgLog.d("事件：$eventName 的token为空，不发送adjust事件")
        }
    }

    override fun logPurchase(
        context: Context,
        eventName: String,
        orderId: String,
        valToSum: Double,
        currency: String,
        extendParams: Map<String, String>?
    ) {
        // Purchases take their token only from the asset map, never from the caller.
        val eventToken = getAdjustToken(eventName)
        if (!TextUtils.isEmpty(eventToken)) {
            val adjustEvent = AdjustEvent(eventToken)
            if (extendParams != null && !extendParams.isEmpty()) {
                for ((key, value) in extendParams) {
                    adjustEvent.addCallbackParameter(key, value)
                }
            }
            adjustEvent.setOrderId(orderId)
            // valToSum is the revenue amount in the given currency code.
            adjustEvent.setRevenue(valToSum, currency)
            Adjust.trackEvent(adjustEvent)
        } else {
            MgLog.d("事件：$eventName 的token为空，不发送adjust事件")
        }
    }

    fun getAdjustToken(eventName: String): String? {
        // Returns null for any key absent from the asset map.
        return sdkEvents[eventName]
    }

    /**
     * Returns an empty string while the SDK has no adid, which the polling task treats as not
     * ready yet.
     */
    val adjustAdId: String
        get() = Adjust.getAdid() ?: ""

    companion object {
        /**
         * A single lazily created, lock-guarded presenter shared by all callers. JvmStatic lets
         * Java callers reach it as a static getter.
         */
        @JvmStatic
        val instance: AdjustPresenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdjustPresenter()
        }
    }
}
