/*
 * Drives the SDK login home screen: it wires the fragment's agreement link, agreement checkbox and
 * per-store login buttons, then turns their clicks into view-model calls. initView must run first,
 * because it seeds and then keeps syncing the shared acceptAgreement LiveData. choiceLoginWay
 * reads that LiveData to allow or block a login. The isLock flag, when true, makes both click
 * handlers return without acting. Agreement links go through showAgreement, which packs a URL and
 * title into a Bundle and opens the webview page through the view model.
 */
package com.prinoren.ui.presenter.impl

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import com.prinoren.core.common.constant.PlatformDef
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.ui.widget.PixelationCheckBox
import com.prinoren.core.ui.widget.PixelationTextView
import com.prinoren.core.widget.MgToast
import com.prinoren.task.CommonDataDepot
import com.prinoren.task.bean.response.ReqInitResult
import com.prinoren.ui.SdkUiActivity
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.LoginHomeFragment
import com.prinoren.ui.presenter.ILoginHomePresenter
import java.lang.ref.WeakReference

/**
 * The view model and the agreement LiveData are supplied by the caller, so the caller and this
 * presenter see the same agreement state.
 */
class LoginHomePresenter(private val sdkUiViewModel: SdkUiViewModel, private val acceptAgreement: MutableLiveData<Boolean>) : ILoginHomePresenter {

    /**
     * A reference whose get() returns true means the agreement toast was shown within the last 3
     * seconds.
     */
    private var isAgreementTipsShowing: WeakReference<Boolean>? = null
    /**
     * When get() returns true, choiceLoginWay and showAgreement return immediately.
     */
    private var isLock: WeakReference<Boolean>? = null
    private var weakFragment: WeakReference<LoginHomeFragment>? = null

    /**
     * 获取操作此页面的 ViewModel
     */
    override fun getSdkUiViewModel(): SdkUiViewModel {
        return this.sdkUiViewModel
    }

    /**
     * 获取用户是否勾选同意register协议
     */
    override fun getAcceptAgreement(): MutableLiveData<Boolean> {
        return acceptAgreement
    }

