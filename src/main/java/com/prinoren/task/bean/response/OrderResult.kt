/*
 * createOrder's answer; platformOrderId ties the store purchase to the server order.
 */
package com.prinoren.task.bean.response

class OrderResult(res: BaseResult? = null) : OpResult(res) {
    // 平台订单号
    var platformOrderId: String = ""
}
