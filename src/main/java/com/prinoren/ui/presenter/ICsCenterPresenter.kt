/*
 * Contract for the cs-center page: the view model, page data and initView, five open or copy
 * actions, and onDestroy, which the fragment calls when it is destroyed.
 */
package com.prinoren.ui.presenter

import com.prinoren.ui.model.CsCenterPageData
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.CsCenterFragment

interface ICsCenterPresenter {
    val sdkUiViewModel: SdkUiViewModel
    val csCenterPageData: CsCenterPageData

    fun initView(csCenterFragment: CsCenterFragment)

    fun copyEmail()

    fun openCommunity()

    fun openQa()

    fun openManualCs()

    fun openDelSelf()

    fun onDestroy()
}
