package com.prinoren.core.common.bean

/**
 * 带签名的数据：GsonUtil 序列化时写入 timestamp 与 sign，反序列化后以 verify 校验 sign。
 */
abstract class SignAble {
    // 签名时间戳，为 0 时 GsonUtil 以当前时间填入
    var timestamp: Long = 0

    private var sign: String? = null

    /**
     * Set by verify: true only when the sign that came with the data equals the one computed
     * from its fields. Transient, so it is neither sent nor read.
     */
    @Transient
    var isSignValid: Boolean = false
        private set

    fun setSign(sign: String) {
        this.sign = sign
    }

    fun verify(sign: String) {
        isSignValid = sign.isNotEmpty() && sign == this.sign
    }
}
