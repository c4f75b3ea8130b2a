/*
 * Single entry object for the game. It keeps the SdkListener given to init, fans Android lifecycle
 * calls out to lifecyclePresenters and tracked events out to logEventPresenters, and runs server
 * work through RunnableHandler coroutines. init should come first: until it runs, the listener is
 * null and login, logout and pay results are dropped. Until its answer is kept, no goods are
 * queried from the store and StorePayPresenter treats every goods as in-app.
 */
package com.prinoren.sdk.entrance

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.prinoren.adjust.AdjustPresenter
import com.prinoren.browser.SDKBrowser
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.constant.PayStatusCode
import com.prinoren.core.common.inf.IGameLifecycle
import com.prinoren.core.common.inf.ILogEventPresenter
import com.prinoren.core.common.share.ShareObject
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.common.util.ScreenUtil
import com.prinoren.core.widget.SplashView
import com.prinoren.facebook.FacebookPresenter
import com.prinoren.firebase.FirebasePresenter
import com.prinoren.google.GooglePresenter
import com.prinoren.googlepay.GoogleStorePresenter
import com.prinoren.sdk.entrance.listener.SdkListener
import com.prinoren.task.CommonDataDepot
import com.prinoren.task.UserTaskPresenter
import com.prinoren.task.bean.PaymentInfo
import com.prinoren.task.bean.RoleInfo
import com.prinoren.ui.SdkUiPresenter

/**
 * SDK 入口：游戏经它初始化、登录、支付、上报角色与事件，结果经 SdkListener 回调
 */
object MgSDKManager {
    /**
     * Store details page prefix; rateUs appends the app's package name to it.
     */
    private const val STORE_PAGE = "https://play.google.com/store/apps/details?id="

    /**
     * Lets Java callers write MgSDKManager.getInstance() to get the object itself.
     */
    @JvmStatic
    fun getInstance(): MgSDKManager = this

    /**
     * Set only by init. Every callback goes through ?., so results that arrive before init are
     * dropped.
     */
    internal var listener: SdkListener? = null
        private set

    // 接收生命周期事件的模块
    private val lifecyclePresenters: List<IGameLifecycle> by lazy {
        // Each lifecycle call reaches the modules in this list order. The list is built lazily, on
        // first use.
        listOf(
            AdjustPresenter.instance, FacebookPresenter.instance, FirebasePresenter.getInstance(),
            GooglePresenter.instance, GoogleStorePresenter, SDKBrowser
        )
    }

    // 接收统计事件的模块
    private val logEventPresenters: List<ILogEventPresenter> by lazy {
        // Every tracked event goes to these three modules, in this order.
        listOf(AdjustPresenter.instance, FirebasePresenter.getInstance(), FacebookPresenter.instance)
    }

    fun onApplicationCreate(application: Application) {
        // Set before the modules are notified, so the context is already in place while they run.
        ContextUtil.applicationContext = application
        lifecyclePresenters.forEach { it.onApplicationCreate(application) }
    }

    fun requestFullScreen(activity: Activity) = ScreenUtil.getInstance(activity).requestFullScreen(activity)

    fun showSplashView(activity: Activity, splashFinishListener: SplashView.SplashFinishListener?) =
        SplashView.showSplashView(activity, splashFinishListener)

    fun onGameReady() = SplashView.onGameReady()

    /**
     * Tells the presenters the game activity was created, asks the server's init, keeps its answer,
     * connects billing with the answer's goods, and only then reports onInitSuccess.
     */
    fun init(activity: Activity, listener: SdkListener) {
        this.listener = listener
        ContextUtil.addActivity(activity, true)
        lifecyclePresenters.forEach { it.onGameActivityCreate(activity) }
        // UserTaskPresenter.init runs on the IO dispatcher and the callback gets its result. A
        // failure is only logged, so in that case onInitSuccess is not called and the game gets no
        // failure callback.
        RunnableHandler.runWithCoroutine(block = { UserTaskPresenter.init() }, callback = { result ->
            if (result.res.isSuccess) {
                // Kept before billing setup; StorePayPresenter, share and the notice and
                // account-deletion pages read goods and addresses from it.
                CommonDataDepot.configLiveData.value = result
                // With no goods in the answer, no SKU details are queried, but billing is still
                // connected.
                result.goods?.let { GoogleStorePresenter.querySkuDetailsInternal(it.inAppSkuList, it.subSkuList) }
                GoogleStorePresenter.connectBillingClient()
                listener.onInitSuccess()
            } else {
                MgLog.e("init failed: ${result.res.code} ${result.res.msg}")
            }
        })
    }

