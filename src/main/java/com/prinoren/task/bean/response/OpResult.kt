/*
 * Base of every server result. res is never null, because a missing one becomes a default
 * BaseResult.
 */
package com.prinoren.task.bean.response

import com.prinoren.core.common.bean.SignAble

/**
 * 后台接口的结果：res 为状态码与信息，子类带各接口的字段
 */
open class OpResult(res: BaseResult? = null) : SignAble() {
    var res: BaseResult = res ?: BaseResult()
}
