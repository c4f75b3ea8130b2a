package com.prinoren.task.bean.response

import com.prinoren.core.common.constant.CommonStatusCode

class BaseResult(
    // 状态码
    var code: Int = CommonStatusCode.NULL.code,
    // 提示信息
    var msg: String? = null
) {
    /**
     * Derived from code: only SUCCESS (200) reads as true.
     */
    val isSuccess: Boolean
        get() = code == CommonStatusCode.SUCCESS.code
}
