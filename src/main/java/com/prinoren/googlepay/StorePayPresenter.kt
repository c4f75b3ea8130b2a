/*
 * Turns store purchase results into the game's pay callbacks. The four-argument overload only logs
 * and reports onPayFail on the UI thread. The six-argument overload, for a completed purchase,
 * first has the server verify the receipt and falls back to the four-argument one on any failure,
 * so every failing path ends in onPayFail.
 */
package com.prinoren.googlepay

import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.sdk.entrance.MgSDKManager
import com.prinoren.task.CommonDataDepot
import com.prinoren.task.UserTaskPresenter
import com.prinoren.task.inf.IStorePayPresenter

class StorePayPresenter : IStorePayPresenter {

    override suspend fun onStorePayResult(platformOrderId: String, goodsId: String, code: Int, msg: String) {
        MgLog.d("store pay result: order $platformOrderId goods $goodsId code $code $msg")
        RunnableHandler.runOnUiThread { MgSDKManager.getInstance().listener?.onPayFail(goodsId, code, msg) }
    }

    /**
     * A paid order is verified with the server (subscription or in-app, by the goods lists that init
     * gave) before success is reported; a failed purchase or verification reports its code and message.
     */
    override suspend fun onStorePayResult(
        platformOrderId: String, goodsId: String, code: Int, msg: String, originJson: String, signature: String
    ) {
        if (code != CommonStatusCode.SUCCESS.code) {
            // A failed store result is never verified; it goes straight to onPayFail.
            onStorePayResult(platformOrderId, goodsId, code, msg)
            return
        }
        // The subscription check is chosen only when the init answer's subSkuList holds goodsId.
        // With no init answer or no goods, isSubs is false and the in-app check runs; for example,
        // a goodsId listed only in inAppSkuList goes to verifyInappOrder.
        val isSubs = CommonDataDepot.configLiveData.value?.goods?.subSkuList?.contains(goodsId) == true
        val result = if (isSubs) {
            UserTaskPresenter.verifySubsOrder(platformOrderId, goodsId, originJson, signature)
        } else {
            UserTaskPresenter.verifyInappOrder(platformOrderId, goodsId, originJson, signature)
        }
        if (result.res.isSuccess) {
            RunnableHandler.runOnUiThread { MgSDKManager.getInstance().listener?.onPaySuccess(goodsId) }
        } else {
            // A null server message becomes an empty string, because onPayFail takes a non-null
            // message.
            onStorePayResult(platformOrderId, goodsId, result.res.code, result.res.msg ?: "")
        }
    }
}
