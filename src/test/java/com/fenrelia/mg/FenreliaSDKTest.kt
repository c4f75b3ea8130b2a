/*
 * Runs the game's mg channel end to end. MainGameActivity is built, KYPlatform.handle is called
 * with the 2000-range codes, and the SDK's HTTP calls go through an in-process HttpServer, which
 * records each body before forwarding it to the local SdkServer. Answers to the game are read from
 * standard output as {"code":…,"data":…} lines. startGame also swaps the SDK's static SdkListener
 * for a reflective proxy that logs every call into heard and then delegates. setUp resets the
 * login LiveData and KYPlatform's private sdk field, so each test builds the channel afresh; until
 * polls a condition while advancing the main looper.
 */
package com.fenrelia.mg

import android.os.Looper
import com.adjust.sdk.Adjust
import com.android.billingclient.api.BillingClient
import com.facebook.appevents.AppEventsLogger
import com.fenrelia.KYPlatform
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ky.game.MainGameActivity
import com.prinoren.core.common.constant.PlatformDef
import com.prinoren.sdk.entrance.MgSDKManager
import com.prinoren.sdk.entrance.listener.SdkListener
import com.prinoren.server.SdkServer
import com.prinoren.task.CommonDataDepot
import com.prinoren.task.UserTaskPresenter
import com.prinoren.ui.SdkUiPresenter
import com.prinoren.ui.constant.UIConfig
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The mg channel as KYPlatform creates it (FenreliaProxyFactory from the channel config), driven
 * through the game's entry against the SDK server stand-in; a recording proxy in front of the
 * server shows what the SDK sent.
 */
@RunWith(RobolectricTestRunner::class)
class FenreliaSDKTest {
    /**
     * A getter, so every use reads the current singleton instead of one captured when the test
     * object was built.
     */
    private val kp get() = KYPlatform.getInstance()
    private val app = RuntimeEnvironment.getApplication()
    private val printed = ByteArrayOutputStream()
    private val stdout = System.out
    private lateinit var server: SdkServer
    private lateinit var proxy: HttpServer
    /**
     * Each entry is a request path cut before "/g/" and its parsed body; reads and writes are
     * synchronized because the proxy's handler runs on server threads.
     */
    private val sent = ArrayList<Pair<String, JsonObject>>()
    private val heard = ArrayList<String>()

