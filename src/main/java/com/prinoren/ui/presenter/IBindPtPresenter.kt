/*
 * Contract for the bind page: the shared view model, its page data, initView called by the
 * fragment, and the sendEmailCode and bindPt actions.
 */
package com.prinoren.ui.presenter

import com.prinoren.ui.model.BindPtPageData
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.BindPtFragment

interface IBindPtPresenter {
    val sdkUiViewModel: SdkUiViewModel
    val bindPtPageData: BindPtPageData

    fun initView(bindPtFragment: BindPtFragment)

    fun sendEmailCode()

    fun bindPt()
}
