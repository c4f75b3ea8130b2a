/*
 * Contract for the change-password page: the shared view model, its page data, initView called by
 * the fragment, and the changePwd action.
 */
package com.prinoren.ui.presenter

import com.prinoren.ui.model.ChangePwdPageData
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.ChangePwdFragment

interface IChangePwdPresenter {
    val sdkUiViewModel: SdkUiViewModel
    val changePwdPageData: ChangePwdPageData

    fun initView(changePwdFragment: ChangePwdFragment)

    fun changePwd()
}
