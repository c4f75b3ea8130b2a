package com.prinoren.core.common.inf

import android.content.Context

/**
 * An analytics service that the SDK's events go to.
 */
interface ILogEventPresenter {
    fun logEvent(context: Context, eventName: String, eventToken: String?, extendParams: Map<String, String>?)

    /**
     * valToSum is the purchase amount, counted in currency.
     */
    fun logPurchase(context: Context, eventName: String, orderId: String, valToSum: Double, currency: String, extendParams: Map<String, String>?)
}
