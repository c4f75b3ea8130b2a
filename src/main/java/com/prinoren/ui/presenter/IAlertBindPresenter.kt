/*
 * Contract for the alert-bind page: the shared view model, initView called by the fragment, and
 * the skipBind and bindPt actions.
 */
package com.prinoren.ui.presenter

import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.AlertBindFragment

interface IAlertBindPresenter {
    val sdkUiViewModel: SdkUiViewModel

    fun initView(alertBindFragment: AlertBindFragment)

    fun skipBind()

    fun bindPt()
}
