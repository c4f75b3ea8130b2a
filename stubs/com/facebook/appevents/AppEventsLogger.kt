// Stand-in for Facebook's AppEventsLogger: it records the events it is given, with their parameters.
package com.facebook.appevents

import android.content.Context
import android.os.Bundle

class AppEventsLogger private constructor() {
    fun logEvent(eventName: String, parameters: Bundle?) {
        events.add(eventName to (parameters ?: Bundle()))
    }

    companion object {
        val events = ArrayList<Pair<String, Bundle>>()

        @JvmStatic
        fun newLogger(context: Context) = AppEventsLogger()
    }
}
