/*
 * Holds one presenter per SDK UI page and moves between those pages, which are fragments
 * identified by string tags inside the activity that SdkUiActivity.sdkUiActivity points to.
 * showFragment hides the current page and adds or reveals the target, popBackToPage unwinds the
 * back stack to a tag, and onBackPressed uses the current page's tag to choose between closing the
 * UI, cancelling login and popping. Logins started by thirdLogin end in handleLoginResult, which
 * saves last-login fields to shared preferences and publishes the result through CommonDataDepot's
 * LiveData. It then either finishes through SdkUiPresenter.onLogin or routes to the bind alert
 * page.
 */
package com.prinoren.ui

import android.os.Bundle
import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.constant.PlatformDef
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.common.util.SharedPreferencesUtils
import com.prinoren.core.widget.MgToast
import com.prinoren.core.widget.MgXDialog
import com.prinoren.core.widget.MgXLoading
import com.prinoren.task.CommonDataDepot
import com.prinoren.task.bean.response.LoginResult
import com.prinoren.ui.fragment.AgreementFragment
import com.prinoren.ui.fragment.AlertBindFragment
import com.prinoren.ui.fragment.BaseFragment
import com.prinoren.ui.fragment.BindPhoneFragment
import com.prinoren.ui.fragment.BindPtFragment
import com.prinoren.ui.fragment.ChangePwdFragment
import com.prinoren.ui.fragment.CsCenterFragment
import com.prinoren.ui.fragment.FindPwdFragment
import com.prinoren.ui.fragment.LoginHomeFragment
import com.prinoren.ui.fragment.NoticeFragment
import com.prinoren.ui.fragment.PtLoginFragment
import com.prinoren.ui.fragment.PtRegisterFragment
import com.prinoren.ui.fragment.QuickLoginFragment
import com.prinoren.ui.fragment.ResetPwdFragment
import com.prinoren.ui.fragment.SelectHomeFragment
import com.prinoren.ui.fragment.UserCenterFragment
import com.prinoren.ui.fragment.WebViewFragment
import com.prinoren.ui.model.BindPhonePageData
import com.prinoren.ui.model.BindPtPageData
import com.prinoren.ui.model.ChangePwdPageData
import com.prinoren.ui.model.CsCenterPageData
import com.prinoren.ui.model.FindPwdPageData
import com.prinoren.ui.model.PtLoginPageData
import com.prinoren.ui.model.PtRegisterPageData
import com.prinoren.ui.model.QuickLoginPageData
import com.prinoren.ui.model.ResetPwdPageData
import com.prinoren.ui.model.UserCenterPageData
import com.prinoren.ui.presenter.IAgreementPresenter
import com.prinoren.ui.presenter.IAlertBindPresenter
import com.prinoren.ui.presenter.IBindPhonePresenter
import com.prinoren.ui.presenter.IBindPtPresenter
import com.prinoren.ui.presenter.IChangePwdPresenter
import com.prinoren.ui.presenter.ICsCenterPresenter
import com.prinoren.ui.presenter.IFindPwdPresenter
import com.prinoren.ui.presenter.ILoginHomePresenter
import com.prinoren.ui.presenter.IPtLoginPresenter
import com.prinoren.ui.presenter.IPtRegisterPresenter
import com.prinoren.ui.presenter.IQuickLoginPresenter
import com.prinoren.ui.presenter.IResetPwdPresenter
import com.prinoren.ui.presenter.ISelectHomePresenter
import com.prinoren.ui.presenter.IUserCenterPresenter
import com.prinoren.ui.presenter.impl.AgreementPresenter
import com.prinoren.ui.presenter.impl.AlertBindPresenter
import com.prinoren.ui.presenter.impl.BindPhonePresenter
import com.prinoren.ui.presenter.impl.BindPtPresenter
import com.prinoren.ui.presenter.impl.ChangePwdPresenter
import com.prinoren.ui.presenter.impl.CsCenterPresenter
import com.prinoren.ui.presenter.impl.FindPwdPresenter
import com.prinoren.ui.presenter.impl.LoginHomePresenter
import com.prinoren.ui.presenter.impl.PtLoginPresenter
import com.prinoren.ui.presenter.impl.PtRegisterPresenter
import com.prinoren.ui.presenter.impl.QuickLoginPresenter
import com.prinoren.ui.presenter.impl.ResetPwdPresenter
import com.prinoren.ui.presenter.impl.SelectHomePresenter
import com.prinoren.ui.presenter.impl.UserCenterPresenter

