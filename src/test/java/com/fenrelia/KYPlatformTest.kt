/*
 * Drives KYPlatform.handle by code on a Robolectric game activity and checks the strings it
 * returns. Callbacks are checked through the captured System.out, where they appear as
 * UnitySendMessage lines. Some tests swap KYPlatform's channel for a recorder through reflection,
 * and the original channel is put back after each test. Together the tests pin the routing order:
 * KYPlatform's own table first, then the channel for the codes it supports, and "false" for
 * everything else.
 */
package com.fenrelia

import com.fenrelia.handlers.custom200.GetValue_0203
import com.ky.game.MainGameActivity
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** The game's entry, KYPlatform.handle, with KYPlatform set up by the game activity as the game does. */
@RunWith(RobolectricTestRunner::class)
class KYPlatformTest {
    /**
     * Collects everything printed during a test. The callback assertions search this text for
     * lines of the form UnitySendMessage object.method json.
     */
    private val printed = ByteArrayOutputStream()
    /**
     * JUnit builds a new instance for each test method, so the real System.out is captured again
     * before every redirect.
     */
    private val stdout = System.out
    private lateinit var game: ActivityController<MainGameActivity>
    private lateinit var channel: IFenreliaSDK
    /**
     * A getter rather than a stored value, so each use asks KYPlatform.getInstance() afresh.
     */
    private val kp get() = KYPlatform.getInstance()

    /** A channel adapter that answers with the method it was called on and the payload; supports 177 and 2100. */
    private val recorder = object : TestFenreliaSDK() {
        // Only 177 and 2100 count as supported. The support query and the 2100/2200 test depend on
        // exactly this pair.
        override fun isSupport(symbol: Int) = symbol == 177 || symbol == 2100
        // Echoes both the id and the data, so an assertion can tell which code was routed here.
        override fun customMethod(id: Int, data: String?) = "customMethod $id $data"
        override fun callInit(p: String?) = "callInit $p"
        override fun showLogin(p: String?) = "showLogin $p"
        override fun showPay(p: String?) = "showPay $p"
        override fun userCenter(p: String?) = "userCenter $p"
        override fun switchAccount(p: String?) = "switchAccount $p"
        override fun sendData(p: String?) = "sendData $p"
        override fun loginOut(p: String?) = "loginOut $p"
        // Answers JSON rather than the usual echo, which is the exact text the 2007 assertion
        // expects.
        override fun loginInfo(p: String?) = """{"token":"$p"}"""
        override fun confirmUserName(p: String?) = "confirmUserName $p"
        override fun getSuffix(p: String?) = "getSuffix $p"
    }

    @Before
    fun startGame() {
        // Autoflush is on, so each println lands in printed immediately. Redirecting before the
        // activity is built also captures anything printed during setup.
        System.setOut(PrintStream(printed, true))
        // setup() takes the activity through create, start and resume before any handle call. The
        // channel installed by then is saved so restore can reinstate it.
        game = Robolectric.buildActivity(MainGameActivity::class.java).setup()
        channel = kp.sdk()
    }

    @After
    fun restore() {
        System.setOut(stdout)
        // Puts the saved channel back, so a recorder installed by one test does not answer calls
        // made after it.
        useChannel(channel)
    }

    private fun useChannel(sdk: IFenreliaSDK) =
        KYPlatform::class.java.getDeclaredField("sdk").apply { isAccessible = true }.set(kp, sdk)

    @Test
    fun dispatchGoesToTableThenChannelElseError() {
        useChannel(recorder)
        // Even with the recorder installed, 202 and 203 return table results rather than recorder
        // echoes. 177 is missing from the table but supported by the recorder, so it reaches
        // customMethod; 17 is in neither.
        assertEquals("true", kp.handle(202, """{"key":"k","value":"v"}"""))
        assertEquals("v", kp.handle(203, """{"key":"k"}"""))
        assertEquals("customMethod 177 x", kp.handle(177, "x"))
        assertEquals("false", kp.handle(17, "x"))
    }

