// Stand-in for Google Play billing's client (BillingClient with its builder, response codes and SKU
// types, BillingResult, the listeners and the suspending calls): it connects, answers SKU details
// for the SKUs it is asked about, and its purchase flow answers unpaid (the user's cancel) unless a
// test's own call to completeNextPurchase has set it to complete the next purchase, which then
// reaches the purchases listener. Consume and acknowledge answer OK; no earlier purchase is kept.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    fun startConnection(listener: BillingClientStateListener) {
        // Setup always succeeds at once here, and onBillingServiceDisconnected is never called.
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (paysNext) {
            paysNext = false
            // The purchases listener hears the result before launchBillingFlow returns. Google
            // Play delivers it later, after the user acts.
            listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(Purchase(params)))
        } else {
            listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), emptyList())
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener)
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
        const val SERVICE_DISCONNECTED = -1
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_TIMEOUT = -3
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    companion object {
        private var paysNext = false

        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        /** For tests only: the next purchase flow completes and pays instead of being cancelled. */
        @JvmStatic
        fun completeNextPurchase() {
            paysNext = true
        }
    }
}

class BillingResult(val responseCode: Int)

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams) =
    SkuDetailsResult(BillingResult(BillingClient.BillingResponseCode.OK), params.skus.map { SkuDetails(it, params.type) })

suspend fun BillingClient.consumePurchase(params: ConsumeParams) = BillingResult(BillingClient.BillingResponseCode.OK)

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams) =
    BillingResult(BillingClient.BillingResponseCode.OK)
