/*
 * Contract for the select-home page: the shared view model and initView, which the fragment calls
 * with itself.
 */
package com.prinoren.ui.presenter

import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.SelectHomeFragment

interface ISelectHomePresenter {
    val sdkUiViewModel: SdkUiViewModel

    fun initView(selectHomeFragment: SelectHomeFragment)
}