    fun login() {
        SdkUiPresenter.instance.login { loginResult ->
            if (loginResult != null && loginResult.res.isSuccess) {
                listener?.onLoginSuccess(loginResult.platformToken)
            } else {
                listener?.onLoginFail(loginResult?.res?.code ?: CommonStatusCode.CANCEL.code, "")
            }
        }
    }

    /**
     * Signs out of the last platform, clears the saved quick-login data and the current login,
     * then reports onLogoutSuccess.
     */
    fun logout() = SdkUiPresenter.instance.logout { listener?.onLogoutSuccess() }

    /**
     * The callback is kept in SdkUiPresenter.logoutCallback, so a logout made inside the user
     * centre is reported as onLogoutSuccess.
     */
    fun userCenter() = SdkUiPresenter.instance.userCenter { listener?.onLogoutSuccess() }

    /**
     * Creates the order on the server, then starts the store's billing flow for it; the store's
     * result reaches the listener through StorePayPresenter. A guest's order, refused with
     * NEEDBIND, also opens the bind page.
     */
    fun pay(paymentInfo: PaymentInfo) {
        // Taken before the coroutine starts, so the billing flow uses the activity that was
        // current at the time of the call.
        val activity = ContextUtil.currentActivity
        RunnableHandler.runWithCoroutine(continuation = {
            val order = UserTaskPresenter.createOrder(paymentInfo)
            if (order.res.isSuccess) {
                // Without a login, an empty user id is passed to the store.
                val platformUId = CommonDataDepot.loginResultLiveData.value?.platformUId ?: ""
                GoogleStorePresenter.launchBillingFlow(activity, paymentInfo.productCode, platformUId, order.platformOrderId)
            } else {
                // NEEDBIND also opens the bind page, but onPayFail is still reported below.
                if (order.res.code == PayStatusCode.NEEDBIND.code) {
                    MgLog.d("pay refused: goods ${paymentInfo.productCode} code ${order.res.code} ${order.res.msg}")
                    SdkUiPresenter.instance.bindAccountFromPayment()
                }
                listener?.onPayFail(paymentInfo.productCode, order.res.code, order.res.msg ?: "")
            }
        })
    }

    /**
     * Entering a server, creating a role and updating a role are all reported the same way.
     */
    fun onLoginServer(roleInfo: RoleInfo) = reportRole(roleInfo)

    fun onCreateRole(roleInfo: RoleInfo) = reportRole(roleInfo)

    fun updateRoleInfo(roleInfo: RoleInfo) = reportRole(roleInfo)

    /**
     * The game may call from its own thread: the role is kept on the main thread, then reported.
     */
    private fun reportRole(roleInfo: RoleInfo) {
        // heartbeat reads roleInfoLiveData, so start has to store the role first. The result is
        // only logged and is never passed to the game.
        RunnableHandler.runWithCoroutine(start = { CommonDataDepot.roleInfoLiveData.value = roleInfo },
            block = { UserTaskPresenter.heartbeat() }, callback = { MgLog.d("role report: ${it.res.code} ${it.res.msg}") })
    }

    fun trackEvent(eventName: String, eventToken: String?, extendParams: Map<String, String>?) {
        // Each module gets the application context and the same name, token and params.
        logEventPresenters.forEach { it.logEvent(ContextUtil.applicationContext, eventName, eventToken, extendParams) }
    }

    fun rateUs() {
        val activity = ContextUtil.currentActivity
        // The page is built from the prefix plus this app's package name.
        SDKBrowser.openUrl(activity, STORE_PAGE + activity.packageName)
    }

    fun openUrl(activity: Activity, url: String) = SDKBrowser.openUrl(activity, url)

    fun share() {
        // Without an init answer the share url is null.
        val shareObject = ShareObject(shareUrl = CommonDataDepot.configLiveData.value?.shareAddress)
        // Facebook's three results map to share success, cancel and error; success and cancel pass
        // an empty string.
        FacebookPresenter.instance.share(shareObject, ContextUtil.currentActivity,
            { listener?.onShareSuccess("") }, { listener?.onShareCancel("") }, { msg -> listener?.onShareError(msg) })
    }

    /**
     * Forwarded to every lifecycle module, in list order.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
        lifecyclePresenters.forEach { it.onGameActivityResult(activity, requestCode, resultCode, data) }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        lifecyclePresenters.forEach { it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults) }

    fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) =
        lifecyclePresenters.forEach { it.onGameWindowFocusChanged(activity, hasFocus) }
}
