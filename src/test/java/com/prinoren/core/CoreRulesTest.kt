/*
 * Checks core rules: Base64Coder round trips with and without the newline option, GsonUtil's MD5
 * signature over sorted fields and its check on parsing, and how IThirdAuthPresenter's reqAuth
 * waits for a result or a cancel and then resets. Signed and Auth are small subclasses that give
 * the shared code something to act on. Tests that need resources set
 * ContextUtil.applicationContext first.
 */
package com.prinoren.core

import android.app.Activity
import androidx.fragment.app.Fragment
import com.prinoren.core.common.bean.SignAble
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.inf.IThirdAuthPresenter
import com.prinoren.core.common.inf.ThirdAuthResult
import com.prinoren.core.common.util.Base64Coder
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.MD5Util
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.http.GsonUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    /**
     * One field has an empty value, which the signature leaves out.
     */
    class Signed : SignAble() {
        var name = "a"
        var level = 3
        var note = ""
    }

    /**
     * Supplies only the abstract members; reqAuth and makeThirdAuthResult come from the interface.
     */
    class Auth : IThirdAuthPresenter {
        override var needOpenIdsTurbo = false
        override var isCancelled = false
        override var authResult: ThirdAuthResult? = null
        override fun undoAuth(activity: Activity, fragment: Fragment?, callback: (() -> Unit)?) {}
    }

    @Test
    fun base64CoderRoundTrip() {
        // Repeating the text 20 times makes it compress to an encoding shorter than the input.
        val text = "{\"roleName\":\"Ünïcode ロール\",\"n\":1}".repeat(20)
        val encoded = Base64Coder.compressAndEncode(text, true)
        assertFalse(encoded.contains('\n'))
        assertTrue(encoded.length < text.length)
        assertEquals(text, Base64Coder.decodeAndUnCompress(encoded, true))
        assertEquals(text, Base64Coder.decodeAndUnCompress(Base64Coder.compressAndEncode(text, false), false))
        // Both input that was never compressed and null decode to an empty string.
        assertEquals("", Base64Coder.decodeAndUnCompress("not compressed", true))
        assertEquals("", Base64Coder.decodeAndUnCompress(null, true))
    }

    @Test
    fun gsonUtilSignsSortedFieldsAndVerifiesAnswers() {
        ContextUtil.applicationContext = RuntimeEnvironment.getApplication()
        val gson = GsonUtil.getInstance()
        val json = gson.toJson(Signed().apply { timestamp = 1000 })
        // keys sorted, empty values, sign and timestamp left out; JSON values; then timestamp and key
        val expected = MD5Util.md5Hex("level=3&name=\"a\"1000" + ResourceUtil.findStringByName("prinoRenKey"))
        assertTrue(json, json.contains("\"sign\":\"$expected\""))

        assertTrue(gson.fromJson<Signed>(json, Signed::class.java).isSignValid)
        // Changing a signed field after the fact makes the signature check fail.
        assertFalse(gson.fromJson<Signed>(json.replace("\"level\":3", "\"level\":4"), Signed::class.java).isSignValid)
    }

    @Test
    fun thirdAuthWaitsForResultOrCancelAndResets() = runBlocking {
        ContextUtil.applicationContext = RuntimeEnvironment.getApplication()
        val auth = Auth()
        val activity = Activity()
        // The result arrives from another thread after 200 ms; reqAuth waits for it and then
        // clears authResult.
        thread { Thread.sleep(200); auth.makeThirdAuthResult(ThirdAuthResult("uid", "token")) }
        assertEquals(ThirdAuthResult("uid", "token"), auth.reqAuth(activity, null))
        assertNull(auth.authResult)

        // Setting the cancel flag ends the wait with the CANCEL code, and both the flag and
        // authResult are reset afterwards.
        thread { Thread.sleep(200); auth.isCancelled = true }
        val cancelled = auth.reqAuth(activity, null)
        assertEquals(CommonStatusCode.CANCEL.code, cancelled.errCode)
        assertFalse(auth.isCancelled)
        assertNull(auth.authResult)
    }
}
