/*
 * Order data for createOrder. The properties have private setters, so only the nested Builder
 * fills them, and each Builder setter returns the Builder for chaining. build returns the
 * Builder's own instance, not a copy, so a setter called after build changes that PaymentInfo too.
 * Fields left unset stay empty strings or 0.
 */
package com.prinoren.task.bean

/**
 * 支付信息，由 Builder 构建；金额以分为单位
 */
class PaymentInfo private constructor() {
    // 商店商品 id
    var productCode: String = ""
        private set
    var serverId: String = ""
        private set
    var serverName: String = ""
        private set
    var roleId: String = ""
        private set
    var roleName: String = ""
        private set
    // 游戏订单号
    var gameOrderId: String = ""
        private set
    // 游戏透传数据
    var gameExt: String = ""
        private set
    /**
     * In cents, per the class comment; for example, 1.99 in the given currency is passed as 199.
     */
    var amount: Int = 0
        private set
    var currency: String = ""
        private set
    var productName: String = ""
        private set
    var productDesc: String = ""
        private set

    class Builder {
        /**
         * One instance per Builder, filled in place by the setters below.
         */
        private val info = PaymentInfo()
        fun productCode(productCode: String) = apply { info.productCode = productCode }
        fun serverId(serverId: String) = apply { info.serverId = serverId }
        fun serverName(serverName: String) = apply { info.serverName = serverName }
        fun roleId(roleId: String) = apply { info.roleId = roleId }
        fun roleName(roleName: String) = apply { info.roleName = roleName }
        fun gameOrderId(gameOrderId: String) = apply { info.gameOrderId = gameOrderId }
        fun gameExt(gameExt: String) = apply { info.gameExt = gameExt }
        fun amount(amount: Int) = apply { info.amount = amount }
        fun currency(currency: String) = apply { info.currency = currency }
        fun productName(productName: String) = apply { info.productName = productName }
        fun productDesc(productDesc: String) = apply { info.productDesc = productDesc }
        fun build() = info
    }
}
