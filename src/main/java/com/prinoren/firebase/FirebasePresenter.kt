/*
 * Connects app lifecycle callbacks and event logging to Firebase. On application create it
 * initializes the default Firebase app and then the remote config helper. On game activity create
 * it writes device user properties from BasicInfo and asks FCM for the registration token, logging
 * the token or the failure. logEvent and logPurchase turn string parameter maps into a typed
 * Bundle and send it to Firebase Analytics. The singleton is built lazily under a lock, and the
 * analytics handle is resolved only on first use, after init has normally run.
 */
package com.prinoren.firebase

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.prinoren.core.common.bean.BasicInfo
import com.prinoren.core.common.inf.IGameLifecycle
import com.prinoren.core.common.inf.ILogEventPresenter

class FirebasePresenter private constructor() : ILogEventPresenter, IGameLifecycle {
    private var inited = false
    private var basicInfo: BasicInfo? = null
    /**
     * Firebase.analytics is resolved only when the first user property or event is written, not
     * when the singleton is built.
     */
    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        Firebase.analytics
    }

    companion object {
        /**
         * Renames the JVM getter of this private delegated property so it does not clash with the
         * explicit getInstance() below.
         */
        @get:JvmName("instanceOf")
        private val instance: FirebasePresenter by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            FirebasePresenter()
        }

        @JvmStatic
        fun getInstance(): FirebasePresenter {
            return instance
        }
    }

    override fun onApplicationCreate(application: Application) {
        init(application)
    }

    /**
     * FirebaseApp must be initialized first, because the remote config helper reads
     * Firebase.remoteConfig from the default app.
     */
    fun init(context: Context) {
        FirebaseApp.initializeApp(context)
        FirebaseRemoteConfigHelper.getInstance().init(context)
    }

    override fun onGameActivityCreate(activity: Activity) {
        initPush()
    }

    /**
     * User properties are set synchronously, while the token listener runs later when the FCM task
     * completes.
     */
    fun initPush() {
        setDeviceProperties()

        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(
                    "FCM",
                    "Fetching FCM registration token failed",
                    task.exception
                )
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result

            Log.d("FCM", "Current Firebase token: $token")
        }
    }

    private fun setDeviceProperties() {
        // BasicInfo is fetched once and cached, so later calls reuse the same object.
        basicInfo = basicInfo ?: BasicInfo.getInstance()
        basicInfo?.let {
            firebaseAnalytics.setUserProperty("osVersion", it.osVersion)
            firebaseAnalytics.setUserProperty("phoneModel", it.model)
            // channelId is turned into a string because analytics user property values are
            // strings.
            firebaseAnalytics.setUserProperty("channelId", it.channelId.toString() + "")
            firebaseAnalytics.setUserProperty("packageName", it.packageName)
            firebaseAnalytics.setUserProperty("packageName", it.packageName)
            firebaseAnalytics.setUserProperty("uuid", it.uniqueId)
        }
    }

    interface FirebaseTokenListener {
        fun onReceived(token: String)
        fun onReceivedError(e: Exception)
    }

    override fun logEvent(
        context: Context,
        eventName: String,
        eventToken: String?,
        extendParams: Map<String, String>?
    ) {
        // Each value is tried as a long, then as a double, then kept as a string. For example,
        // "42" becomes long 42, "4.5" fails toLong and becomes double 4.5, and "abc" is stored as
        // a string. A null value fails both conversions and is put as a null string.
        val bundle = Bundle()
        extendParams?.let { params ->
            for (key in params.keys) {
                val value = params[key]
                try {
                    bundle.putLong(key, value!!.toLong())
                } catch (e: Exception) {
                    try {
                        bundle.putDouble(key, value!!.toDouble())
                    } catch (e1: Exception) {
                        bundle.putString(key,value)
                    }
                }

            }
        }
        // When extendParams is null, the event is sent with an empty bundle.
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    override fun logPurchase(
        context: Context,
        eventName: String,
        orderId: String,
        valToSum: Double,
        currency: String,
        extendParams: Map<String, String>?
    ) {
        // A null map is treated as empty, so only the three fixed keys are sent.
        val params = extendParams ?: ArrayMap<String, String>()
        val bundle = Bundle()
        for (key in params.keys) {
            val value = params[key]
            try {
                bundle.putLong(key, value!!.toLong())
            } catch (e: Exception) {
                try {
                    bundle.putDouble(key, value!!.toDouble())
                } catch (e1: Exception) {
                    bundle.putString(key, value)
                }
            }
        }
        // The fixed keys are written after the extra parameters, so they overwrite any extra entry
        // with the same name.
        bundle.putString("orderId", orderId)
        bundle.putDouble("amount", valToSum)
        bundle.putString("currency", currency)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

}
