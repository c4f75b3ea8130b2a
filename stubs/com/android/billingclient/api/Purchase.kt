// Stand-in for Google Play billing's SkuDetails, Purchase with its account identifiers, and the
// params builders: plain holders of what the billing stand-in is given and answers.
package com.android.billingclient.api

import org.json.JSONObject
import java.util.UUID

/**
 * Only id and type here, while the library's SkuDetails is read from store JSON and also gives
 * price, title and description.
 */
class SkuDetails(val sku: String, val type: String)

/** A purchase that the billing stand-in completed for [params]; it carries no store signature. */
class Purchase internal constructor(params: BillingFlowParams) {
    val skus = arrayListOf(params.skuDetails.sku)
    val purchaseToken = "local-purchase-token-" + UUID.randomUUID()
    val purchaseState = PurchaseState.PURCHASED
    val isAcknowledged = false
    val accountIdentifiers = AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId)
    /**
     * This JSON holds only these four fields, while the store's also holds the order id, package
     * name, purchase time and state.
     */
    val originalJson = JSONObject().put("productId", skus[0]).put("purchaseToken", purchaseToken)
        .put("obfuscatedAccountId", params.obfuscatedAccountId)
        .put("obfuscatedProfileId", params.obfuscatedProfileId).toString()
    val signature = "local-unsigned"

    object PurchaseState {
        const val PURCHASED = 1
    }
}

class AccountIdentifiers(val obfuscatedAccountId: String?, val obfuscatedProfileId: String?)

class SkuDetailsParams(val skus: List<String>, val type: String) {
    class Builder internal constructor() {
        private var skus: List<String> = emptyList()
        private var type = ""
        fun setSkusList(skus: List<String>) = apply { this.skus = skus.toList() }
        fun setType(type: String) = apply { this.type = type }
        /**
         * Builds with no SKUs or an empty type, while the library's builder throws when either was
         * not set.
         */
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails, val obfuscatedAccountId: String?, val obfuscatedProfileId: String?) {
    class Builder internal constructor() {
        private lateinit var skuDetails: SkuDetails
        private var obfuscatedAccountId: String? = null
        private var obfuscatedProfileId: String? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun setObfuscatedAccountId(id: String) = apply { obfuscatedAccountId = id }
        fun setObfuscatedProfileId(id: String) = apply { obfuscatedProfileId = id }
        fun build() = BillingFlowParams(skuDetails, obfuscatedAccountId, obfuscatedProfileId)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams(val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = ConsumeParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
