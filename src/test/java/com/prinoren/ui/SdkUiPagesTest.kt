/*
 * Robolectric tests that open each SDK page through SdkUiPresenter and drive it in SdkUiActivity
 * against a local SdkServer. The presenter only starts an intent, so open() builds the activity
 * from the next started intent. Pages are told apart by the tag of the activity's current
 * fragment. setUp stores isFirstLogin as false, so the agreement page is skipped unless a test
 * removes that flag. Network answers arrive off the main thread, so tests poll with until, which
 * keeps idling the main looper. tearDown destroys the last activity and stops the server.
 */
package com.prinoren.ui

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.prinoren.core.common.constant.PlatformDef
import com.prinoren.core.common.expand.toMd5Pwd
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.SharedPreferencesUtils
import com.prinoren.firebase.FirebaseRemoteConfigHelper
import com.prinoren.server.SdkServer
import com.prinoren.task.CommonDataDepot
import com.prinoren.task.UserTaskPresenter
import com.prinoren.task.bean.response.LoginResult
import com.prinoren.ui.model.LastLoginPlatformUId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Each page as SdkUiPresenter opens it in SdkUiActivity, against the SDK server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SdkUiPagesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val ui = SdkUiPresenter.instance
    private val mail = "player@example.com"
    private lateinit var server: SdkServer
    /**
     * The controller of the most recently built SdkUiActivity, or null before the first open().
     */
    private var opened: ActivityController<SdkUiActivity>? = null
    /**
     * Set by the login callback. loggedIn stays null when the login is left without a result, as
     * the last test shows.
     */
    private var loginEnded = false
    private var loggedIn: LoginResult? = null

    @Before
    fun setUp() {
        ContextUtil.applicationContext = app
        server = SdkServer(SdkServer.LOCAL_KEY).start()
        server.publish()
        FirebaseRemoteConfigHelper.getInstance().init(app)
        Firebase.remoteConfig.fetchAndActivate()
        CommonDataDepot.loginResultLiveData.value = null
        SharedPreferencesUtils.setBoolean("isFirstLogin", false)
    }

    @After
    fun tearDown() {
        opened?.pause()?.stop()?.destroy()
        server.stop()
    }

    /** Builds the SDK UI activity that SdkUiPresenter started, ending the one that finished. */
    private fun open() {
        // An activity that is still running is left alone. One that is finishing is paused,
        // stopped and destroyed before the next intent is built.
        opened?.takeIf { it.get().isFinishing }?.pause()?.stop()?.destroy()
        // Consumes the intent the presenter started, so each open() builds the activity for the
        // latest presenter call.
        opened = Robolectric.buildActivity(SdkUiActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Each test has an application of its own, so the resumed activity is not followed there
        ContextUtil.currentActivity = opened!!.get()
        idle()
    }

    private fun login() {
        ui.login { loginEnded = true; loggedIn = it }
        open()
    }

    /**
     * Reads the static SdkUiActivity.sdkUiActivity and fails if it is null.
     */
    private val activity get() = SdkUiActivity.sdkUiActivity!!
    /**
     * The current fragment's tag, such as "TAG_PAGE_LOGIN_HOME", or null when there is no
     * fragment.
     */
    private fun page() = activity.curFragment?.tag
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T : View> find(id: Int) = activity.curFragment!!.requireView().findViewById<T>(id)
    private fun text(id: Int) = find<TextView>(id).text.toString()
    /**
     * Every tap and every typed text is followed by idle, so work the click posts has run before
     * the next check.
     */
    private fun tap(id: Int) = find<View>(id).performClick().also { idle() }
    private fun type(id: Int, text: String) = find<TextView>(id).setText(text).also { idle() }
    /**
     * Expected toasts and titles come from string resources by name, so the assertions follow the
     * resource text.
     */
    private fun tip(name: String) = ResourceUtil.findStringByName(name)
    private fun back() = activity.onBackPressed().also { idle() }

    /**
     * Polls up to 1200 times with 25 ms sleeps, about 30 s, and idles the main looper before each
     * check so callbacks posted from background work can run. A timeout names the current page and
     * the last toast.
     */
    private fun until(what: () -> Boolean) {
        repeat(1200) {
            idle()
            if (what()) return
            Thread.sleep(25)
        }
        fail("timed out on ${page()}, last toast ${ShadowToast.getTextOfLatestToast()}")
    }

    /**
     * Registers straight through UserTaskPresenter, without the UI, and returns the login.
     */
    private fun account(pwd: String = "secret1"): LoginResult = runBlocking {
        UserTaskPresenter.sendEmailCode(mail, 1)
        UserTaskPresenter.register(mail, pwd, server.emailCode(mail, 1)!!)
    }

    @Test
    fun agreementComesFirstThenLoginHome() {
        // With the flag removed, the agreement page opens before login home.
        SharedPreferencesUtils.remove("isFirstLogin")
        login()
        assertEquals("TAG_PAGE_AGREEMENT", page())
        assertTrue(text(R.id.agreement_service).startsWith("Terms of Service"))
        // Ticking only the service box is not enough: agree shows the agreement toast and the
        // activity stays open.
        tap(R.id.checkbox_agreement_service)
        tap(R.id.agreement_agree)
        assertEquals(tip("login_tips_agreement"), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        tap(R.id.checkbox_agreement_privacy)
        tap(R.id.agreement_agree)
        // Agreeing stores isFirstLogin as false. The login home then opens in a new activity, so
        // open() is called again.
        assertEquals(false, SharedPreferencesUtils.getBoolean("isFirstLogin", true))
        open()
        assertEquals("TAG_PAGE_LOGIN_HOME", page())
    }

    @Test
    fun loginHomeGuestLoginAndSkippedBind() {
        login()
        assertEquals("TAG_PAGE_LOGIN_HOME", page())
        val shown = listOf(R.id.btn_login_google, R.id.btn_login_facebook, R.id.btn_login_platform, R.id.btn_login_guest,
            R.id.btn_login_hms, R.id.btn_login_oppo, R.id.btn_login_qoo, R.id.btn_login_naver).map { find<View>(it).visibility }
        // 0 is VISIBLE and 8 is GONE: the first four login buttons show and the last four are
        // hidden.
        assertEquals(listOf(0, 0, 0, 0, 8, 8, 8, 8), shown)
        // The agreement box starts checked, so this first tap unchecks it and the guest button is
        // refused; the second tap checks it again.
        tap(R.id.checkbox_agreement)
        tap(R.id.btn_login_guest)
        assertEquals(tip("login_tips_agreement"), ShadowToast.getTextOfLatestToast())
        tap(R.id.checkbox_agreement)
        tap(R.id.btn_login_guest)
        until { page() == "TAG_PAGE_ALERTBIND" }
        assertEquals(tip("alertBind_title_guest"), text(R.id.alertBind_title))
        // Skipping the bind prompt ends the login, finishes the activity and saves the account as
        // the last login.
        tap(R.id.skip)
        until { loginEnded }
        assertTrue(activity.isFinishing)
        assertEquals(loggedIn!!.platformUId, LastLoginPlatformUId())
    }

    @Test
    fun quickLoginCountsDownThenLogsIn() {
        val last = runBlocking { UserTaskPresenter.thirdLogin(PlatformDef.FB, "fb-1", "fb-token") }
        // A saved last login makes login() open the quick login page for that account instead of
        // login home.
        SharedPreferencesUtils.setMap(mapOf("lastLoginPlatformUid" to last.platformUId,
            "lastLoginPlatformToken" to last.platformToken, "lastLoginPlatformType" to PlatformDef.FB.platformId))
        login()
        assertEquals("TAG_PAGE_LOGIN_QUICK", page())
        assertEquals("Account ID: ${last.platformUId}", text(R.id.showID))
        // The countdown text is polled until it reads 2 s, and the test then waits for the
        // automatic login.
        until { text(R.id.quickTips) == "Logging in automatically in 2 s" }
        until { loginEnded }
        assertEquals(last.platformUId, loggedIn!!.platformUId)
        assertEquals(PlatformDef.FB.platformId, loggedIn!!.platformId)
    }

    @Test
    fun platformLoginRefusesWrongPasswordThenSavesRightOne() {
        account()
        login()
        tap(R.id.btn_login_platform)
        assertEquals("TAG_PAGE_LOGIN_PT", page())
        type(R.id.email, mail)
        type(R.id.pwd, "secret2")
        tap(R.id.login_btn)
        until { ShadowToast.getTextOfLatestToast() == "Incorrect password!" }
        type(R.id.pwd, "secret1")
        tap(R.id.login_btn)
        until { loginEnded }
        // A successful password login saves the email and the toMd5Pwd hash of the password.
        assertEquals(mail, SharedPreferencesUtils.getString("lastLoginEmail"))
        assertEquals("secret1".toMd5Pwd(), SharedPreferencesUtils.getString("lastLoginPwd"))
    }

    @Test
    fun savedPasswordShowsAsPlaceholderAndLogsIn() {
        account()
        // A saved hash with lastLoginPwdLength 7 makes the password field show a seven-character
        // placeholder. Focusing the field clears it, focus leaving restores it, and login still
        // succeeds with the saved hash.
        SharedPreferencesUtils.setMap(mapOf("lastLoginEmail" to mail, "lastLoginPwd" to "secret1".toMd5Pwd(), "lastLoginPwdLength" to 7))
        login()
        tap(R.id.btn_login_platform)
        assertEquals(mail, text(R.id.email))
        assertEquals("ln*ln*l", text(R.id.pwd))
        find<View>(R.id.pwd).requestFocus().also { idle() }
        assertEquals("", text(R.id.pwd))
        find<View>(R.id.email).requestFocus().also { idle() }
        assertEquals("ln*ln*l", text(R.id.pwd))
        tap(R.id.login_btn)
        until { loginEnded }
        assertTrue(loggedIn!!.res.isSuccess)
    }

    @Test
    fun registerFormRulesInOrder() {
        login()
        tap(R.id.btn_login_platform)
        tap(R.id.to_regist)
        assertEquals("TAG_PAGE_REGISTER", page())
        // Each step types one value and taps register. The expected toasts show the order of the
        // checks: email empty, email format, code, password, repeat, and a mismatch between the
        // two.
        val steps = listOf(
            R.id.email to "" to "tips_email_empty", R.id.email to "player@" to "tips_email_mismatch",
            R.id.email to mail to "tips_code_empty", R.id.code to "1" to "tips_pwd_empty",
            R.id.pwd to "secret1" to "tips_pwd1_empty", R.id.pwd1 to "secret2" to "tips_pwd_inconformity")
        for ((input, expected) in steps) {
            type(input.first, input.second)
            tap(R.id.register)
            assertEquals(tip(expected), ShadowToast.getTextOfLatestToast())
        }
        // After the mismatch toast both password fields are empty.
        assertEquals("", text(R.id.pwd) + text(R.id.pwd1))
        // Two equal passwords still get tips_pwd_mismatch when the password is "short", so another
        // password rule is checked after equality.
        type(R.id.pwd, "short")
        type(R.id.pwd1, "short")
        tap(R.id.register)
        assertEquals(tip("tips_pwd_mismatch"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun registerWithEmailCodeLogsIn() {
        login()
        tap(R.id.btn_login_platform)
        tap(R.id.to_regist)
        type(R.id.email, mail)
        tap(R.id.send_code)
        // Polls the server until the type 1 code for the email has been recorded.
        until { server.emailCode(mail, 1) != null }
        type(R.id.code, server.emailCode(mail, 1)!!)
        type(R.id.pwd, "secret1")
        type(R.id.pwd1, "secret1")
        tap(R.id.register)
        until { loginEnded }
        assertEquals(mail, loggedIn!!.email)
    }

    @Test
    fun findAndResetPasswordWithEmailCode() {
        account()
        login()
        tap(R.id.btn_login_platform)
        type(R.id.email, mail)
        tap(R.id.to_find_pwd)
        assertEquals("TAG_PAGE_FINDPWD", page())
        // The email typed on the password login page is carried over to the find-password page.
        assertEquals(mail, text(R.id.email))
        tap(R.id.send_code)
        until { server.emailCode(mail, 3) != null }
        type(R.id.code, server.emailCode(mail, 3)!!)
        tap(R.id.next)
        until { page() == "TAG_PAGE_RESETPWD" }
        type(R.id.pwd, "secret9")
        type(R.id.pwd1, "secret9")
        tap(R.id.reset_pwd)
        // A successful reset returns to the password login page, and the new password then works
        // through the presenter.
        until { page() == "TAG_PAGE_LOGIN_PT" }
        assertTrue(runBlocking { UserTaskPresenter.ptLogin(mail, "secret9") }.res.isSuccess)
    }

    @Test
    fun bindPromptBindsAnEmailAccount() {
        login()
        tap(R.id.btn_login_guest)
        until { page() == "TAG_PAGE_ALERTBIND" }
        tap(R.id.bind)
        assertEquals("TAG_PAGE_BINDPT", page())
        type(R.id.email, mail)
        tap(R.id.send_code)
        until { server.emailCode(mail, 2) != null }
        type(R.id.code, server.emailCode(mail, 2)!!)
        type(R.id.pwd, "secret1")
        type(R.id.pwd1, "secret1")
        tap(R.id.bind_pt)
        until { loginEnded }
        assertEquals(mail, loggedIn!!.email)
        assertTrue(loggedIn!!.isNoNeedBind)
    }

    @Test
    fun userCenterChangesPasswordBindsPhoneAndLogsOut() {
        // The user center needs a stored login, so a registered account is set as the current one
        // first.
        CommonDataDepot.loginResultLiveData.value = account()
        var loggedOut = false
        ui.userCenter { loggedOut = true }
        open()
        assertEquals("E-mail: $mail", text(R.id.email))
        assertEquals("Phone: not bound", text(R.id.phone))
        tap(R.id.to_change_pwd)
        type(R.id.old_pwd, "wrong12")
        type(R.id.pwd, "secret9")
        type(R.id.pwd1, "secret9")
        tap(R.id.change_pwd)
        until { ShadowToast.getTextOfLatestToast() == "Incorrect password!" }
        type(R.id.old_pwd, "secret1")
        tap(R.id.change_pwd)
        until { page() == "TAG_PAGE_USERCENTER" }
        tap(R.id.to_bind_phone)
        type(R.id.phone, "5550100")
        tap(R.id.bind_phone)
        // After binding, the user center is shown again with the new phone number.
        until { page() == "TAG_PAGE_USERCENTER" && text(R.id.phone) == "Phone: 5550100" }
        tap(R.id.logout)
        // Logout calls the callback, finishes the activity and clears the stored login.
        assertTrue(loggedOut && activity.isFinishing)
        assertNull(CommonDataDepot.loginResultLiveData.value)
    }

    @Test
    fun csCenterCopiesEmailAndOpensItsLinks() {
        // The config from init is stored first; the CS page's email and links are read from it.
        CommonDataDepot.configLiveData.value = runBlocking { UserTaskPresenter.init() }
        CommonDataDepot.loginResultLiveData.value = account()
        ui.userCenter {}
        open()
        tap(R.id.to_cs_center)
        assertEquals("TAG_PAGE_CSCENTER", page())
        tap(R.id.csCenter_csEmail)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("support@127.0.0.1", clipboard.primaryClip!!.getItemAt(0).text)
        val community = find<TextView>(R.id.cs_community)
        (community.text as Spanned).getSpans(0, community.length(), ClickableSpan::class.java)[0].onClick(community)
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.endsWith("/web/community"))
        tap(R.id.csCenter_qa)
        assertEquals("TAG_PAGE_WEBVIEW", page())
        // The Q&A entry opens the web view page, with a "url" argument that has a data query.
        assertTrue(activity.curFragment!!.requireArguments().getString("url")!!.contains("/web/qa?data="))
    }

    @Test
    fun selectPageHandsTheChoiceBack() {
        CommonDataDepot.loginResultLiveData.value = LoginResult().apply { extra = 15 }
        var chosen = -1
        ui.showSelect { chosen = it }
        open()
        // The login's extra of 15 is shown as "Extra 15%". The sub button passes 1 back and
        // finishes the activity.
        assertEquals("Extra 15%", text(R.id.tv_select_extra))
        tap(R.id.btn_select_sub)
        assertEquals(1, chosen)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noticeAndWebPagesCloseTheSdkUi() {
        ui.showNotice()
        open()
        assertEquals("TAG_PAGE_NOTICE", page())
        tap(R.id.close)
        assertTrue(activity.isFinishing)
        ui.showWebview("${server.baseUrl}/web/page")
        open()
        assertEquals("TAG_PAGE_WEBVIEW", page())
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backPressesGoWhereTheViewModelSays() {
        login()
        tap(R.id.btn_login_guest)
        until { page() == "TAG_PAGE_ALERTBIND" }
        // Back from the bind prompt returns to login home, not to the finished guest login.
        back()
        assertEquals("TAG_PAGE_LOGIN_HOME", page())
        tap(R.id.btn_login_platform)
        tap(R.id.to_find_pwd)
        back()
        assertEquals("TAG_PAGE_LOGIN_PT", page())
        back()
        assertEquals("TAG_PAGE_LOGIN_HOME", page())
        back()
        // Back on login home ends login with a null result and finishes the activity.
        assertTrue(loginEnded && loggedIn == null && activity.isFinishing)
        // Binding from payment opens the bind page directly, and back on that page finishes the
        // activity.
        ui.bindAccountFromPayment()
        open()
        assertEquals("TAG_PAGE_BINDPT", page())
        back()
        assertTrue(activity.isFinishing)
    }
}
