/*
 * Contract for the bind-phone page: the shared view model, its page data, initView called by the
 * fragment with itself, and the bindPhone action.
 */
package com.prinoren.ui.presenter

import com.prinoren.ui.model.BindPhonePageData
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.BindPhoneFragment

interface IBindPhonePresenter {
    val sdkUiViewModel: SdkUiViewModel
    val bindPhonePageData: BindPhonePageData

    fun initView(bindPhoneFragment: BindPhoneFragment)

    fun bindPhone()
}
