/*
 * Gives the Google sign-in request code. It also looks up the games app id and the web client id
 * by resource name on every call.
 */
package com.prinoren.google.constant

import com.prinoren.core.common.util.ResourceUtil

/**
 * Google 登录配置：ids 取自游戏的字符串资源 games_app_id、web_client_id，未配置时为空
 */
object GpConfig {
    const val RC_SIGN_IN = 9001

    fun getGamesAppId(): String = ResourceUtil.findStringByName("games_app_id")

    fun getWebClientId(): String = ResourceUtil.findStringByName("web_client_id")
}
