/*
 * Holds the init response on top of the OpResult built from res: the heartbeat interval, web
 * addresses, the current version, a Boolean switch and goods.
 */
package com.prinoren.task.bean.response

class ReqInitResult(res: BaseResult? = null) : OpResult(res) {
    // 心跳间隔
    var heartbeatInterval: Int = 0
        get() {
            // A stored 0 means unset, so readers get 60; any other value, e.g. 30, is returned as
            // is.
            return if (field == 0) {
                // 未设置时，默认为 60
                60
            } else {
                field
            }
        }
        /**
         * The setter is private, so code outside this class can only read the interval.
         */
        private set

    // 隐私协议地址
    var privacyAddress: String? = null

    // 服务条款地址
    var serviceAddress: String? = null

    // 客服邮件地址
    var csEmail: String? = null

    // 社区地址
    var communityAddress: String? = null

    // qa
    var qaAddress: String? = null

    // 自助客服地址
    var manualCsAddress: String? = null

    // 注销地址
    var cancelUserAddress: String? = null

    // 游戏弹窗地址
    var gamePopAddress: String? = null

    // 游戏地址
    var gameAddress: String? = null

    // webPlay地址
    var webPlayAddress: String? = null

    // 分享地址
    var shareAddress: String? = null

    // 游戏当前版本
    var currentVersion: String? = null

    // 是否接入ids＋
    var needOpenIdsTurbo: Boolean = false
        private set

    var goods: Goods? = null
}
