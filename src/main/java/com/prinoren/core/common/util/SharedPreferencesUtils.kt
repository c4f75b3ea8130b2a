package com.prinoren.core.common.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's stored values, in one preferences file of the application.
 */
object SharedPreferencesUtils {
    private const val NAME = "prinoren_sdk"

    /**
     * The file is looked up on each access, so it works once ContextUtil has its application
     * context. The platform caches the instance.
     */
    private val sp: SharedPreferences
        get() = ContextUtil.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getString(key: String, default: String = ""): String = sp.getString(key, default) ?: default

    fun getInt(key: String, default: Int = 0) = sp.getInt(key, default)

    fun getLong(key: String, default: Long = 0L) = sp.getLong(key, default)

    /**
     * Like getInt, but gives default (which may be null) when nothing is stored under key.
     */
    fun getInteger(key: String, default: Int?): Int? = if (sp.contains(key)) sp.getInt(key, 0) else default

    /**
     * Like getInteger, this returns default only when key is absent. A value of another type
     * stored under key throws ClassCastException.
     */
    fun getBoolean(key: String, default: Boolean?): Boolean? = if (sp.contains(key)) sp.getBoolean(key, false) else default

    fun setString(key: String, value: String?) = setMap(mapOf(key to value))

    fun setInt(key: String, value: Int) = setMap(mapOf(key to value))

    fun setBoolean(key: String, value: Boolean) = setMap(mapOf(key to value))

    /**
     * Stores every entry in one edit: a null value removes its key, and values of other types than
     * String, Int, Long, Float and Boolean are stored as their text.
     */
    fun setMap(map: Map<String, Any?>) {
        val editor = sp.edit()
        for ((key, value) in map) {
            when (value) {
                // A null value removes the key, so setString(key, null) clears it.
                null -> editor.remove(key)
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                else -> editor.putString(key, value.toString())
            }
        }
        // apply writes to disk in the background. Reads made right after it already see the
        // change.
        editor.apply()
    }

    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }
}
