package com.prinoren.task.constant

import com.prinoren.core.common.bean.BasicInfo
import com.prinoren.firebase.FirebaseRemoteConfigHelper

object TaskConfig {
    private val accountBaseUrl: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ""
    }
    private val payBaseUrl: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ""
    }
    /**
     * The two placeholders are filled in order with language, then regions.
     */
    private const val URL_PARAM_PREFIX = "?language=%s&regions=%s"

    // initURL
    const val URL_INIT = "/sdk/Operate/init"

    /* 请求sdk账号后台地址 */
    // 登陆
    const val URL_LOGIN = "/sdk/UserLogin/login"

    // 注册
    const val URL_REGISTER = "/sdk/UserLogin/register"

    // 绑定平台
    const val URL_BINDPT = "/sdk/UserLogin/upgrade"

    // 账号绑定手机
    const val URL_BINDPHONE = "/sdk/User/bindPhone"

    // 获取地区json
    const val URL_GETAREA = "/sdk/Area/getAreaJson"

    // 修改密码
    const val URL_CHANGEPWD = "/sdk/User/changePwd"

    // 忘记密码
    const val URL_FINDPWD = "/sdk/User/forgotPassword"

    // 重置密码
    const val URL_RESETPWD = "/sdk/User/updatePassword"

    // 发邮箱
    const val URL_SENDEMAIL = "/sdk/EmailCode/send"

    // 心跳
    const val URL_HEARTBEAT = "/sdk/User/onlinePop"

    // adjust的adid
    const val URL_UPDATEADJUSTADID = "/sdk/User/updateAdId"

    /* 请求pay后台地址 */
    // 创建订单
    const val URL_CREATEORDER = "/sdk/Pay/order"

    // 通知后台订单-普通充值
    const val URL_NOTIFYORDER_INAPP = "/sdk/Pay/inappOrderVerify"

    // 通知后台订单-订阅充值
    const val URL_NOTIFYORDER_SUBS = "/sdk/Pay/subsOrderVerify"

    // 通知后台订单-礼券充值
    const val URL_NOTIFYORDER_GIFT = "/sdk/Pay/giftOrderVerify"

    // 通知后台订单-预下单订单
    const val URL_NOTIFYORDER_PRE = "/sdk/Pay/preOrderVerify"

    fun buildBaseApiUrl(url: String): String {
        return try {
            // The remote config key "sdk_url_base" overrides the built-in base. Any exception,
            // including a failed cast to String, falls back to accountBaseUrl. The try-catch
            // result is the left operand of the concatenation, so the path and query are appended
            // in both cases. Example: base + "/sdk/Operate/init" + "/g/" + gameId + "?language=" +
            // language + "&regions=" + regions.
            FirebaseRemoteConfigHelper.getInstance().getConfig(
                "sdk_url_base", FirebaseRemoteConfigHelper.STRING, accountBaseUrl
            ) as String
        } catch (e: Throwable) {
            accountBaseUrl
        } + url + "/g/" + BasicInfo.getInstance().gameId + String.format(
            URL_PARAM_PREFIX, BasicInfo.getInstance().language, BasicInfo.getInstance().regions
        )
    }

    fun buildAdvancedApiUrl(url: String): String {
        return try {
            // Same layout as buildBaseApiUrl, but with the "sdk_url_advanced" key and payBaseUrl
            // as the fallback; used for the pay endpoints.
            FirebaseRemoteConfigHelper.getInstance().getConfig(
                "sdk_url_advanced", FirebaseRemoteConfigHelper.STRING, payBaseUrl
            ) as String
        } catch (e: Throwable) {
            payBaseUrl
        } + url + "/g/" + BasicInfo.getInstance().gameId + String.format(
            URL_PARAM_PREFIX, BasicInfo.getInstance().language, BasicInfo.getInstance().regions
        )
    }
}
