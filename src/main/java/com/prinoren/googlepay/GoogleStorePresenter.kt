/*
 * Wraps the Google Play Billing client in a single lifecycle object that connects, loads product
 * details for two SKU lists (one-time and subscription), starts purchase flows and settles
 * purchases, reporting every outcome through storePayPresenter.onStorePayResult.
 * onApplicationCreate must run before anything touches billingClient, since the client is built
 * from the stored application. connectBillingClient starts the connection, and a successful setup
 * loads SKU details into the two maps that launchBillingFlow and the purchase queries rely on.
 * Purchases arrive from the purchase listener or from throttled queryPurchasesAsync calls. Both
 * paths go through handlePurchases and handlePurchase, which consume or acknowledge each purchase
 * and report success.
 */
package com.prinoren.googlepay

import android.app.Activity
import android.app.Application
import android.util.ArrayMap
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.querySkuDetails
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.constant.PayStatusCode
import com.prinoren.core.common.inf.IGameLifecycle
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.task.CommonDataDepot
import com.prinoren.task.bean.RoleInfo
import com.prinoren.task.inf.IStorePayPresenter
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GoogleStorePresenter : IGameLifecycle {
    /**
     * A one-time purchase query is skipped if the previous one started within this many
     * milliseconds (30 s).
     */
    private const val inappPurchasesTimeGap:Long = 30_000L
    /**
     * Same throttle as the in-app gap, applied to subscription purchase queries.
     */
    private const val subsPurchasesTimeGap:Long = 30_000L
    //超过该时间无新订单才去查询
    private const val purchasesTimeGap:Long = 30_000L

    /**
     * SKU ids filled by querySkuDetailsInternal. Membership here decides whether handlePurchase
     * consumes a purchase and whether launchBillingFlow accepts a goodsId.
     */
    private val inAppSkuList: ArrayList<String> by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
        arrayListOf()
    }
    private val subSkuList: ArrayList<String> by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
        arrayListOf()
    }
    /**
     * Connection flags shared by the setup listener and connectBillingClient. isConnecting stops a
     * second startConnection while one is pending.
     */
    private var isConnected = false
    private var isConnecting = false
    /**
     * Last failure code from setup or disconnect, appended to the NOTCONNECT message in
     * launchBillingFlow.
     */
    private var connectErrorCode = 0

    /**
     * SKU id to details from the last successful query. Once non-empty, queryInAppSkuDetails
     * returns early, so details are loaded once per process; queryInAppPurchases does nothing
     * while it is empty.
     */
    private val inAppSkuDetails: ArrayMap<String, SkuDetails> by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
        ArrayMap()
    }
    private val subSkuDetails: ArrayMap<String, SkuDetails> by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
        ArrayMap()
    }

    /**
     * Receives every payment result, whether success, failure or cancel.
     */
    private val storePayPresenter: IStorePayPresenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        StorePayPresenter()
    }

    /**
     * Gets results of launched billing flows. An OK code with a purchase list goes to
     * handlePurchases. Every other case, including OK with a null list, is reported with empty
     * order and goods ids. A user cancel becomes CommonStatusCode.CANCEL; other codes keep the
     * billing code and the text from getMsgFromBillingResult.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                handlePurchases(purchases)
            } else {
                var statusCode = billingResult.responseCode
                var des = getMsgFromBillingResult(billingResult.responseCode)
                if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    statusCode = CommonStatusCode.CANCEL.code
                    des = CommonStatusCode.CANCEL.des
                }
                run {
                    RunnableHandler.runWithCoroutine(
                        continuation = {
                            storePayPresenter.onStorePayResult("", "", statusCode, des)
                        }
                    )
                }
            }
        }
    }

    /**
     * Built on first access and reads application, so onApplicationCreate must already have run or
     * the lateinit access throws. Pending purchases are enabled, so purchases can arrive in a
     * pending state.
     */
    private val billingClient: BillingClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BillingClient.newBuilder(application)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
    }

    /**
     * On a successful setup, loads details for the held lists; passing the held lists themselves
     * makes querySkuDetailsInternal keep their contents. On failure, records the code and
     * schedules a retry.
     */
    private val billingClientStateListener: BillingClientStateListener =
        object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    MgLog.v("google play connect success")
                    isConnecting = false
                    isConnected = true
                    querySkuDetailsInternal(inAppSkuList,subSkuList)
                } else {
                    connectErrorCode = billingResult.responseCode
                    isConnecting = false
                    isConnected = false
                    reconnectBillingClient()
                }
            }

            // A dropped service connection is handled like a failed setup: record a code, clear
            // both flags, retry later.
            override fun onBillingServiceDisconnected() {
                connectErrorCode = 9
                isConnecting = false
                isConnected = false
                reconnectBillingClient()
            }
        }

    /**
     * Polls both purchase types one second after each resume; the connection, loaded-details and
     * time-gap checks inside those methods may turn the poll into a no-op.
     */
    override fun onGameActivityResume(activity: Activity) {
        super.onGameActivityResume(activity)
        RunnableHandler.postDelayed({
            queryInAppPurchases()
            querySubsPurchases()
        }, 1000)
    }

    /**
     * Exposes the object to Java callers as a static field.
     */
    @JvmStatic
    val instance: GoogleStorePresenter = this

    private lateinit var application: Application

    override fun onApplicationCreate(application: Application) {
        this.application = application
    }

    /**
     * Returns at once while a connection is pending or up. Otherwise starts the connection, then
     * registers a role-info observer that polls purchases on every role change.
     */
    fun connectBillingClient() {
        if (isConnecting || isConnected) {
            return
        }
        MgLog.d("BillingClient connecting...")
        isConnecting = true
        billingClient.startConnection(billingClientStateListener)
        val roleInfoLiveData: MutableLiveData<RoleInfo> = CommonDataDepot.roleInfoLiveData
        val roleInfoCallback: (RoleInfo?) -> Unit = {
            queryInAppPurchases()
            querySubsPurchases()
        }
        // observeForever has no lifecycle owner, so the callback keeps firing until removed;
        // LiveData requires this call on the main thread.
        roleInfoLiveData.observeForever(roleInfoCallback)
    }

    /**
     * 连接失败或断开后，间隔一段时间重连
     */
    private fun reconnectBillingClient(){
        // The guard in connectBillingClient turns a retry into a no-op if a connection was made in
        // the meantime.
        RunnableHandler.postDelayed({
            MgLog.d("BillingClient reconnecting...")
            connectBillingClient()
        }, 30_000)
    }

    /**
     * Stores the SKU lists and launches one detail query per non-empty list. If called before the
     * connection is up, the queries return early; the setup listener calls this again once
     * connected.
     */
    internal fun querySkuDetailsInternal(inAppSkuList:List<String>,subSkuList:List<String>) {
        // 传入的不是当前持有的列表时才替换内容
        if(this.inAppSkuList !== inAppSkuList && this.subSkuList !== subSkuList){
            this.inAppSkuList.clear()
            this.subSkuList.clear()
            this.inAppSkuList.addAll(inAppSkuList)
            this.subSkuList.addAll(subSkuList)
        }
        if (this.inAppSkuList.isNotEmpty()) {
            RunnableHandler.runWithCoroutine(
                continuation = { queryInAppSkuDetails() }
            ) {
                MgLog.d("query inapp sku details failed: $it")
            }
        }
        if (this.subSkuList.isNotEmpty()) {
            RunnableHandler.runWithCoroutine(
                continuation = { querySubSkuDetails() }
            ) {
                MgLog.d("query subs sku details failed: $it")
            }
        }
    }

    /**
     * Skips when not connected, when there are no SKUs, or when details are already loaded. The
     * query runs on the IO dispatcher through the suspend billing extension.
     */
    private suspend fun queryInAppSkuDetails() {
        if (!isConnected || inAppSkuList.isEmpty() || inAppSkuDetails.isNotEmpty()) {
            return
        }
        val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
        skuDetailsParamsBuilder.setSkusList(inAppSkuList).setType(BillingClient.SkuType.INAPP)
        val skuDetailsResult = withContext(Dispatchers.IO) {
            billingClient.querySkuDetails(skuDetailsParamsBuilder.build())
        }
        // A null or empty result schedules another attempt after 30 s. This repeats until details
        // arrive or the guard above stops it.
        if (skuDetailsResult.skuDetailsList.isNullOrEmpty()) {
            RunnableHandler.postDelayed({
                run {
                    RunnableHandler.runWithCoroutine(
                        continuation = { queryInAppSkuDetails() }
                    )
                }
            }, 30_000)
            return
        }
        val inAppSkuDetailsList = ArrayList<SkuDetails>()
        with(skuDetailsResult.skuDetailsList) {
            if (!isNullOrEmpty()) {
                inAppSkuDetailsList.addAll(skuDetailsResult.skuDetailsList ?: listOf())
                // The map is cleared and rebuilt keyed by sku, so only the latest result set
                // stays.
                inAppSkuDetails.clear()
                inAppSkuDetailsList.forEach { skuDetail ->
                    inAppSkuDetails[skuDetail.sku] = skuDetail
                }
            }
        }
    }

    /**
     * Same flow as queryInAppSkuDetails for the subscription type, with the same 30 s retry on an
     * empty result.
     */
    private suspend fun querySubSkuDetails() {
        if (!isConnected || subSkuList.isEmpty() || subSkuDetails.isNotEmpty()) {
            return
        }
        val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
        skuDetailsParamsBuilder.setSkusList(subSkuList).setType(BillingClient.SkuType.SUBS)
        val skuDetailsResult = withContext(Dispatchers.IO) {
            billingClient.querySkuDetails(skuDetailsParamsBuilder.build())
        }
        if (skuDetailsResult.skuDetailsList.isNullOrEmpty()) {
            RunnableHandler.postDelayed({
                RunnableHandler.runWithCoroutine(
                    continuation = { querySubSkuDetails() }
                )
            }, 30_000)
            return
        }
        with(skuDetailsResult.skuDetailsList) {
            if (!isNullOrEmpty()) {
                subSkuDetails.clear()
                // Each entry is stored on its own. An exception on one entry is printed and the
                // rest are still stored.
                this?.forEach { skuDetail ->
                    try{
                        subSkuDetails[skuDetail.sku] = skuDetail
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Checks in order: connected, goodsId in either SKU list, details loaded. Each failed check
     * reports its own PayStatusCode. A successful launch reports nothing here; the outcome comes
     * later through purchasesUpdatedListener.
     */
    suspend fun launchBillingFlow(activity:Activity,goodsId:String,platformUId:String,platformOrderId:String) {
        if (isConnected) {
            if (inAppSkuList.contains(goodsId) || subSkuList.contains(goodsId)) {
                // The one-time map is checked first, so an id present in both maps uses the
                // one-time details.
                val skuDetails = if (inAppSkuDetails.containsKey(goodsId)) {
                    inAppSkuDetails[goodsId]
                } else {
                    subSkuDetails[goodsId]
                }
                if (skuDetails != null) {
                    // The user id and order id are Base64-encoded into the account and profile
                    // identifier fields. handlePurchase decodes the profile field back into the
                    // order id, so the two must stay paired.
                    var billingFlowParams: BillingFlowParams?
                    val encodeProfileId = Base64.encodeToString(platformUId.toByteArray(),Base64.DEFAULT)
                    val encodePlatformOrderId = Base64.encodeToString(platformOrderId.toByteArray(),Base64.DEFAULT)
                    billingFlowParams = BillingFlowParams.newBuilder()
                        .setObfuscatedAccountId(encodeProfileId)
                        .setObfuscatedProfileId(encodePlatformOrderId)
                        .setSkuDetails(skuDetails)
                        .build()
                    // The returned code only covers starting the flow. A non-OK code is reported
                    // at once, with ITEM_ALREADY_OWNED mapped to PRODUCTOWNED.
                    val state = billingClient.launchBillingFlow(activity, billingFlowParams).responseCode
                    if (state != BillingClient.BillingResponseCode.OK) {
                        var statusCode = state
                        var des = getMsgFromBillingResult(state)
                        if(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED == statusCode){
                            statusCode = PayStatusCode.PRODUCTOWNED.code
                            des = PayStatusCode.PRODUCTOWNED.des
                        }
                        storePayPresenter.onStorePayResult(
                            platformOrderId,
                            goodsId,
                            statusCode,
                            des
                        )
                    }
                } else {
                    storePayPresenter.onStorePayResult(
                        platformOrderId,
                        goodsId,
                        PayStatusCode.NOPRODUCTINSTORE.code,
                        PayStatusCode.NOPRODUCTINSTORE.des
                    )
                }
            } else {
                // NOPRODUCT.des is used as a format string with goodsId as its argument.
                storePayPresenter.onStorePayResult(
                    platformOrderId,
                    goodsId,
                    PayStatusCode.NOPRODUCT.code,
                    String.format(PayStatusCode.NOPRODUCT.des, goodsId)
                )
            }
        } else {
            // Example: with connectErrorCode 3, the description is NOTCONNECT.des followed by "
            // 3".
            storePayPresenter.onStorePayResult(
                platformOrderId,
                goodsId,
                PayStatusCode.NOTCONNECT.code,
                "${PayStatusCode.NOTCONNECT.des} $connectErrorCode"
            )
        }
    }

    /**
     * Turns a response code into "NAME(code)", e.g. USER_CANCELED gives "USER_CANCELED(1)".
     * Unlisted codes, OK among them, give "OTHER ERROR(code)".
     */
    private fun getMsgFromBillingResult(responseCode:Int):String{
        return when (responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                "USER_CANCELED($responseCode)"
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                "SERVICE_UNAVAILABLE($responseCode)"
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                "BILLING_UNAVAILABLE($responseCode)"
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                "ITEM_UNAVAILABLE($responseCode)"
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                "DEVELOPER_ERROR($responseCode)"
            }
            BillingClient.BillingResponseCode.ERROR -> {
                "ERROR($responseCode)"
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                "ITEM_ALREADY_OWNED($responseCode)"
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                "ITEM_NOT_OWNED($responseCode)"
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                "SERVICE_DISCONNECTED($responseCode)"
            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                "FEATURE_NOT_SUPPORTED($responseCode)"
            }
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                "SERVICE_TIMEOUT($responseCode)"
            }
            else -> {
                "OTHER ERROR($responseCode)"
            }
        }
    }

    private fun handlePurchases(purchases: List<Purchase>) {
        // One coroutine handles the whole list in order, so each purchase's consume or acknowledge
        // finishes before the next starts.
        RunnableHandler.runWithCoroutine(
            continuation = {
                purchases.forEach { purchase ->
                    handlePurchase(purchase)
                }
            }
        )
    }

    /**
     * A purchase with no SKUs is ignored, and only the first SKU is used. Setting lastPurchaseTime
     * makes both purchase queries wait at least 30 s.
     */
    private suspend fun handlePurchase(purchase: Purchase) {
        if (purchase.skus.isEmpty()) {
            return
        }
        lastPurchaseTime = System.currentTimeMillis()
        val goodsId = purchase.skus[0]
        val originJson = purchase.originalJson
        val signature = purchase.signature
        // One-time SKUs are consumed without checking purchase state. Other SKUs are acknowledged
        // only when purchased and not yet acknowledged. The success report below does not depend
        // on either result.
        if(inAppSkuList.contains(goodsId)){
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient.consumePurchase(consumeParams)
        }else if(purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged){
            val acknowledgePurchaseParamsBuilder = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
            billingClient.acknowledgePurchase(acknowledgePurchaseParamsBuilder.build())
        }
        // Decodes the profile identifier set in launchBillingFlow. For example, "123" was sent as
        // "MTIz" plus a newline and decodes back to "123". A missing or blank value gives an empty
        // order id.
        val platformOrderId = purchase.accountIdentifiers?.let {
            var value = it.obfuscatedProfileId ?: ""
            if(value.isNotBlank()){
                value = String(Base64.decode(value,Base64.DEFAULT))
            }
            value
        } ?: ""
        storePayPresenter.onStorePayResult(
            platformOrderId,
            goodsId,
            CommonStatusCode.SUCCESS.code,
            CommonStatusCode.SUCCESS.des,
            originJson,
            signature
        )
    }

    /**
     * In-flight flags and timestamps that throttle the purchase queries; all reads and writes
     * happen without synchronization.
     */
    private var isQueryInAppPurchasesing = false
    private var isQuerySubsPurchasesing = false
    private var lastQueryInAppPurchasesTime = 0L
    private var lastQuerySubsPurchasesTime = 0L
    private var lastPurchaseTime = 0L

    /**
     * Requires a connection and loaded details. Skips while a query is in flight, within 30 s of a
     * handled purchase, or within 30 s of the last query. Example: purchase at t=0 s, resume at
     * t=20 s gives a skip; at t=35 s with the last query at t=0 s, it runs.
     */
    private fun queryInAppPurchases(){
        if(!isConnected || inAppSkuDetails.isEmpty()){
            return
        }
        val currentTime = System.currentTimeMillis()
        if(isQueryInAppPurchasesing || (currentTime - lastPurchaseTime) <= purchasesTimeGap){
            return
        }
        if((currentTime - lastQueryInAppPurchasesTime) <= inappPurchasesTimeGap){
            return
        }
        isQueryInAppPurchasesing = true
        lastQueryInAppPurchasesTime = System.currentTimeMillis()
        // The callback clears the in-flight flag and passes any returned purchases on. The billing
        // result code is not checked.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, PurchasesResponseListener { billingResult, purchases ->
            isQueryInAppPurchasesing = false
            if(purchases.isNotEmpty()){
                handlePurchases(purchases)
            }
        })
    }

    /**
     * Same throttling and flow as queryInAppPurchases, applied to subscriptions and gated on
     * subSkuDetails.
     */
    private fun querySubsPurchases(){
        if(!isConnected || subSkuDetails.isEmpty()){
            return
        }
        val currentTime = System.currentTimeMillis()
        if(isQuerySubsPurchasesing || (currentTime - lastPurchaseTime) <= purchasesTimeGap){
            return
        }
        if((currentTime - lastQuerySubsPurchasesTime) <= subsPurchasesTimeGap){
            return
        }
        isQuerySubsPurchasesing = true
        lastQuerySubsPurchasesTime = System.currentTimeMillis()
        // Clears the subscription in-flight flag and handles any returned purchases, whatever the
        // result code.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, PurchasesResponseListener { billingResult, purchases ->
            isQuerySubsPurchasesing = false
            if(purchases.isNotEmpty()){
                handlePurchases(purchases)
            }
        })
    }
}