    @Test
    fun callbacksReachTheGameWhereSetCallbackSays() {
        // Code 200 names the object and method that callbacks go to. The pause and the back press
        // below are expected to produce callbacks 172 and 182 addressed to Game.OnNative. A
        // payload without a method is refused.
        assertEquals("true", kp.handle(200, """{"object":"Game","method":"OnNative"}"""))
        game.pause()
        game.get().onBackPressed()
        val lines = printed.toString()
        assertTrue(lines, lines.contains("""UnitySendMessage Game.OnNative {"code":172,"data":""}"""))
        assertTrue(lines, lines.contains("""UnitySendMessage Game.OnNative {"code":182,"data":"true"}"""))
        assertEquals("false", kp.handle(200, """{"object":"Game"}"""))
    }

    @Test
    fun supportCoversTableAndChannel() {
        useChannel(recorder)
        // Code 10000 takes another code as text and answers whether it is handled. 2000 is in the
        // table, 177 is supported only by the recorder, 17 is in neither, and "two" does not parse
        // as a code.
        assertEquals("true", kp.handle(10000, "2000"))
        assertEquals("true", kp.handle(10000, "177"))
        assertEquals("false", kp.handle(10000, "17"))
        assertEquals("false", kp.handle(10000, "two"))
    }

    @Test
    fun keyValueStoreKeepsSetValuesUntilRemoved() {
        assertEquals("true", kp.handle(202, """{"key":"a","value":"1"}"""))
        // A new GetValue_0203 instance sees the value stored through handle, so the store is not
        // held per handler instance.
        assertEquals("1", GetValue_0203().handle("""{"key":"a"}"""))
        assertEquals("", kp.handle(203, """{"key":"b"}"""))
        assertEquals("true", kp.handle(204, """{"key":"a"}"""))
        assertEquals("", kp.handle(203, """{"key":"a"}"""))
        // A missing key or non-JSON data gives "false", while an absent entry reads back as the
        // empty string.
        assertEquals("false", kp.handle(202, """{"value":"1"}"""))
        assertEquals("false", kp.handle(203, "not json"))
    }

    @Test
    fun hostOfAnAddressBecomesItsIp() {
        // Only the host part of the URL becomes the loopback address: the port, the path and the
        // query value h=localhost are left as they were.
        assertEquals("http://127.0.0.1:8080/p?h=localhost", kp.handle(201, "http://localhost:8080/p?h=localhost"))
        assertEquals("127.0.0.1", kp.handle(201, "localhost"))
        assertEquals("false", kp.handle(201, ""))
    }

    @Test
    fun sdkGroupHandsThePayloadToTheChannel() {
        useChannel(recorder)
        listOf("callInit", "showLogin", "showPay", "userCenter", "switchAccount", "sendData", "loginOut")
            .forEachIndexed { i, m -> assertEquals("$m p", kp.handle(2000 + i, "p")) }
        assertEquals("""{"token":"p"}""", kp.handle(2007, "p"))
        assertEquals("confirmUserName p", kp.handle(2008, "p"))
        assertEquals("getSuffix p", kp.handle(2009, "p"))
        assertEquals("customMethod 2010 p", kp.handle(2010, "p"))
        // Code 2011 adds cmd enterGameServer to the given JSON and passes the result to sendData.
        assertEquals("""sendData {"roleId":"r","cmd":"enterGameServer"}""", kp.handle(2011, """{"roleId":"r"}"""))
        assertEquals("true", kp.handle(2012, ""))
        useChannel(channel)
        // The 2012 result depends on the installed channel: "true" with the recorder, "false" with
        // the game's own channel.
        assertEquals("false", kp.handle(2012, ""))
    }

    @Test
    fun channelFeaturesNeedTheChannelsSupport() {
        useChannel(recorder)
        // Unlike 2010, which reaches customMethod even though the recorder does not support it,
        // codes in this group need isSupport. 2100 passes the check and 2200 fails it.
        assertEquals("customMethod 2100 p", kp.handle(2100, "p"))
        assertEquals("false", kp.handle(2200, "p"))
    }
}
