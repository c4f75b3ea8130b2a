// Stand-in for Firebase Remote Config: its fetch activates, over the defaults, the values of the
// JSON object text held in the system property firebase.remoteConfig, which the run command and
// the tests set (this is how the app finds the local SDK server).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import org.json.JSONException
import org.json.JSONObject

class FirebaseRemoteConfig internal constructor() {
    private val defaults = HashMap<String, String>()
    private val activated = HashMap<String, String>()

    val all: Map<String, FirebaseRemoteConfigValue>
        get() = (defaults + activated).mapValues { FirebaseRemoteConfigValue(it.value) }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings) = Task(Unit)

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Unit> {
        defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        return Task(Unit)
    }

    /** True when the setting held values to activate; text that is no JSON object fails the task. */
    fun fetchAndActivate(): Task<Boolean> = try {
        val values = JSONObject(System.getProperty("firebase.remoteConfig") ?: "{}")
        values.keys().forEach { activated[it] = values.getString(it) }
        // This is true whenever the setting holds values, even unchanged ones. Firebase gives
        // false when nothing new was activated.
        Task(values.length() > 0)
    } catch (e: JSONException) {
        Task(null, e)
    }

    companion object {
        internal val instance = FirebaseRemoteConfig()
    }
}

class FirebaseRemoteConfigValue(private val value: String) {
    fun asString() = value
    fun asLong() = value.toLong()
    fun asDouble() = value.toDouble()
    fun asBoolean() = value.toBoolean()
    fun asByteArray() = value.toByteArray()
}

class FirebaseRemoteConfigSettings {
    var minimumFetchIntervalInSeconds = 0L
}
