/*
 * Contract for the reset-password page: the shared view model, its page data, which the
 * find-password presenter fills, initView, and resetPwd.
 */
package com.prinoren.ui.presenter

import com.prinoren.ui.model.ResetPwdPageData
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.ResetPwdFragment

interface IResetPwdPresenter {
    val sdkUiViewModel: SdkUiViewModel
    val resetPwdPageData: ResetPwdPageData

    fun initView(resetPwdFragment: ResetPwdFragment)

    fun resetPwd()
}
