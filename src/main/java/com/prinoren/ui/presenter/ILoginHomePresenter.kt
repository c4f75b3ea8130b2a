/*
 * Contract for the login-home page; unlike the other contracts, it exposes the view model and the
 * accept-agreement live flag through getter functions, and it takes a PlatformDef to choose a
 * login way.
 */
package com.prinoren.ui.presenter

import androidx.lifecycle.MutableLiveData
import com.prinoren.core.common.constant.PlatformDef
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.LoginHomeFragment

interface ILoginHomePresenter {
    fun getSdkUiViewModel(): SdkUiViewModel

    fun getAcceptAgreement(): MutableLiveData<Boolean>

    fun initView(loginHomeFragment: LoginHomeFragment)

    fun choiceLoginWay(platformDef: PlatformDef)

    fun showAgreement(flag: String, text: String)
}
