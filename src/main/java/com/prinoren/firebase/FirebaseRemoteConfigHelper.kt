/*
 * Wraps Firebase Remote Config in a process-wide singleton. init must run first. It sets the
 * minimum fetch interval and starts fetchAndActivate. When that fetch succeeds, it gathers every
 * "abkey_" key into a sorted key=value string joined by & and saves it under "abTestFlag".
 * setDefaults and getConfig check the inited flag; before init they log an error and return early,
 * and getConfig then returns the caller's default. getConfig reads the active value and converts
 * it according to a type name.
 */
package com.prinoren.firebase

import android.content.Context
import android.preference.PreferenceManager
import androidx.annotation.StringDef
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.prinoren.core.common.util.DebugUtils
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.SharedPreferencesUtils
import java.util.Locale
import java.util.TreeSet

class FirebaseRemoteConfigHelper private constructor() {
    companion object {
        @get:JvmName("instanceOf")
        private val instance: FirebaseRemoteConfigHelper by lazy {
            FirebaseRemoteConfigHelperHolder.getInstance()
        }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfigHelper {
            return instance
        }

        /**
         * Type names accepted by getConfig. The passed name is uppercased before it is matched
         * against these.
         */
        const val STRING = "STRING"
        const val LONG = "LONG"
        const val BYTEARRAY = "BYTEARRAY"
        const val BOOLEAN = "BOOLEAN"
        const val DOUBLE = "DOUBLE"
    }

    /**
     * Source-only annotation, so the allowed type strings are checked by lint only and not at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(STRING, LONG, BYTEARRAY, BOOLEAN, DOUBLE)
    private annotation class ValueTypes


    /**
     * Assigned only in init. getAllConfigs reads it without the inited check, so it needs init to
     * have run first.
     */
    private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    private var inited = false

    private object FirebaseRemoteConfigHelperHolder {
        private val instance = FirebaseRemoteConfigHelper()
        fun getInstance() = instance
    }

    /**
     * 1.init()
     * 2.setDefaults()
     */
    fun init(context: Context?) {
        if (inited) {
            return
        }

        // The flag is set before the async fetch, so repeat calls return at once even if that
        // fetch later fails.
        inited = true

        mFirebaseRemoteConfig = Firebase.remoteConfig

        // 30 * 60 = 1800 seconds. Debug mode or a true "CONFIG_STALE" preference lowers this to 0,
        // so cached values are never considered fresh.
        var cacheExpiration = 30 * 60L
        if (DebugUtils.getInstance().isDebugMode ||
            PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("CONFIG_STALE", false)
        ) {
            cacheExpiration = 0L
        }
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = cacheExpiration
        }
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                MgLog.d("fetch remote config:" + task.isSuccessful)
                if (task.isSuccessful) {
                    // 获取abkey 数组成为 abtest字段,然后保存到本地
                    val abTestBuilder = StringBuilder()
                    val keySet = mFirebaseRemoteConfig.all.keys
                    // Natural string ordering makes the saved flag independent of map order. For
                    // example, abkey_b=1 and abkey_a=x give "abkey_a=x&abkey_b=1&" before
                    // trimming.
                    val sortedKeys: MutableSet<String> = TreeSet { o1, o2 ->
                        o1.compareTo(
                            o2
                        )
                    }
                    sortedKeys.addAll(keySet)
                    for (key in sortedKeys) {
                        if (key.startsWith("abkey_")) {
                            abTestBuilder.append(key)
                            abTestBuilder.append("=")
                            abTestBuilder.append(
                                mFirebaseRemoteConfig.all[key]!!.asString()
                            )
                            abTestBuilder.append("&")
                        }
                    }
                    // The length is above 1 only if at least one abkey was appended. In that case
                    // the trailing & is dropped; otherwise any earlier saved flag is removed.
                    if (abTestBuilder.length > 1) {
                        val abTestFlag = abTestBuilder.substring(0, abTestBuilder.length - 1)
                        abTestBuilder.setLength(0)
                        SharedPreferencesUtils.setString("abTestFlag", abTestFlag)
                    } else {
                        SharedPreferencesUtils.remove("abTestFlag")
                    }
                }
            }

    }

    fun setDefaults(defaultsValues: Map<String, Any>?) {
        if (hasNotInit()) {
            return
        }
        // Defaults are applied asynchronously and are used for keys the fetched config lacks.
        mFirebaseRemoteConfig.setDefaultsAsync(defaultsValues!!)
    }

    private fun hasNotInit(): Boolean {
        if (inited) {
            return false
        }
        MgLog.e("请先调用 init 方法！")
        return true
    }

    fun getAllConfigs(): Map<String, FirebaseRemoteConfigValue> {
        return mFirebaseRemoteConfig.all

    }

    fun getConfig(
        key: String?,
        @ValueTypes valueType: String,
        defaultVal: Any?
    ): Any? {
        if (hasNotInit()) {
            return defaultVal
        }

        // A key with neither a default nor a fetched value is missing from the map, so the
        // caller's default is returned.
        if (mFirebaseRemoteConfig.all[key] == null) {
            return defaultVal
        }
        // Uppercasing lets "long" match LONG. Any unrecognized type name falls back to the string
        // value.
        return when (valueType.uppercase(Locale.getDefault())) {

            LONG -> mFirebaseRemoteConfig.all[key]!!.asLong()
            BYTEARRAY -> mFirebaseRemoteConfig.all[key]!!.asByteArray()
            BOOLEAN -> mFirebaseRemoteConfig.all[key]!!.asBoolean()
            DOUBLE -> mFirebaseRemoteConfig.all[key]!!.asDouble()
            STRING -> mFirebaseRemoteConfig.all[key]!!.asString()
            else -> mFirebaseRemoteConfig.all[key]!!.asString()
        }
    }
}
