/*
 * Tests each third-party presenter on its own under Robolectric: Facebook and Google sign-in
 * through reqAuth, event logging to Adjust, Facebook and Firebase, and Firebase remote config
 * values. Logged events are read back from the event lists that Adjust, AppEventsLogger and
 * Firebase.analytics expose here. auth starts reqAuth, idles the main looper so its posted steps
 * run, then waits up to five seconds for the result.
 */
package com.prinoren

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import com.adjust.sdk.Adjust
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.prinoren.adjust.AdjustPresenter
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.inf.IThirdAuthPresenter
import com.prinoren.core.common.inf.ThirdAuthResult
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.facebook.FacebookPresenter
import com.prinoren.firebase.FirebasePresenter
import com.prinoren.firebase.FirebaseRemoteConfigHelper
import com.prinoren.google.GooglePresenter
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServicePresentersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Set before each test so the presenters have an application context.
        ContextUtil.applicationContext = app
    }

    /** reqAuth's steps are posted to the main looper, which runs them while the result is awaited. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun auth(presenter: IThirdAuthPresenter, activity: Activity): ThirdAuthResult {
        // Unconfined runs reqAuth on this thread until it first suspends, so the work it posts is
        // already queued when the looper is idled.
        val result = GlobalScope.async(Dispatchers.Unconfined) { presenter.reqAuth(activity, null) }
        shadowOf(Looper.getMainLooper()).idle()
        // The five-second timeout turns a hung sign-in into a failure instead of a stuck test.
        return runBlocking { withTimeout(5000) { result.await() } }
    }

    @Test
    fun facebookSignsInWithItsIdsAndLogsEvents() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val facebook = FacebookPresenter.instance
        // Turned on only for this sign-in and off again afterwards; with it on, idsMapJsonStr maps
        // the user id to "local-app".
        facebook.needOpenIdsTurbo = true
        val result = auth(facebook, activity)
        facebook.needOpenIdsTurbo = false
        assertEquals(CommonStatusCode.SUCCESS.code, result.errCode)
        assertEquals("100000000000001", result.userId)
        assertEquals("""{"100000000000001":"local-app"}""", result.idsMapJsonStr)

        // The extra map brings its own orderId, but the order-1 argument wins while other keys
        // such as k are copied.
        facebook.logPurchase(app, "iap", "order-1", 4.99, "USD", mapOf("orderId" to "other", "k" to "v"))
        val (name, params) = AppEventsLogger.events.last()
        assertEquals("iap", name)
        assertEquals("order-1", params.getString("orderId"))
        assertEquals("v", params.getString("k"))
    }

    @Test
    fun googleSignsInTheLocalAccount() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Registers a package named com.google.android.gms as installed before Google sign-in is
        // tried.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        val result = auth(GooglePresenter.instance, activity)
        assertEquals(CommonStatusCode.SUCCESS.code, result.errCode)
        assertEquals("local-google-user", result.userId)
        assertTrue(result.accessToken!!.startsWith("local-id-token-"))
    }

    @Test
    fun adjustTracksEventsWithTheirParameters() {
        AdjustPresenter.instance.logEvent(app, "registration", "tok123", mapOf("uid" to "7"))
        val event = Adjust.trackedEvents.last()
        assertEquals("tok123", event.eventToken)
        assertEquals(mapOf("uid" to "7"), event.callbackParameters)
    }

    @Test
    fun firebaseServesTheSettingOverDefaultsAndLogsTypedEvents() {
        // The previous value is saved and restored in the finally block, so later tests see the
        // property as it was.
        val before = System.getProperty("firebase.remoteConfig")
        System.setProperty("firebase.remoteConfig", """{"abkey_level":"3"}""")
        try {
            FirebasePresenter.getInstance().onApplicationCreate(app)
            Firebase.remoteConfig.fetchAndActivate() // again, should another test have started the helper first
            val config = FirebaseRemoteConfigHelper.getInstance()
            // Defaults are set after activation: the remote "3" overrides the default 1 and is
            // read as 3L, "welcome" exists only in the defaults, and an absent key returns the
            // passed fallback.
            config.setDefaults(mapOf("abkey_level" to 1, "welcome" to "hi"))
            assertEquals(3L, config.getConfig("abkey_level", "long", 0L))
            assertEquals("hi", config.getConfig("welcome", FirebaseRemoteConfigHelper.STRING, null))
            assertEquals("none", config.getConfig("absent", FirebaseRemoteConfigHelper.STRING, "none"))
        } finally {
            if (before == null) System.clearProperty("firebase.remoteConfig") else System.setProperty("firebase.remoteConfig", before)
        }

        // String values are typed: "42" is stored as a long, "4.5" as a double, and "abc" stays a
        // string.
        FirebasePresenter.getInstance().logEvent(app, "level_up", null, mapOf("n" to "42", "x" to "4.5", "s" to "abc"))
        val (name, params) = Firebase.analytics.events.last()
        assertEquals("level_up", name)
        assertEquals(42L, params.getLong("n"))
        assertEquals(4.5, params.getDouble("x"), 0.0)
        assertEquals("abc", params.getString("s"))
    }
}
