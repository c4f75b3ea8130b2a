/*
 * Contract for the e-mail login page: the shared view model, its page data, initView, ptLogin, and
 * moves to the register or find-password pages.
 */
package com.prinoren.ui.presenter

import com.prinoren.ui.model.PtLoginPageData
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.PtLoginFragment

interface IPtLoginPresenter {
    val sdkUiViewModel: SdkUiViewModel
    val ptLoginPageData: PtLoginPageData

    fun initView(ptLoginFragment: PtLoginFragment)

    fun ptLogin()

    fun toPtRegisterPage()

    fun toFindPwdPage()
}
