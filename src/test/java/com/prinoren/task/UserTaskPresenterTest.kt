/*
 * Robolectric tests that call UserTaskPresenter, imported as Tasks, against a local SdkServer that
 * each test starts and tearDown stops. setUp also resets Remote Config through the helper and
 * clears the shared login result. Tests that need a session store a login with use, because
 * session tasks such as bindPhone, changePwd and createOrder are run after a login has been stored
 * in CommonDataDepot. Email codes are read from the server with the same type number used to send
 * them: 1 with register, 2 with bindPt, 3 with forgotPwd. The last two tests only parse and build
 * result objects.
 */
package com.prinoren.task

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.constant.PlatformDef
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.http.GsonUtil
import com.prinoren.firebase.FirebaseRemoteConfigHelper
import com.prinoren.server.SdkServer
import com.prinoren.task.UserTaskPresenter as Tasks
import com.prinoren.task.bean.PaymentInfo
import com.prinoren.task.bean.RoleInfo
import com.prinoren.task.bean.response.BaseResult
import com.prinoren.task.bean.response.LoginResult
import com.prinoren.task.bean.response.OrderResult
import com.prinoren.task.bean.response.ReqInitResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The account back end's tasks against the SDK server stand-in, found through Remote Config. */
@RunWith(RobolectricTestRunner::class)
class UserTaskPresenterTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: SdkServer
    private val email = "player@example.com"

    @Before
    fun setUp() {
        ContextUtil.applicationContext = app
        // A new server for each test with LOCAL_KEY. start() returns the server, so it can be
        // assigned directly.
        server = SdkServer(SdkServer.LOCAL_KEY).start()
        server.publish()
        FirebaseRemoteConfigHelper.getInstance().init(app)
        Firebase.remoteConfig.fetchAndActivate()
        // Clears any login left from an earlier test; the first check in
        // guestBindsAnAccountThenChangesItsPassword depends on nobody being logged in.
        CommonDataDepot.loginResultLiveData.value = null
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Sends a type 1 code and registers with the code the server recorded. A failed send fails the
     * test before register runs.
     */
    private suspend fun register(pwd: String): LoginResult {
        assertTrue(Tasks.sendEmailCode(email, 1).res.isSuccess)
        return Tasks.register(email, pwd, server.emailCode(email, 1)!!)
    }

    /**
     * Stores the result as the current login for session tasks, and returns it unchanged so calls
     * can be chained.
     */
    private fun use(login: LoginResult) = login.also { CommonDataDepot.loginResultLiveData.value = it }

    @Test
    fun registerThenLogInWithPasswordOrQuickToken() = runBlocking {
        val registered = register("secret1")
        assertTrue(registered.res.isSuccess && registered.isNoNeedBind && registered.isFirstJoin)
        val wrong = Tasks.ptLogin(email, "secret2")
        // 10201 with the message "Incorrect password!" is the wrong-password answer; the UI tests
        // wait for this same toast text.
        assertEquals(10201, wrong.res.code)
        assertEquals("Incorrect password!", wrong.res.msg)
        val login = Tasks.ptLogin(email, "secret1")
        assertEquals(registered.platformUId, login.platformUId)
        assertFalse(login.isFirstJoin)
        // Quick login uses the platformToken of an earlier login. It returns the same account,
        // tagged with the QUICK platform id.
        val quick = Tasks.quickLogin(login.platformToken)
        assertEquals(login.platformUId, quick.platformUId)
        assertEquals(PlatformDef.QUICK.platformId, quick.platformId)
        // An unknown token answers 10205.
        assertEquals(10205, Tasks.quickLogin("stale").res.code)
        // A type 1 code for an already registered email answers 10204.
        assertEquals(10204, Tasks.sendEmailCode(email, 1).res.code)
    }

    @Test
    fun resetPasswordWithEmailCode() = runBlocking {
        register("secret1")
        // A type 3 code for an unknown email answers 10202, and a wrong code answers 10203.
        assertEquals(10202, Tasks.sendEmailCode("nobody@example.com", 3).res.code)
        Tasks.sendEmailCode(email, 3)
        assertEquals(10203, Tasks.forgotPwd(email, "000000").res.code)
        val found = Tasks.forgotPwd(email, server.emailCode(email, 3)!!)
        assertTrue(Tasks.resetPwd(email, found.resetPassToken, "secret9").res.isSuccess)
        // The reset token works once. Reusing it answers 10206, and the old password then fails
        // with 10201.
        assertEquals(10206, Tasks.resetPwd(email, found.resetPassToken, "secret8").res.code)
        assertEquals(10201, Tasks.ptLogin(email, "secret1").res.code)
        assertTrue(Tasks.ptLogin(email, "secret9").res.isSuccess)
    }

    @Test
    fun guestBindsAnAccountThenChangesItsPassword() = runBlocking {
        // With no login stored, the session task fails locally with FAIL_NOTLOGGED.
        assertEquals(CommonStatusCode.FAIL_NOTLOGGED.code, Tasks.bindPhone("5550100").res.code)
        val guest = use(Tasks.guestLogin())
        assertFalse(guest.isNoNeedBind)
        // A second guest login returns the same account.
        assertEquals(guest.platformUId, Tasks.guestLogin().platformUId)
        Tasks.sendEmailCode(email, 2)
        // Binding keeps the guest's platformUId and clears the need to bind.
        val bound = use(Tasks.bindPt(email, "secret1", server.emailCode(email, 2)!!))
        assertEquals(guest.platformUId, bound.platformUId)
        assertTrue(bound.isNoNeedBind)
        assertTrue(Tasks.bindPhone("5550100").res.isSuccess)
        assertEquals(10201, Tasks.changePwd("wrong", "secret2").res.code)
        assertTrue(Tasks.changePwd("secret1", "secret2").res.isSuccess)
        // The bound phone comes back on a password login made with the changed password.
        assertEquals("5550100", Tasks.ptLogin(email, "secret2").phone)
    }

    @Test
    fun thirdPartyLoginKeepsItsAccount() = runBlocking {
        // An empty third-party token answers 10101.
        assertEquals(10101, Tasks.thirdLogin(PlatformDef.GP, "g-1", "").res.code)
        val first = Tasks.thirdLogin(PlatformDef.GP, "g-1", "id-token")
        val again = Tasks.thirdLogin(PlatformDef.GP, "g-1", "id-token")
        assertEquals(first.platformUId, again.platformUId)
        // Only the first login is a first join. A third-party account never needs binding, and it
        // keeps its third-party id.
        assertTrue(first.isFirstJoin && !again.isFirstJoin && again.isNoNeedBind)
        assertEquals("g-1", again.thirdUId)
    }

    @Test
    fun initGivesConfigAndSessionTasksAnswer() = runBlocking {
        val config = Tasks.init()
        assertEquals(listOf("gem_60", "gem_300"), config.goods!!.inAppSkuList)
        assertEquals(listOf("monthly_card"), config.goods!!.subSkuList)
        // The privacy page is served by the same server, so its address starts with
        // server.baseUrl.
        assertTrue(config.privacyAddress!!.startsWith(server.baseUrl))
        use(Tasks.guestLogin())
        // Role info is set before heartbeat, so heartbeat runs with both a session and a role.
        CommonDataDepot.roleInfoLiveData.value = RoleInfo.Builder().serverId("s1").roleId("r1").roleLevel(3).build()
        assertTrue(Tasks.heartbeat().res.isSuccess)
        assertTrue(Tasks.updateAdjustAdId().res.isSuccess)
    }

    @Test
    fun orderIsCreatedAndVerified() = runBlocking {
        val payment = PaymentInfo.Builder().productCode("gem_60").roleId("r1").gameOrderId("g1").amount(199).build()
        use(Tasks.guestLogin())
        // A guest account answers 438 on createOrder, while a Facebook login can create an order.
        assertEquals(438, Tasks.createOrder(payment).res.code)
        use(Tasks.thirdLogin(PlatformDef.FB, "f-1", "token"))
        val order = Tasks.createOrder(payment)
        assertTrue(order.res.isSuccess && order.platformOrderId.isNotEmpty())
        // 10407 when the product differs from the order's product; 10406 for an unknown order.
        assertEquals(10407, Tasks.verifyInappOrder(order.platformOrderId, "gem_300", "{}", "sig").res.code)
        assertEquals(10406, Tasks.verifySubsOrder("unknown", "gem_60", "{}", "sig").res.code)
        assertTrue(Tasks.verifyInappOrder(order.platformOrderId, "gem_60", "{}", "sig").res.isSuccess)
    }

    @Test
    fun noAnswerAndWrongKeyFail() = runBlocking {
        // After the server's key is changed, the task reports FAIL_SIGNATURE_ERROR with that
        // status's own text as the message.
        server.key = "another-key"
        val unsigned = Tasks.init()
        assertEquals(CommonStatusCode.FAIL_SIGNATURE_ERROR.code, unsigned.res.code)
        assertEquals(CommonStatusCode.FAIL_SIGNATURE_ERROR.des, unsigned.res.msg)
        // With the server stopped, the task reports FAIL_NORESPONE and its text.
        server.stop()
        val none = Tasks.ptLogin(email, "secret1")
        assertEquals(CommonStatusCode.FAIL_NORESPONE.code, none.res.code)
        assertEquals(CommonStatusCode.FAIL_NORESPONE.des, none.res.msg)
    }

    @Test
    fun signatureCoversEveryField() {
        val gson = GsonUtil.instance
        // The JSON that Gson writes holds a "sign" field that round-trips as valid. Changing the
        // order id or the code, or renaming the sign key, makes the result invalid.
        val text = gson.toJson(OrderResult(BaseResult(200, "ok")).apply { platformOrderId = "o-1" })
        assertTrue(gson.fromJson<OrderResult>(text, OrderResult::class.java).isSignValid)
        assertFalse(gson.fromJson<OrderResult>(text.replace("o-1", "o-2"), OrderResult::class.java).isSignValid)
        assertFalse(gson.fromJson<OrderResult>(text.replace("200", "201"), OrderResult::class.java).isSignValid)
        assertFalse(gson.fromJson<OrderResult>(text.replace("\"sign\"", "\"other\""), OrderResult::class.java).isSignValid)
    }

    @Test
    fun resultFlagsDeriveFromTheirFields() {
        // 200 counts as success and 10201 does not. A default LoginResult is not a success either.
        assertTrue(BaseResult(200).isSuccess)
        assertFalse(BaseResult(10201).isSuccess)
        assertFalse(LoginResult().res.isSuccess)
        val login = LoginResult().apply { platformToken = "p" }
        // With only platformToken set, authToken returns it. Setting needUpgrade, firstJoin and
        // platformQp to 1 turns on isNoNeedBind, isFirstJoin and isNeedPlay.
        assertTrue(!login.isNoNeedBind && !login.isFirstJoin && !login.isNeedPlay && login.authToken == "p")
        login.apply { needUpgrade = 1; firstJoin = 1; platformQp = 1; authToken = "a" }
        assertTrue(login.isNoNeedBind && login.isFirstJoin && login.isNeedPlay && login.authToken == "a")
        // heartbeatInterval defaults to 60.
        assertEquals(60, ReqInitResult().heartbeatInterval)
    }
}
