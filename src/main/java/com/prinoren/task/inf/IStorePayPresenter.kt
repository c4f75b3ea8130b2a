/*
 * The four-argument overload reports failures. The six-argument overload adds the store's receipt
 * JSON and signature for checking.
 */
package com.prinoren.task.inf

/**
 * 商店支付结果的处理：失败直接上报，成功的订单先经服务端校验
 */
interface IStorePayPresenter {
    suspend fun onStorePayResult(platformOrderId: String, goodsId: String, code: Int, msg: String)

    suspend fun onStorePayResult(
        platformOrderId: String, goodsId: String, code: Int, msg: String, originJson: String, signature: String
    )
}
