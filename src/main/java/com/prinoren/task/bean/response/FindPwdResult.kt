/*
 * Result of forgotPwd, carrying the token that resetPwd needs; the token is empty when the result
 * was built locally after a failure.
 */
package com.prinoren.task.bean.response

class FindPwdResult(res: BaseResult? = null) : OpResult(res) {
    // 重置密码凭证
    var resetPassToken: String = ""
}
