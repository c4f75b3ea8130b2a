package com.prinoren.core.common.bean

/**
 * A message that carries a signature: GsonUtil signs it in toJson (over its fields and timestamp)
 * and checks the signature that came with it in fromJson.
 */
abstract class SignAble {
    var timestamp: Long = 0
    private var sign: String? = null

    /**
     * False once verify was given a signature other than the one the message came with.
     */
    @Transient
    var isSignValid = true
        private set

    fun setSign(sign: String) {
        this.sign = sign
    }

    fun verify(sign: String) {
        // Compares exactly. A message that came without a signature fails any check against a
        // non-null signature.
        isSignValid = sign == this.sign
    }
}
