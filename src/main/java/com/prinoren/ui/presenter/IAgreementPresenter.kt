/*
 * Contract for the agreement page: the shared view model and initView, which the fragment calls
 * with itself.
 */
package com.prinoren.ui.presenter

import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.AgreementFragment

interface IAgreementPresenter {
    val sdkUiViewModel: SdkUiViewModel

    fun initView(agreementFragment: AgreementFragment)
}
