/*
 * Sets up the bind prompt. Its text depends on whether the last login platform, stored as an int
 * in shared preferences, maps to the guest platform. For any other platform, the text includes
 * that platform's name. Back defers to the view model, bind opens the bind page on the current SDK
 * UI activity, and skip marks the posted login result as skipped before handing it to the view
 * model.
 */
package com.prinoren.ui.presenter.impl

import com.prinoren.core.common.constant.PlatformDef
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.SharedPreferencesUtils
import com.prinoren.core.ui.widget.PixelationTextView
import com.prinoren.task.CommonDataDepot
import com.prinoren.ui.R
import com.prinoren.ui.SdkUiActivity
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.AlertBindFragment
import com.prinoren.ui.presenter.IAlertBindPresenter

internal class AlertBindPresenter(override val sdkUiViewModel: SdkUiViewModel): IAlertBindPresenter {
    override fun initView(alertBindFragment: AlertBindFragment) {
        val type = SharedPreferencesUtils.getInt("lastLoginPlatformType")
        val platformBind = PlatformDef.getPlatformDefById(type)

        if(platformBind == PlatformDef.GUEST){
            alertBindFragment.findViewById<PixelationTextView>(R.id.alertBind_title)?.setHtml(ResourceUtil.findStringByName("alertBind_title_guest"))
            alertBindFragment.findViewById<PixelationTextView>(R.id.alertBind_des)?.setHtml(ResourceUtil.findStringByName("alertBind_des_guest"))
        }else{
            alertBindFragment.findViewById<PixelationTextView>(R.id.alertBind_title)?.setHtml(ResourceUtil.findStringByName("alertBind_title_other"))
            alertBindFragment.findViewById<PixelationTextView>(R.id.alertBind_des)?.apply {
                // The alertBind_des_other string is used as a format pattern, with the platform
                // name as its argument.
                setHtml(
                    String.format(
                        ResourceUtil.findStringByName("alertBind_des_other"),
                        platformBind.platformName
                    )
                )
            }
        }

        alertBindFragment.findView(R.id.back)?.setOnClickListener {
            sdkUiViewModel.onBackPressed()
        }

        alertBindFragment.findView(R.id.bind)?.setOnClickListener {
            bindPt()
        }

        alertBindFragment.findView(R.id.skip)?.setOnClickListener {
            skipBind()
        }
    }

    override fun skipBind() {
        val loginResult = CommonDataDepot.loginResultLiveData.value
        // Nothing happens if no login result has been posted yet. The skip flag is set on that
        // same object before it is passed on.
        loginResult?.let {
            loginResult.isSkipBind = true
            sdkUiViewModel.handleLoginResult(it)
        }
    }

    override fun bindPt() {
        SdkUiActivity.sdkUiActivity?.let {
            sdkUiViewModel.showFragment(it, "TAG_PAGE_BINDPT")
        }
    }
}
