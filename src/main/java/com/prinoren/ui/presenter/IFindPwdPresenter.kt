/*
 * Contract for the find-password page: the shared view model, its page data, initView called by
 * the fragment, and the sendEmailCode and findPwd actions.
 */
package com.prinoren.ui.presenter

import com.prinoren.ui.model.FindPwdPageData
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.FindPwdFragment

interface IFindPwdPresenter {
    val sdkUiViewModel: SdkUiViewModel
    val findPwdPageData: FindPwdPageData

    fun initView(findPwdFragment: FindPwdFragment)

    fun sendEmailCode()

    fun findPwd()
}
