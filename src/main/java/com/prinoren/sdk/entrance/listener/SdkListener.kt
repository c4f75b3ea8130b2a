/*
 * Callbacks the game implements, one per result. MgSDKManager passes an empty string as the token
 * of a login failure and of a share success or cancel, and passes an error message to
 * onShareError.
 */
package com.prinoren.sdk.entrance.listener

/**
 * SDK 回调接口：游戏经它收到初始化、登录、登出、分享、支付的结果
 */
interface SdkListener {
    fun onInitSuccess()

    fun onLoginSuccess(token: String)

    fun onLoginFail(code: Int, token: String)

    fun onLogoutSuccess()

    fun onShareSuccess(token: String)

    fun onShareError(token: String)

    fun onShareCancel(token: String)

    fun onExit(code: Int)

    fun onPaySuccess(productCode: String)

    fun onPayFail(productCode: String, code: Int, msg: String)
}