/**
 * ui模块活动容器ViewModel，与其他页面ViewModel区分，因为会贯穿所有页面
 */

class SdkUiViewModel : ViewModel() {

    /**
     * Shared-preference keys. handleLoginResult writes the UID, token, type and third-party UID
     * keys and reads back the type key; the other keys are not touched in this class.
     */
    companion object {
        const val SP_KEY_LASTLOGINPLATFORMUID = "lastLoginPlatformUid"
        const val SP_KEY_LASTLOGINPLATFORMTOKEN = "lastLoginPlatformToken"
        const val SP_KEY_LASTLOGINPLATFORMTYPE = "lastLoginPlatformType"
        const val SP_KEY_LASTLOGINEMAIL = "lastLoginEmail"
        const val SP_KEY_LASTLOGINTHIRDUID = "lastLoginThirdUId"
        const val SP_KEY_ISFIRSTLOGIN = "isFirstLogin"
        const val SP_KEY_LASTLOGINPWD = "lastLoginPwd"
        const val SP_KEY_LASTLOGINPWDLENGTH = "lastLoginPwdLength"
    }

    /**
     * Nothing happens when no activity is registered. Otherwise the branches are tried in order,
     * so a visible dialog or loading overlay absorbs the press before any page logic runs.
     */
    fun onBackPressed() {
        val activity = SdkUiActivity.sdkUiActivity
        if (activity != null) {
            if (MgXDialog.isShowing()) {
                MgXDialog.hideDialog()
            } else if (MgXLoading.isShowing()) {
                MgXLoading.hideLoading()
            } else if ("TAG_PAGE_USERCENTER" == activity.curFragment?.tag) {
                SdkUiPresenter.getInstance().closeSdkUi()
            } else if ("TAG_PAGE_NOTICE" == activity.curFragment?.tag) {
                SdkUiPresenter.getInstance().closeSdkUi()
            } else if ("TAG_PAGE_SELECT" == activity.curFragment?.tag) {
                SdkUiPresenter.getInstance().closeSdkUi()
            } else if ("TAG_PAGE_WEBVIEW" == activity.curFragment?.tag) {
                SdkUiPresenter.getInstance().closeSdkUi()
            } else if ("TAG_PAGE_BINDPT" == activity.curFragment?.tag && (bindPtPresenter.bindPtPageData.isFromPayment)) {
                SdkUiPresenter.getInstance().closeSdkUi()
            } else if (activity.curFragment == null || "TAG_PAGE_LOGIN_HOME" == activity.curFragment?.tag) {
                SdkUiPresenter.getInstance().userLoginCancel()
            } else if ("TAG_PAGE_ALERTBIND" == activity.curFragment?.tag || "TAG_PAGE_LOGIN_QUICK" == activity.curFragment?.tag) {
                // Quick login is added without a back-stack entry, so a pop alone would leave it
                // in place. It is removed synchronously first, and then popBackToPage clears the
                // whole stack down to the home page.
                removeCurFragment()
                popBackToPage(activity, "TAG_PAGE_LOGIN_HOME")
            } else if ("TAG_PAGE_RESETPWD" == activity.curFragment?.tag) {
                // Pops straight back to the named password-login entry. For example, a stack of
                // [LOGIN_PT, FINDPWD, RESETPWD] becomes [LOGIN_PT], skipping find-password.
                popBackToPage(activity, "TAG_PAGE_LOGIN_PT")
            } else {
                // Every other page, including a bind page not opened from payment, simply pops its
                // own back-stack entry.
                activity.supportFragmentManager.popBackStack()
            }
        }
    }