    @Before
    fun setUp() {
        System.setOut(PrintStream(printed, true))
        server = SdkServer(SdkServer.LOCAL_KEY).start()
        // Port 0 lets the system pick a free port, read back later from proxy.address.port.
        proxy = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = ex.requestBody.readBytes()
                // Cutting the path before "/g/" leaves a prefix such as /sdk/Pay/order, which
                // requests() matches exactly.
                synchronized(sent) { sent += ex.requestURI.path.substringBefore("/g/") to JsonParser.parseString(String(body)).asJsonObject }
                // Forwards the original URI, query included, to the real server's base URL with
                // the same body, then relays the server's reply.
                val to = URL(server.baseUrl + ex.requestURI).openConnection() as HttpURLConnection
                to.requestMethod = "POST"
                to.doOutput = true
                to.outputStream.use { it.write(body) }
                val answer = to.inputStream.readBytes()
                ex.sendResponseHeaders(200, answer.size.toLong())
                ex.responseBody.use { it.write(answer) }
            }
            start()
        }
        // Both SDK base URLs point at the proxy, so every SDK request is recorded in sent.
        System.setProperty(SdkServer.PROPERTY, """{"sdk_url_base":"http://127.0.0.1:${proxy.address.port}","sdk_url_advanced":"http://127.0.0.1:${proxy.address.port}"}""")
        Firebase.remoteConfig.fetchAndActivate()
        CommonDataDepot.loginResultLiveData.value = null
        // Nulling the private sdk field makes the next handle call create the channel again;
        // otherwise the previous test's channel would carry over.
        KYPlatform::class.java.getDeclaredField("sdk").apply { isAccessible = true }.set(kp, null)
    }

    @After
    fun tearDown() {
        System.setOut(stdout)
        proxy.stop(0)
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun until(what: String, done: () -> Boolean) {
        // Fails after 15 seconds; each round sleeps 10 ms and moves the looper clock 100 ms on, so
        // delayed main-thread posts also run.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("waited for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Matches the exact line, so empty data matches {"code":2006,"data":""} and nothing longer.
     */
    private fun heardGame(code: Int, data: String) = printed.toString().contains("""{"code":$code,"data":"$data"}""")

    /**
     * Returns only the params object of each body sent to that path, in arrival order.
     */
    private fun requests(path: String) = synchronized(sent) { sent.filter { it.first == path }.map { it.second["params"].asJsonObject } }

    /** Starts the game; once the channel has called back 2000, the SDK's listener calls are also heard. */
    private fun startGame() {
        Robolectric.buildActivity(MainGameActivity::class.java).setup()
        // Code 200 registers the Game object's OnNative method; 2000 is then re-sent until its
        // "true" callback is printed.
        kp.handle(200, """{"object":"Game","method":"OnNative"}""")
        until("init") { kp.handle(2000, ""); heardGame(2000, "true") }
        // The listener is swapped only after init, so calls made during init are not recorded in
        // heard.
        val field = MgSDKManager::class.java.getDeclaredField("listener").apply { isAccessible = true }
        val channel = field.get(null) as SdkListener
        field.set(null, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SdkListener::class.java)) { _, m, args ->
            heard += m.name + (args?.joinToString(",", "(", ")") ?: "()")
            // Delegating to the channel's own listener keeps the game's callbacks as they were.
            m.invoke(channel, *(args ?: arrayOf()))
        })
    }

    /**
     * Logs in through the third-party path with PlatformDef.FB and publishes the result as the
     * current login.
     */
    private fun logIn() = runBlocking { UserTaskPresenter.thirdLogin(PlatformDef.FB, "fb-7", "fb-token") }
        .also { CommonDataDepot.loginResultLiveData.value = it }

    @Test
    fun initCallsBack2000OnlyOnceTheServerAnsweredAndTheAnswerIsKept() {
        // Inside this block, 2000 already returns "true" after 11 seconds of looper time, yet its
        // callback is not printed.
        synchronized(server) {
            Robolectric.buildActivity(MainGameActivity::class.java).setup()
            kp.handle(200, """{"object":"Game","method":"OnNative"}""")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            assertEquals("true", kp.handle(2000, ""))
            idle()
            assertFalse(heardGame(2000, "true"))
        }
        // the call before init was answered once init is done
        until("init") { heardGame(2000, "true") }
        // The share address kept from the server's answer is built on the server's own base URL.
        assertEquals("${server.baseUrl}/web/share", CommonDataDepot.configLiveData.value!!.shareAddress)
    }

    @Test
    fun loginCallsBackItsTextThen2007GivesTheTokenAndCancelCallsBackEmpty() {
        startGame()
        kp.handle(2001, "")
        idle()
        // 2001 opens the SDK's UI activity for login.
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.endsWith("SdkUiActivity"))
        val login = logIn()
        SdkUiPresenter.instance.onLogin(login)
        // The login callback's data is an &-joined list of key=value pairs.
        val text = Regex("""\{"code":2001,"data":"([^"]+)"\}""").find(printed.toString())!!.groupValues[1]
        val pairs = text.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        assertEquals(login.platformToken, pairs["comsdk_token"])
        assertEquals(listOf("1", "1", "1", "1", "com.ky.game"), listOf("game_id", "gcid", "sdk_id", "url_original", "package_name").map { pairs[it] })
        // 2007 answers synchronously with the current login's token.
        assertEquals("""{"token":"${login.platformToken}"}""", kp.handle(2007, ""))
        kp.handle(2001, "")
        idle()
        SdkUiPresenter.instance.userLoginCancel()
        // A cancelled login calls back 2001 with empty data.
        assertTrue(heardGame(2001, ""))
    }

    @Test
    fun payCreatesTheOrderAndEndsUnpaidUnlessTheStorePays() {
        startGame()
        val order = """{"serverId":"1","roleId":"r1","nick":"Hero","payNum":"199","produceId":"gem_60","billNO":"g-1","descript":"Gems"}"""
        // A guest's order is refused with 438 and opens the bind page
        CommonDataDepot.loginResultLiveData.value = runBlocking { UserTaskPresenter.guestLogin() }
        kp.handle(2002, order)
        until("guest refused") { heard.isNotEmpty() }
        // The listener string is matched exactly, including the trailing space in the message.
        assertEquals(listOf("onPayFail(gem_60,438,Guest account cannot purchase goods )"), heard)
        assertEquals(UIConfig.TAG_PAGE_BINDPT, shadowOf(app).nextStartedActivity.getStringExtra(UIConfig.KEY_ACTIVITY_PAGE))
        heard.clear()
        val login = logIn()
        assertEquals("true", kp.handle(2002, order))
        // Without a completed purchase the order is still created, but the store ends in a 10700
        // cancel with an empty product code.
        until("pay fail") { heard.any { it.startsWith("onPayFail") } }
        val params = requests("/sdk/Pay/order").last()
        assertEquals(listOf("gem_60", "199", "USD", "g-1", "r1"), listOf("productCode", "amount", "currency", "gameOrderId", "roleId").map { params[it].asString })
        assertEquals(listOf("onPayFail(,10700,Canceled!)"), heard)
        // Makes the next store purchase succeed, which leads to a verify request.
        BillingClient.completeNextPurchase()
        kp.handle(2002, order)
        until("pay success") { heard.contains("onPaySuccess(gem_60)") }
        val verified = requests("/sdk/Pay/inappOrderVerify").single()
        assertEquals("gem_60", verified["goodsId"].asString)
        // The last request recorded carries the logged-in user's platformUId.
        assertEquals(login.platformUId, synchronized(sent) { sent.last().second["platformUId"].asString })
    }

    @Test
    fun payAmountIsTheCentsGivenElseOne() {
        startGame()
        // "250" is sent as 250 cents; "1.99", an empty value and "99999999999", which exceeds an
        // Int, are each sent as 1.
        for (payNum in listOf("250", "1.99", "", "99999999999")) {
            kp.handle(2002, """{"payNum":"$payNum","produceId":"gem_60"}""")
        }
        until("orders") { requests("/sdk/Pay/order").size == 4 }
        // the orders are sent concurrently, so they arrive in any order
        assertEquals(listOf(1, 1, 1, 250), requests("/sdk/Pay/order").map { it["amount"].asInt }.sorted())
    }

    @Test
    fun userCenterSwitchAndLogoutCallBack2006() {
        startGame()
        assertEquals("true", kp.handle(2003, ""))
        idle()
        assertEquals(UIConfig.TAG_PAGE_USERCENTER, shadowOf(app).nextStartedActivity.getStringExtra(UIConfig.KEY_ACTIVITY_PAGE))
        // Logging out from the user center reaches the listener once.
        SdkUiPresenter.instance.logoutCallback!!()
        assertEquals(1, heard.count { it == "onLogoutSuccess()" })
        // 2004 and 2006 each add one more onLogoutSuccess, making three in all; 2006 also calls
        // back the game with empty data.
        for (code in listOf(2004, 2006)) {
            assertEquals("true", kp.handle(code, ""))
            idle()
        }
        assertEquals(3, heard.count { it == "onLogoutSuccess()" })
        assertTrue(heardGame(2006, ""))
    }

    @Test
    fun sendDataReportsTheRoleAndRecordsEachCommandsEvent() {
        startGame()
        logIn()
        // Baselines, so only events added by this test are compared.
        val adjust = Adjust.trackedEvents.size
        val firebase = Firebase.analytics.events.size
        val facebook = AppEventsLogger.events.size
        var reports = 0
        for ((cmd, level) in listOf("enterGameServer" to 10, "createRole" to 10, "levelChange" to 10, "FirstRecharge" to 10, "levelChange" to 20)) {
            kp.handle(2005, """{"cmd":"$cmd","serverId":"1","roleId":"r1","nick":"Hero","level":"$level","power":"700"}""")
            // FirstRecharge fires an event but sends no role report, so the expected report count
            // skips it.
            if (cmd != "FirstRecharge") reports++
            until("role report") { requests("/sdk/User/onlinePop").size == reports }
        }
        assertEquals(listOf(10, 10, 10, 20), requests("/sdk/User/onlinePop").map { it["roleLevel"].asInt })
        assertEquals(700, requests("/sdk/User/onlinePop")[0]["battleStrength"].asInt)
        val names = listOf("login", "create_role", "valid_user", "iap_1st_will", "top_valid_user")
        // One Adjust event is tracked per command, in order, FirstRecharge included.
        assertEquals(listOf("hs2msz", "5c0m42", "9kkh48", "ebhhhn", "iamqqk"), Adjust.trackedEvents.drop(adjust).map { it.eventToken })
        assertEquals(names, Firebase.analytics.events.drop(firebase).map { it.first })
        assertEquals(names, AppEventsLogger.events.drop(facebook).map { it.first })
        kp.handle(2005, """{"cmd":"googleFiveStar"}""")
        // googleFiveStar opens the store page of the game's own package.
        assertEquals("https://play.google.com/store/apps/details?id=com.ky.game", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun sendDataTakesSecondsAndFiresLevelEventsOnlyAtExactly10And20() {
        startGame()
        val now = (System.currentTimeMillis() / 1000).toInt()
        // A 13-digit millisecond value is cut to seconds; shorter values are kept as given, even
        // 17.
        for ((given, kept) in listOf("1700000000" to 1700000000, "1700000000123" to 1700000000, "17" to 17)) {
            kp.handle(2005, """{"cmd":"createRole","createRoleTime":"$given"}""")
            idle()
            assertEquals(kept, CommonDataDepot.roleInfoLiveData.value!!.roleCTime)
        }
        // An empty creation time is replaced by the current time in seconds.
        kp.handle(2005, """{"cmd":"createRole","createRoleTime":""}""")
        idle()
        assertTrue(CommonDataDepot.roleInfoLiveData.value!!.roleCTime >= now)
        val adjust = Adjust.trackedEvents.size
        // None of these fire a level event, even "010" and "10.0", which equal 10 as numbers.
        for (level in listOf("010", "10.0", "9", "21")) {
            kp.handle(2005, """{"cmd":"levelChange","level":"$level"}""")
        }
        assertEquals(adjust, Adjust.trackedEvents.size)
    }

    @Test
    fun openUrlOpensTheAddress() {
        startGame()
        // 2036 returns an empty string and opens the address as given.
        assertEquals("", kp.handle(2036, "https://example.org/news?id=3"))
        assertEquals("https://example.org/news?id=3", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun shareSharesTheConfiguredAddress() {
        startGame()
        assertEquals("", kp.handle(2088, ""))
        // Sharing reports onShareSuccess through the listener.
        until("share") { heard.isNotEmpty() }
        assertEquals(listOf("onShareSuccess()"), heard)
    }
}