    /**
     * View 初始化相关.
     */
    override fun initView(loginHomeFragment: LoginHomeFragment) {
        // Later lookups dereference this with !!, so the fragment must still be reachable for the
        // whole of initView.
        this.weakFragment = WeakReference(loginHomeFragment)
        // 文字点击事件
        val lbAgreement: PixelationTextView? =
            weakFragment!!.get()!!.findViewById("lb_agreement")
        // A tapped link passes its flag and text, through the view model's presenter, to
        // showAgreement.
        lbAgreement?.setOnHtmlClickListener(object : PixelationTextView.OnHtmlClickListener {
            override fun onHtmlClick(flag: String, text: String) {
                getSdkUiViewModel().loginHomePresenter.showAgreement(flag, text, )
            }
        })
        // agreement前的checkbox勾选事件
        val checkboxAgreement: PixelationCheckBox? =
            weakFragment!!.get()!!.findViewById("checkbox_agreement")
        // The checkbox's current state is copied into the LiveData first, so choiceLoginWay sees
        // the right value before the user touches the box; the listener then keeps the two in
        // step.
        checkboxAgreement?.let {
            acceptAgreement.value = it.isChecked
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                acceptAgreement.value = isChecked
            }
        }
        // 第三方登录按钮操作及状态控制
        weakFragment!!.get()!!.findView("btn_login_hms")?.let {
            it.setOnClickListener {
                choiceLoginWay(PlatformDef.HUAWEI)
            }
            // Each button's visibility depends only on STOREPLATFORM. For example, HUAWEI shows
            // the hms, google, facebook and platform buttons and hides the guest, oppo, qoo and
            // naver buttons.
            it.isVisible = PlatformDef.STOREPLATFORM == PlatformDef.HUAWEI
        }
        weakFragment!!.get()!!.findView("btn_login_google")?.let {
            it.setOnClickListener {
                choiceLoginWay(PlatformDef.GP)
            }
            it.isVisible = ((PlatformDef.STOREPLATFORM == PlatformDef.HUAWEI)
                    || (PlatformDef.STOREPLATFORM == PlatformDef.GP) ||(PlatformDef.STOREPLATFORM == PlatformDef.NAVER))
        }
        weakFragment!!.get()!!.findView("btn_login_facebook")?.let {
            it.setOnClickListener {
                choiceLoginWay(PlatformDef.FB)
            }
            it.isVisible = ((PlatformDef.STOREPLATFORM == PlatformDef.HUAWEI)
                    || (PlatformDef.STOREPLATFORM == PlatformDef.GP) ||(PlatformDef.STOREPLATFORM == PlatformDef.NAVER))
        }
        weakFragment!!.get()!!.findView("btn_login_platform")?.let {
            it.setOnClickListener {
                choiceLoginWay(PlatformDef.PT)
            }
            // 不可见时仍占位
            it.visibility = if ((PlatformDef.STOREPLATFORM == PlatformDef.HUAWEI)
                    || (PlatformDef.STOREPLATFORM == PlatformDef.GP) ||(PlatformDef.STOREPLATFORM == PlatformDef.NAVER)) View.VISIBLE else View.INVISIBLE
        }
        weakFragment!!.get()!!.findView("btn_login_guest")?.let {
            it.setOnClickListener {
                choiceLoginWay(PlatformDef.GUEST)
            }
            it.isVisible = ((PlatformDef.STOREPLATFORM == PlatformDef.GP)||(PlatformDef.STOREPLATFORM == PlatformDef.NAVER))
        }
        weakFragment!!.get()!!.findView("btn_login_oppo")?.let {
            it.setOnClickListener {
                choiceLoginWay(PlatformDef.OPPO)
            }
            it.isVisible = PlatformDef.STOREPLATFORM == PlatformDef.OPPO
        }
        weakFragment!!.get()!!.findView("btn_login_qoo")?.let {
            it.setOnClickListener {
                choiceLoginWay(PlatformDef.QOO)
            }
            it.isVisible = (PlatformDef.STOREPLATFORM == PlatformDef.QOO)
        }
        weakFragment!!.get()!!.findView("btn_login_naver")?.let {
            it.setOnClickListener {
                choiceLoginWay(PlatformDef.NAVER)
            }
            // The naver button needs the NAVER store and a currentVersion that is null or empty; a
            // missing config value counts as empty, so the button is shown.
            var isVisible = (PlatformDef.STOREPLATFORM == PlatformDef.NAVER)
            if(isVisible){
                isVisible = TextUtils.isEmpty((CommonDataDepot.configLiveData.value)?.currentVersion ?: "")
            }
            it.isVisible = isVisible
        }


    }


    /**
     * 选择需要使用的登录方式
     */
    override fun choiceLoginWay(platformDef: PlatformDef) {
        if (this.isLock?.get() == true) return
        // Only an explicit false blocks the login; a null value, such as when no checkbox was
        // found, lets it through.
        if (acceptAgreement.value == false) {
            // The toast is shown at most once per 3-second window, and repeated taps inside that
            // window just return.
            if (this.isAgreementTipsShowing?.get() != true) {
                this.isAgreementTipsShowing = WeakReference(true)
                MgToast.showLongTimeToast(
                    ContextUtil.getCurrentActivity(),
                    ResourceUtil.findStringByName("login_tips_agreement")
                )
                // After 3000 ms, clear() empties the reference so get() returns null, and the next
                // blocked tap shows the toast again.
                RunnableHandler.postDelayed({
                    this.isAgreementTipsShowing?.clear()
                }, 3 * 1000)
            }
            return
        }
        getSdkUiViewModel().thirdLogin(platformDef)
    }


    /**
     * 显示协议webVIEW
     */
    override fun showAgreement(flag: String, text: String) {
        if (this.isLock?.get() == true) return
        val bundle = Bundle()
        // The flag is compared case-insensitively, so "TermsOfService" selects serviceAddress. The
        // config LiveData must hold a value, or the !! throws.
        if ("termsofservice".equals(flag, true)) {
            bundle.putString(
                "url",
                CommonDataDepot.configLiveData.value!!.serviceAddress
            )
            bundle.putString("title", text)
        } else if ("privacypolicy".equals(flag, true)) {
            bundle.putString(
                "url",
                CommonDataDepot.configLiveData.value!!.privacyAddress
            )
            bundle.putString("title", text)
        }
        // Any other flag leaves the Bundle empty, yet the webview page still opens.
        // getSdkUiActivity() must be non-null here.
        getSdkUiViewModel().showFragment(SdkUiActivity.getSdkUiActivity()!!, "TAG_PAGE_WEBVIEW", bundle)
    }


}