    /**
     * 从当前的activity中移除当前页面fragment
     */
    private fun removeCurFragment() {
        // Uses commitNowAllowingStateLoss so the page is already gone when the caller goes on to
        // pop or show the next page. Any throwable is printed and swallowed, so callers continue
        // even if removal fails.
        try {
            val activity = SdkUiActivity.sdkUiActivity
            if (activity != null) {
                val curFragment = activity.curFragment
                if (curFragment != null) {
                    activity.supportFragmentManager.beginTransaction()
                        .remove(curFragment)
                        .commitNowAllowingStateLoss()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Each presenter is created on first access and then reused for the life of this view model.
     * Every presenter receives this view model, and most also receive a page data object made once
     * at creation.
     */
    val loginHomePresenter: ILoginHomePresenter by lazy {
        LoginHomePresenter(this, MutableLiveData(true))
    }

    val quickLoginPresenter: IQuickLoginPresenter by lazy {
        QuickLoginPresenter(this, QuickLoginPageData())
    }

    val alertBindPresenter: IAlertBindPresenter by lazy {
        AlertBindPresenter(this)
    }

    val agreementPresenter: IAgreementPresenter by lazy {
        AgreementPresenter(this)
    }

    /**
     * onBackPressed reads bindPageData.isFromPayment from this presenter to decide whether back
     * closes the UI.
     */
    val bindPtPresenter: IBindPtPresenter by lazy {
        BindPtPresenter(this, BindPtPageData())
    }

    val ptLoginPresenter: IPtLoginPresenter by lazy {
        PtLoginPresenter(this, PtLoginPageData())
    }

    val ptRegisterPresenter: IPtRegisterPresenter by lazy {
        PtRegisterPresenter(this, PtRegisterPageData())
    }

    val findPwdPresenter: IFindPwdPresenter by lazy {
        FindPwdPresenter(this, FindPwdPageData())
    }

    val resetPwdPresenter: IResetPwdPresenter by lazy {
        ResetPwdPresenter(this, ResetPwdPageData())
    }

    val userCenterPresenter: IUserCenterPresenter by lazy {
        UserCenterPresenter(this, UserCenterPageData())
    }

    val changePwdPresenter: IChangePwdPresenter by lazy {
        ChangePwdPresenter(this, ChangePwdPageData())
    }

    val bindPhonePresenter: IBindPhonePresenter by lazy {
        BindPhonePresenter(this, BindPhonePageData())
    }

    val csCenterPresenter: ICsCenterPresenter by lazy {
        CsCenterPresenter(this, CsCenterPageData())
    }

    val selectHomePresenter: ISelectHomePresenter by lazy {
        SelectHomePresenter(this)
    }

    /**
     * 处理登录结果：成功时缓存数据并跳转
     */
    fun handleLoginResult(loginResult: LoginResult) {
        // The persist and publish steps run only on success. A failure clears the shared LiveData
        // instead, so observers never keep a stale successful login.
        if (loginResult.res.isSuccess) {
            // A quick-login result carries the QUICK id, which is replaced by the stored last
            // platform type. If the previous login was through FB, the FB id is saved again rather
            // than QUICK.
            if (PlatformDef.QUICK.platformId == loginResult.platformId) {
                loginResult.platformId = SharedPreferencesUtils.getInt(SP_KEY_LASTLOGINPLATFORMTYPE)
            }
            // All four fields are written in one setMap call.
            val params: MutableMap<String, Any?> = ArrayMap()
            params[SP_KEY_LASTLOGINPLATFORMUID] = loginResult.platformUId
            params[SP_KEY_LASTLOGINPLATFORMTOKEN] = loginResult.platformToken
            params[SP_KEY_LASTLOGINPLATFORMTYPE] = loginResult.platformId
            params[SP_KEY_LASTLOGINTHIRDUID] = loginResult.thirdUId
            SharedPreferencesUtils.setMap(params)
            // postValue delivers asynchronously, so observers may receive the result after the
            // onLogin or navigation below has started.
            CommonDataDepot.getLoginResultLiveData().postValue(loginResult)
            // Either flag skips the bind prompt. Otherwise the current page is removed immediately
            // rather than hidden, and the bind alert page is shown over whatever lies beneath.
            if (loginResult.isSkipBind || loginResult.isNoNeedBind) {
                SdkUiPresenter.getInstance().onLogin(loginResult)
            } else {
                val activity = SdkUiActivity.sdkUiActivity
                if (activity != null) {
                    removeCurFragment()
                    showFragment(activity, "TAG_PAGE_ALERTBIND")
                }
            }
        } else {
            CommonDataDepot.getLoginResultLiveData().postValue(null)
            // Cancel and timeout fail silently. Any other failure shows a long toast with the
            // message, or with the numeric code when the message is null.
            if (CommonStatusCode.CANCEL.code != loginResult.res.code
                && CommonStatusCode.TIMEOUT.code != loginResult.res.code) {
                MgToast.showLongTimeToast(
                    ContextUtil.getCurrentActivity(),
                    loginResult.res.msg ?: loginResult.res.code.toString())
            }
        }
    }

    /**
     * The password platform (PT) only opens its login page. Guest and the six listed third-party
     * platforms go through RunnableHandler.runWithCoroutine with a loading step, the login call
     * and a LoginResult handler. Any other PlatformDef does nothing.
     */
    fun thirdLogin(platformDef: PlatformDef) {
        if (platformDef == PlatformDef.PT) {
            // Throws a NullPointerException if no activity is registered.
            showFragment(SdkUiActivity.sdkUiActivity!!, "TAG_PAGE_LOGIN_PT")
        } else if (platformDef == PlatformDef.GUEST) {
            RunnableHandler.runWithCoroutine({
                MgXLoading.showLoading(SdkUiActivity.sdkUiActivity!!)
            },
                {
                    SdkUiPresenter.getInstance().guestLogin()
                },
                { loginResult: LoginResult ->
                    loginResult.platformId = platformDef.platformId
                    // The handler sets platformId from platformDef before handleLoginResult, so
                    // the saved platform type is the one the user picked.
                    MgXLoading.hideLoading()
                    handleLoginResult(loginResult)
                }
            )
        } else if (platformDef == PlatformDef.GP || platformDef == PlatformDef.FB
            || platformDef == PlatformDef.HUAWEI || platformDef == PlatformDef.OPPO
            || platformDef == PlatformDef.QOO || platformDef == PlatformDef.NAVER) {
            // OPPO skips the loading overlay, but hideLoading still runs in the result handler.
            RunnableHandler.runWithCoroutine({
                // OPPO 登录不显示加载框
                if (platformDef != PlatformDef.OPPO){
                    MgXLoading.showLoading(SdkUiActivity.sdkUiActivity!!)
                }
            },
                {
                    SdkUiPresenter.getInstance().platformLogin(platformDef)
                },
                { loginResult: LoginResult ->
                    loginResult.platformId = platformDef.platformId
                    MgXLoading.hideLoading()
                    handleLoginResult(loginResult)
                    // After a failed platform login the user is returned to the login home page
                    // unless it is already current. Any error toast has already been shown by
                    // handleLoginResult.
                    if (!loginResult.res.isSuccess && "TAG_PAGE_LOGIN_HOME" != SdkUiActivity.sdkUiActivity?.curFragment?.tag) {
                        SdkUiActivity.sdkUiActivity?.let { showFragment(it, "TAG_PAGE_LOGIN_HOME") }
                    }
                }
            )
        }
    }

    /**
     * 弹出页面至目标页
     *
     * @param sdkUiActivity   sdkUiActivity
     * @param pageTag    目标页面
     */
    fun popBackToPage(sdkUiActivity: SdkUiActivity, pageTag: String) {
        // If the target page already exists, the stack is popped to it. Otherwise the page is
        // created through showFragment and nothing is popped.
        if (sdkUiActivity.supportFragmentManager.findFragmentByTag(pageTag) != null) {
            // The home page is added without a back-stack entry, so it cannot be popped to by
            // name. Popping everything inclusively removes every stacked page and leaves home as
            // the base.
            if ("TAG_PAGE_LOGIN_HOME" == pageTag) {//登录首页需要额外处理
                sdkUiActivity.supportFragmentManager.popBackStackImmediate(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            } else {
                // A flag of 0 keeps the named entry and removes only the entries above it. This
                // works only for tags that showFragment names, which are LOGIN_PT and ALERTBIND.
                sdkUiActivity.supportFragmentManager.popBackStackImmediate(
                    pageTag,
                    0
                )
            }
        } else {
            showFragment(sdkUiActivity, pageTag)
        }
    }

    /**
     * 显示Fragment,如果不存在则创建
     *
     * @param sdkUiActivity  sdkUiActivity
     * @param tag            页面tag
     * @param bundle         传递数据
     * @param withAnim       是否需要切换动画
     */
    fun showFragment(
        sdkUiActivity: SdkUiActivity,
        tag: String,
        bundle: Bundle? = null,
        withAnim: Boolean = true
    ) {
        // An empty tag is logged and ignored.
        if (TextUtils.isEmpty(tag)) {
            MgLog.e("跳转的fragmentTag为空！")
            return
        }
        val currentFragment: BaseFragment? = sdkUiActivity.curFragment
        val currentFragmentTag = currentFragment?.tag ?: ""
        // Showing the page that is already visible is a no-op, so no duplicate transaction or
        // animation runs.
        if (currentFragment != null && currentFragment.isVisible && TextUtils.equals(
                tag,
                currentFragmentTag
            )
        ) {
            return
        }
        // An existing fragment with this tag is reused, keeping its state instead of building a
        // new one.
        var toFragment = sdkUiActivity.supportFragmentManager.findFragmentByTag(tag) as BaseFragment?
        val transaction = sdkUiActivity.supportFragmentManager.beginTransaction()
        // The four animations are, in order, enter, exit, pop-enter and pop-exit. Each is resolved
        // by resource name at runtime.
        if (withAnim) {
            transaction.setCustomAnimations(
                ResourceUtil.findAnimIdByName("fragment_slide_left_in"),
                ResourceUtil.findAnimIdByName("fragment_slide_left_out"),
                ResourceUtil.findAnimIdByName("fragment_slide_right_in"),
                ResourceUtil.findAnimIdByName("fragment_slide_right_out")
            )
        }

        // The current page is hidden, not removed, so it keeps its state and back navigation can
        // reveal it again.
        if (currentFragment != null) {
            transaction.hide(currentFragment)
        }

        // Back-stack names matter to popBackToPage. LOGIN_PT and ALERTBIND get named entries,
        // LOGIN_HOME and LOGIN_QUICK get none, and the rest get unnamed entries. With an unknown
        // tag toFragment stays null, nothing is committed and the current page stays visible.
        if (toFragment == null) {
            when (tag) {
                "TAG_PAGE_LOGIN_HOME" -> {
                    toFragment = BaseFragment.newInstance(LoginHomeFragment::class.java)
                }
                "TAG_PAGE_LOGIN_PT" -> {
                    toFragment = BaseFragment.newInstance(PtLoginFragment::class.java)
                    transaction.addToBackStack("TAG_PAGE_LOGIN_PT")
                }
                "TAG_PAGE_LOGIN_QUICK" -> {
                    toFragment = BaseFragment.newInstance(QuickLoginFragment::class.java)
                }
                "TAG_PAGE_ALERTBIND" -> {
                    toFragment = BaseFragment.newInstance(AlertBindFragment::class.java)
                    transaction.addToBackStack("TAG_PAGE_ALERTBIND")
                }
                "TAG_PAGE_BINDPT" -> {
                    toFragment = BaseFragment.newInstance(BindPtFragment::class.java)
                    transaction.addToBackStack(null)
                }
                "TAG_PAGE_BINDPHONE" -> {
                    toFragment = BaseFragment.newInstance(BindPhoneFragment::class.java)
                    transaction.addToBackStack(null)
                }
                "TAG_PAGE_FINDPWD" -> {
                    toFragment = BaseFragment.newInstance(FindPwdFragment::class.java)
                    transaction.addToBackStack(null)
                }
                "TAG_PAGE_USERCENTER" -> {
                    toFragment = BaseFragment.newInstance(UserCenterFragment::class.java)
                    transaction.addToBackStack(null)
                }
                "TAG_PAGE_CHANGEPWD" -> {
                    toFragment = BaseFragment.newInstance(ChangePwdFragment::class.java)
                    transaction.addToBackStack(null)
                }
                "TAG_PAGE_CSCENTER" -> {
                    toFragment = BaseFragment.newInstance(CsCenterFragment::class.java)
                    transaction.addToBackStack(null)
                }
                "TAG_PAGE_WEBVIEW" -> {
                    toFragment = BaseFragment.newInstance(WebViewFragment::class.java)
                    transaction.addToBackStack(null)
                }
                "TAG_PAGE_SELECT" -> {
                    toFragment = BaseFragment.newInstance(SelectHomeFragment::class.java)
                    transaction.addToBackStack(null)
                }
                "TAG_PAGE_NOTICE" -> {
                    toFragment = BaseFragment.newInstance(NoticeFragment::class.java)
                    transaction.addToBackStack(null)
                }
                "TAG_PAGE_AGREEMENT" -> {
                    toFragment = BaseFragment.newInstance(AgreementFragment::class.java)
                    transaction.addToBackStack(null)
                }
                "TAG_PAGE_REGISTER" -> {
                    toFragment = BaseFragment.newInstance(PtRegisterFragment::class.java)
                    transaction.addToBackStack(null)
                }
                "TAG_PAGE_RESETPWD" -> {
                    toFragment = BaseFragment.newInstance(ResetPwdFragment::class.java)
                    transaction.addToBackStack(null)
                }

            }
        }
        if (toFragment != null) {
            // The bundle is applied only when the fragment is first added. Passing a bundle for a
            // page that already exists has no effect on its arguments.
            if (!sdkUiActivity.supportFragmentManager.fragments.contains(toFragment)) {
                toFragment.arguments = bundle
                transaction.add(R.id.fragment_container, toFragment, tag)
            }
            transaction.show(toFragment)
            // commitAllowingStateLoss queues the transaction to run later and does not throw after
            // the activity has saved its state.
            transaction.commitAllowingStateLoss()
        }
    }

}
