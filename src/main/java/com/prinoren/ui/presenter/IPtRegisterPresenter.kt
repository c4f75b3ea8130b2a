/*
 * Contract for the register page: the shared view model, its page data, initView called by the
 * fragment, and the sendEmailCode and register actions.
 */
package com.prinoren.ui.presenter

import com.prinoren.ui.model.PtRegisterPageData
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.PtRegisterFragment

interface IPtRegisterPresenter {
    val sdkUiViewModel: SdkUiViewModel
    val ptRegisterPageData: PtRegisterPageData

    fun initView(ptRegisterFragment: PtRegisterFragment)

    fun sendEmailCode()

    fun register()
}
