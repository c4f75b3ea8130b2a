/*
 * Contract for the quick-login page: view model, page data, initView, copyID, quickLogin,
 * toLoginHome, and a count that the fragment starts after initView and cancels on destroy.
 */
package com.prinoren.ui.presenter

import com.prinoren.ui.model.QuickLoginPageData
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.QuickLoginFragment

interface IQuickLoginPresenter {
    val sdkUiViewModel: SdkUiViewModel
    val quickLoginPageData: QuickLoginPageData

    fun initView(quickLoginFragment: QuickLoginFragment)

    fun copyID()

    fun quickLogin()

    fun toLoginHome()

    fun startCount(quickLoginFragment: QuickLoginFragment)

    fun cancelCount()
}
