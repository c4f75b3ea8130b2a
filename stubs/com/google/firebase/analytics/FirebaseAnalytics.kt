// Stand-in for Firebase Analytics: it records the user properties and events it is given.
package com.google.firebase.analytics

import android.os.Bundle

class FirebaseAnalytics internal constructor() {
    val userProperties = HashMap<String, String?>()
    val events = ArrayList<Pair<String, Bundle>>()

    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to (params ?: Bundle()))
    }

    companion object {
        internal val instance = FirebaseAnalytics()
    }
}
