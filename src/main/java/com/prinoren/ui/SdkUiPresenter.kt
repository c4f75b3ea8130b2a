/*
 * Drives the SDK's own UI. Each show method stores its callback in a field and opens a page tag,
 * either in the live SdkUiActivity or by starting a new one from the application context. Pages
 * report back through onLogin, userLoginCancel and the public callback fields; login's callback is
 * cleared after its one use. Saved quick-login and password data live in SharedPreferences under
 * the SdkUiViewModel keys, and logout and clearSavedPwd remove them.
 */
package com.prinoren.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.os.bundleOf
import com.prinoren.core.common.constant.AccountStatusCode
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.constant.PlatformDef
import com.prinoren.core.common.inf.IThirdAuthPresenter
import com.prinoren.core.common.util.Base64Coder
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.SharedPreferencesUtils
import com.prinoren.core.common.util.http.GsonUtil
import com.prinoren.facebook.FacebookPresenter
import com.prinoren.google.GooglePresenter
import com.prinoren.task.CommonDataDepot
import com.prinoren.task.UserTaskPresenter
import com.prinoren.task.bean.response.BaseResult
import com.prinoren.task.bean.response.LoginResult
import com.prinoren.ui.SdkUiViewModel.Companion.SP_KEY_ISFIRSTLOGIN
import com.prinoren.ui.SdkUiViewModel.Companion.SP_KEY_LASTLOGINEMAIL
import com.prinoren.ui.SdkUiViewModel.Companion.SP_KEY_LASTLOGINPLATFORMTOKEN
import com.prinoren.ui.SdkUiViewModel.Companion.SP_KEY_LASTLOGINPLATFORMTYPE
import com.prinoren.ui.SdkUiViewModel.Companion.SP_KEY_LASTLOGINPLATFORMUID
import com.prinoren.ui.SdkUiViewModel.Companion.SP_KEY_LASTLOGINPWD
import com.prinoren.ui.SdkUiViewModel.Companion.SP_KEY_LASTLOGINPWDLENGTH
import com.prinoren.ui.constant.UIConfig
import com.prinoren.ui.model.LastLoginPlatformToken
import com.prinoren.ui.model.LastLoginPlatformUId
import com.prinoren.ui.presenter.ISdkUiPresenter
import java.net.URLEncoder

/**
 * Opens the SDK's pages in SdkUiActivity and hands what the user did there to the caller's
 * callbacks.
 */
internal class SdkUiPresenter private constructor() : ISdkUiPresenter {

    /**
     * instance and getInstance return the same single object; getInstance serves Java callers.
     */
    companion object {
        @JvmField
        val instance = SdkUiPresenter()

        @JvmStatic
        fun getInstance(): SdkUiPresenter = instance
    }

    /**
     * Set by the show methods and called by the pages; each show call replaces the callback stored
     * before it.
     */
    var agreementCallback: (() -> Unit)? = null
    var selectCallback: ((selectInt: Int) -> Unit)? = null
    var logoutCallback: (() -> Unit)? = null
    /**
     * Only onLogin and userLoginCancel call it, once each, and then clear it, so a second report
     * does nothing.
     */
    private var loginCallback: ((LoginResult?) -> Unit)? = null

