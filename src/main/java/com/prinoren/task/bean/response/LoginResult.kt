/*
 * Carries a login response on top of the OpResult built from res. Integer codes from the server
 * become Boolean flags where 1 means true, and authToken falls back to platformToken.
 */
package com.prinoren.task.bean.response

import android.text.TextUtils
import com.prinoren.core.common.constant.PlatformDef

class LoginResult(res: BaseResult? = null) : OpResult(res) {
    var thirdUId: String? = null

    // 平台 id
    var platformId: Int = PlatformDef.UNDEFINED.platformId

    // 平台用户 id
    var platformUId: String = ""

    // 为 1 时无需绑定
    var needUpgrade: Int = 2

    // token
    var platformToken: String = ""

    // 二级 token
    var secondToken: String = ""

    // 标识首次登陆平台
    var firstJoin: Int = 2

    // 首次登陆日期
    var firstJoinDate: Long = 0

    // 扩展数据
    var extra: Int = 0

    // 邮箱
    var email: String? = null

    // 绑定手机号
    var phone: String? = null

    // 为 1 时 isNeedPlay 为 true
    var platformQp: Int = 0

    // 上次登录方式
    var lastAccountType: Int = 0

    /**
     * Computed from platformQp on each read, so the default 0 gives false.
     */
    @Transient
    var isNeedPlay: Boolean = false
        get() = platformQp == 1
        set(value) {
            field = value
        }

    /**
     * needUpgrade defaults to 2, so this reads false until the response sets it to 1.
     */
    @Transient
    var isNoNeedBind: Boolean = false
        get() = needUpgrade == 1
        set(value) {
            field = value
        }

    /**
     * Unlike the other flags, this one is stored rather than derived from a response field.
     */
    @Transient
    var isSkipBind: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    @Transient
    var isFirstJoin: Boolean = false
        get() = firstJoin == 1
        set(value) {
            field = value
        }

    // 为空时使用 platformToken
    var authToken: String = ""
        set(value) {
            field = value
        }
        get() {
            // TextUtils.isEmpty covers null and "", e.g. authToken "" with platformToken "abc"
            // returns "abc".
            if (TextUtils.isEmpty(field)) {
                return platformToken
            }
            return field
        }
}
