/*
 * Drives the quick-login page: it wires the back, login and ID-copy clicks, shows the platform
 * UId, and starts the login either at once on OPPO or QOO store builds or when the countdown run
 * by startCount reaches zero. quickLogin hands OPPO and QOO off to sdkUiViewModel.thirdLogin.
 * Otherwise it runs UserTaskPresenter.quickLogin with the saved platform token in a coroutine
 * behind a loading dialog. The timer, the curCd LiveData and the isLoggingIn flag are shared
 * between calls, so a tap and the countdown cannot start two logins. A failed login goes back to
 * the login home.
 */
package com.prinoren.ui.presenter.impl

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.constant.PlatformDef
import com.prinoren.core.common.util.CountDown
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.ui.widget.PixelationTextView
import com.prinoren.core.widget.MgToast
import com.prinoren.core.widget.MgXLoading
import com.prinoren.task.UserTaskPresenter
import com.prinoren.task.bean.response.LoginResult
import com.prinoren.ui.R
import com.prinoren.ui.SdkUiActivity
import com.prinoren.ui.SdkUiPresenter
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.QuickLoginFragment
import com.prinoren.ui.model.QuickLoginPageData
import com.prinoren.ui.presenter.IQuickLoginPresenter
import java.util.Timer

class QuickLoginPresenter
constructor(
    override val sdkUiViewModel: SdkUiViewModel,
    override val quickLoginPageData: QuickLoginPageData
) : IQuickLoginPresenter {

    // Set only by quickLogin and never cleared here, so once a login starts, later quickLogin
    // calls return early and startCount creates no new timer.
    var isLoggingIn = false
    private val maxCd = 3
    var timer: Timer? = null
    // Starts at maxCd (3); each value it emits is shown in the tips text, and the value 0 triggers
    // quickLogin.
    var curCd = MutableLiveData(maxCd)

    override fun initView(quickLoginFragment: QuickLoginFragment) {
        quickLoginFragment.findView(R.id.back)?.setOnClickListener {
            toLoginHome()
        }
        quickLoginFragment.findView(R.id.quick_login)?.setOnClickListener {
            quickLogin()
        }
        quickLoginFragment.findView(R.id.to_login_home)?.setOnClickListener {
            toLoginHome()
        }


        //UI状态初始化当前登陆ID
        quickLoginFragment.findViewById<PixelationTextView>(R.id.showID)?.apply {
            setOnClickListener {
                copyID()
            }

            // The localized template gets the platform UId through String.format and is then
            // rendered as HTML.
            setHtml(String.format(ResourceUtil.findStringByName("login_quick_platformUId"), quickLoginPageData.platformUId))

        }

        // On OPPO or QOO store builds the content panel is hidden and the login starts straight
        // away, without waiting for a tap or the countdown.
        if (PlatformDef.OPPO == PlatformDef.STOREPLATFORM || PlatformDef.QOO == PlatformDef.STOREPLATFORM) {
            quickLoginFragment.findView(R.id.contentPanel)?.visibility = View.GONE
            quickLogin()
            return
        }

    }

    override fun copyID() {
        // Relies on the static SdkUiActivity.sdkUiActivity being set; with !! a null value throws.
        val clipboard = SdkUiActivity.sdkUiActivity!!
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("ID", quickLoginPageData.platformUId))

        MgToast.showLongTimeToast(
            SdkUiActivity.sdkUiActivity!!, ResourceUtil.findStringByName("platformUId_copy")
        )
    }

    override fun quickLogin() {
        // A tap or a countdown reaching zero both land here, so the timer is stopped first and the
        // isLoggingIn flag makes any later call a no-op once a login has started.
        cancelCount()
        if (isLoggingIn) {
            return
        }
        isLoggingIn = true
        if (PlatformDef.OPPO == PlatformDef.STOREPLATFORM) {
            sdkUiViewModel.thirdLogin(PlatformDef.OPPO)
            return
        }
        if (PlatformDef.QOO == PlatformDef.STOREPLATFORM) {
            sdkUiViewModel.thirdLogin(PlatformDef.QOO)
            return
        }

        RunnableHandler.runWithCoroutine(start = {
            MgXLoading.showLoading()
        }, block = {
            UserTaskPresenter.quickLogin(quickLoginPageData.platformToken)
        }, callback = { it: LoginResult ->
            MgXLoading.hideLoading()
            sdkUiViewModel.handleLoginResult(it)
            if (!it.res.isSuccess) {
                // Saved quick-login data is kept after a no-response or signature-error failure
                // and cleared after any other failure code; every failure then returns to the
                // login home.
                if (it.res.code != CommonStatusCode.FAIL_NORESPONE.code && it.res.code != CommonStatusCode.FAIL_SIGNATURE_ERROR.code) {
                    SdkUiPresenter.instance.clearQuickLoginData()
                }
                toLoginHome()
            }
        })


    }

    override fun toLoginHome() {
        // The third-party auth is undone before going back, so the previous page does not see it
        // as still active.
        SdkUiPresenter.instance.undoThirdAuth()
        sdkUiViewModel.onBackPressed()
    }

    override fun startCount(quickLoginFragment: QuickLoginFragment) {

        // The observer is bound to the fragment's lifecycle, and each call to startCount adds
        // another observer to curCd.
        curCd.observe(quickLoginFragment, Observer { data ->
            quickLoginFragment.findViewById<PixelationTextView>(R.id.quickTips)?.apply {
                setHtml(String.format(ResourceUtil.findStringByName("login_quick_tips"), data))
            }
            if (data == 0) {
                quickLogin()
            }
        })

        // A timer is created only when none is running and no login has started, so repeated calls
        // do not run a second countdown.
        if (timer == null && !isLoggingIn) {
            timer = Timer()
            CountDown.startCount(maxCd, curCd, timer!!)
        }
    }


    override fun cancelCount() {
        if (timer != null) {
            timer!!.cancel()
            // Clearing the reference lets a later startCount create a fresh timer, unless
            // isLoggingIn is already set.
            timer = null
        }
    }


}