    /**
     * Shows [tag] in the open SDK UI, or starts the SDK UI on it.
     */
    private fun openPage(tag: String, bundle: Bundle? = null) {
        val activity = SdkUiActivity.sdkUiActivity
        // A finishing activity is not reused, because a page shown in it would vanish with it.
        if (activity != null && !activity.isFinishing) {
            activity.viewModel.showFragment(activity, tag, bundle)
        } else {
            // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed.
            val context = ContextUtil.getApplicationContext()
            // The tag is put after the bundle's extras, so it wins if the bundle holds the same
            // key.
            context.startActivity(
                Intent(context, SdkUiActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtras(bundle ?: Bundle())
                    .putExtra(UIConfig.KEY_ACTIVITY_PAGE, tag)
            )
        }
    }

    override fun login(loginCallback: (LoginResult?) -> Unit) {
        this.loginCallback = loginCallback
        // With no saved flag, the default true applies, so a first install sees the agreement
        // before login.
        if (SharedPreferencesUtils.getBoolean(SP_KEY_ISFIRSTLOGIN, true) != false) {
            // The agreement page closes the SDK UI after its callback, so the login page opens on
            // the next turn of the main loop, in a new SDK UI
            showAgreement { Handler(Looper.getMainLooper()).post { showLoginPage() } }
        } else {
            showLoginPage()
        }
    }

    private fun showLoginPage() {
        // Quick login needs both a saved user id and a saved token; clearQuickLoginData removes
        // both, which sends the user to the home page.
        if (LastLoginPlatformUId().isNotEmpty() && LastLoginPlatformToken().isNotEmpty()) {
            openPage(UIConfig.TAG_PAGE_LOGIN_QUICK)
        } else {
            openPage(UIConfig.TAG_PAGE_LOGIN_HOME)
        }
    }

    fun onLogin(loginResult: LoginResult) {
        // Closes the SDK UI first, then hands the result to the game.
        closeSdkUi()
        loginCallback?.invoke(loginResult)
        loginCallback = null
    }

    fun userLoginCancel() {
        closeSdkUi()
        // null tells MgSDKManager.login that the user cancelled.
        loginCallback?.invoke(null)
        loginCallback = null
    }

    fun closeSdkUi() {
        SdkUiActivity.sdkUiActivity?.finish()
    }

    suspend fun guestLogin(): LoginResult = UserTaskPresenter.guestLogin()

    /**
     * Signs in with the platform's own sign-in, then logs in its account with the account back
     * end.
     */
    suspend fun platformLogin(platformDef: PlatformDef): LoginResult {
        // Only Google and Facebook have sign-in presenters; any other platform fails at once with
        // AUTHFAIL.
        val presenter: IThirdAuthPresenter = when (platformDef) {
            PlatformDef.GP -> GooglePresenter.instance
            PlatformDef.FB -> FacebookPresenter.instance
            else -> return LoginResult(BaseResult(AccountStatusCode.AUTHFAIL.code, AccountStatusCode.AUTHFAIL.des))
        }
        // Taken from the init answer; false when there is none.
        presenter.needOpenIdsTurbo = CommonDataDepot.configLiveData.value?.needOpenIdsTurbo == true
        // Needs SdkUiActivity to exist, because the !! throws when it is null.
        val auth = presenter.reqAuth(SdkUiActivity.sdkUiActivity!!, null)
        // A failed or cancelled sign-in returns its own code and message without calling the back
        // end.
        if (auth.errCode != CommonStatusCode.SUCCESS.code) {
            return LoginResult(BaseResult(auth.errCode, auth.msg))
        }
        // A missing id or token is sent as an empty string.
        return UserTaskPresenter.thirdLogin(platformDef, auth.userId ?: "", auth.accessToken ?: "", auth.idsMapJsonStr)
    }

    /**
     * Signs out of the platform of the last login, so that the next sign-in can pick another
     * account.
     */
    fun undoThirdAuth() {
        // Falls back to the current game activity when the SDK UI is closed, as when the game
        // calls logout.
        val activity = SdkUiActivity.sdkUiActivity ?: ContextUtil.getCurrentActivity()
        // For any platform other than GP and FB, nothing is done.
        when (PlatformDef.getPlatformDefById(SharedPreferencesUtils.getInt(SP_KEY_LASTLOGINPLATFORMTYPE))) {
            PlatformDef.GP -> GooglePresenter.instance.undoAuth(activity, null, null)
            PlatformDef.FB -> FacebookPresenter.instance.undoAuth(activity, null, null)
        }
    }

    fun clearQuickLoginData() {
        // Drops the saved user id and token, so the next login opens the home page.
        SharedPreferencesUtils.setMap(mapOf(SP_KEY_LASTLOGINPLATFORMUID to null, SP_KEY_LASTLOGINPLATFORMTOKEN to null))
    }

    /**
     * Forgets the saved password when it belongs to [email] (or to no e-mail).
     */
    fun clearSavedPwd(email: String) {
        val lastLoginEmail = SharedPreferencesUtils.getString(SP_KEY_LASTLOGINEMAIL)
        // For example, with A's e-mail saved, clearing for B keeps A's password; a blank saved
        // e-mail is cleared in any case.
        if (lastLoginEmail.isBlank() || lastLoginEmail == email) {
            SharedPreferencesUtils.setMap(mapOf(SP_KEY_LASTLOGINPWD to null, SP_KEY_LASTLOGINPWDLENGTH to null))
        }
    }

    override fun logout(logoutCallback: () -> Unit) {
        undoThirdAuth()
        clearQuickLoginData()
        // postValue lets logout be called from any thread; observers see null once the main loop
        // runs the update.
        CommonDataDepot.getLoginResultLiveData().postValue(null)
        // Called right away, without waiting for the platform sign-out, whose callbacks are null.
        logoutCallback()
    }

    override fun userCenter(logoutCallback: () -> Unit) {
        // Kept so that the user centre can report a logout later.
        this.logoutCallback = logoutCallback
        openPage(UIConfig.TAG_PAGE_USERCENTER)
    }

    override fun showSelect(selectCallback: (selectInt: Int) -> Unit) {
        this.selectCallback = selectCallback
        openPage(UIConfig.TAG_PAGE_SELECT)
    }

    override fun showAgreement(agreementCallback: (() -> Unit)?) {
        this.agreementCallback = agreementCallback
        openPage(UIConfig.TAG_PAGE_AGREEMENT)
    }

    override fun showNotice() {
        // The url is null when there is no init answer.
        openPage(UIConfig.TAG_PAGE_NOTICE, bundleOf("url" to CommonDataDepot.configLiveData.value?.gamePopAddress))
    }

    override fun showWebview(url: String) {
        openPage(UIConfig.TAG_PAGE_WEBVIEW, bundleOf("url" to url))
    }

    /**
     * The account-deletion page, told whose account by a "data" parameter as the
     * customer-service centre's pages are.
     */
    override fun showCancelUser() {
        // Does nothing without an init answer or a current login.
        val address = CommonDataDepot.configLiveData.value?.cancelUserAddress ?: return
        val user = CommonDataDepot.loginResultLiveData.value ?: return
        val json = GsonUtil.getInstance().toJson(
            mapOf("platformUId" to user.platformUId, "platformToken" to user.platformToken, "authToken" to user.authToken)
        )
        // Compressed and Base64-encoded, then URL-encoded so it fits in a query parameter.
        val data = URLEncoder.encode(Base64Coder.compressAndEncode(json, true), "UTF-8")
        // Joins with & when the address already has a query and with ? otherwise; for example,
        // page?lang=en becomes page?lang=en&data=….
        showWebview(address + (if (address.contains("?")) "&" else "?") + "data=" + data)
    }

    override fun bindAccountFromPayment() {
        // isFromPayment marks the bind page as opened by pay's NEEDBIND refusal.
        openPage(UIConfig.TAG_PAGE_BINDPT, bundleOf("isFromPayment" to true))
    }
}
