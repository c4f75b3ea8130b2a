package com.prinoren.core.common.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * The application context and the activity in front. Kotlin callers read both as properties or
 * through their getters; the current activity follows the resumed activity once one was added.
 */
object ContextUtil {
    /**
     * JvmName keeps the property getters from clashing on the JVM with the explicit
     * getApplicationContext and getCurrentActivity below.
     */
    @get:JvmName("applicationContextValue")
    lateinit var applicationContext: Context

    @get:JvmName("currentActivityValue")
    lateinit var currentActivity: Activity

    private var followsResumed = false

    fun getApplicationContext(): Context = applicationContext

    fun getCurrentActivity(): Activity = currentActivity

    /**
     * Reading currentActivity before any addActivity throws UninitializedPropertyAccessException,
     * so check this first.
     */
    fun isCurrentActivityInitialized() = ::currentActivity.isInitialized

    /**
     * Keeps the activity's application context. The activity becomes the current one at once when
     * isCurrent is true or none is set yet; from then on each resumed activity becomes current.
     */
    fun addActivity(activity: Activity, isCurrent: Boolean) {
        // The first activity's application context is kept, and later calls never replace it.
        if (!::applicationContext.isInitialized) applicationContext = activity.applicationContext
        if (isCurrent || !isCurrentActivityInitialized()) currentActivity = activity
        // The callbacks are registered only once, so each resume sets the current activity a
        // single time.
        if (followsResumed) return
        followsResumed = true
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { currentActivity = activity }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
