/*
 * Contract for the user-center page: the shared view model, the page data other pages post account
 * changes to, initView, and logout.
 */
package com.prinoren.ui.presenter

import com.prinoren.ui.model.UserCenterPageData
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.UserCenterFragment

interface IUserCenterPresenter {
    val sdkUiViewModel: SdkUiViewModel
    val userCenterPageData: UserCenterPageData

    fun initView(userCenterFragment: UserCenterFragment)

    fun logout()
}
