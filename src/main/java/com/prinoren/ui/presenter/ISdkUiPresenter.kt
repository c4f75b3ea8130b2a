/*
 * Declares the operations the SDK screen presenter offers. Several of them report back through
 * Kotlin function callbacks, and the login callback receives a LoginResult that may be null.
 */
package com.prinoren.ui.presenter

import com.prinoren.task.bean.response.LoginResult

import java.io.UnsupportedEncodingException

internal interface ISdkUiPresenter {

    fun login(loginCallback: (LoginResult?) -> Unit)

    fun showSelect(selectCallback: (selectInt: Int) -> Unit)

    /**
     * Unlike the other callbacks, this one may be null.
     */
    fun showAgreement(agreementCallback: (() -> Unit)?)

    fun showNotice()

    fun logout(logoutCallback: () -> Unit)

    fun showWebview(url: String)

    fun userCenter(logoutCallback: () -> Unit)

    @Throws(UnsupportedEncodingException::class)
    fun showCancelUser()

    fun bindAccountFromPayment()
}
