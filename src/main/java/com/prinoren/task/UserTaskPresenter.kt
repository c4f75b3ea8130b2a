/*
 * Every public call funnels into post, which runs on the IO dispatcher and wraps the parameters in
 * SignedRequest together with the device info and the current login. post always returns a
 * non-null result of the requested type. Account calls go to the base API URL and order calls to
 * the advanced one, both built by TaskConfig. Passwords are hashed with toMd5Pwd before they are
 * sent. The login-type calls differ only in their params and the platformId added to them.
 */
package com.prinoren.task

import com.prinoren.core.common.bean.BasicInfo
import com.prinoren.core.common.bean.SignAble
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.constant.PlatformDef
import com.prinoren.core.common.expand.toMd5Pwd
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.http.OkHttpUtil
import com.prinoren.task.bean.PaymentInfo
import com.prinoren.task.bean.response.BaseResult
import com.prinoren.task.bean.response.FindPwdResult
import com.prinoren.task.bean.response.LoginResult
import com.prinoren.task.bean.response.OpResult
import com.prinoren.task.bean.response.OrderResult
import com.prinoren.task.bean.response.ReqInitResult
import com.prinoren.task.constant.TaskConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 账号与支付后台的请求：每个接口一个挂起任务，发送带签名的请求并返回服务端的结果。
 * No answer gives FAIL_NORESPONE, an answer whose sign does not verify FAIL_SIGNATURE_ERROR;
 * otherwise the server's code and message come back in res.
 */
object UserTaskPresenter {

    /**
     * 请求体：设备信息、当前登录的账号与接口参数，由 GsonUtil 签名
     */
    private class SignedRequest(val params: Any) : SignAble() {
        val device: BasicInfo = BasicInfo.instance
        /**
         * Read when each request is built, so it carries the login of that moment; before any
         * login both values are null.
         */
        val platformUId: String? = CommonDataDepot.loginResultLiveData.value?.platformUId
        val platformToken: String? = CommonDataDepot.loginResultLiveData.value?.platformToken
    }

    /**
     * type is needed at runtime because a failure result is built from it by reflection.
     */
    private suspend fun <T : OpResult> post(url: String, params: Any, type: Class<T>): T = withContext(Dispatchers.IO) {
        val result: T? = try {
            // Any exception, from the network or from parsing, is logged and counts as no answer.
            OkHttpUtil.getInstance().postSignJson<T>(url, SignedRequest(params), type)
        } catch (e: Exception) {
            MgLog.e("request failed: $url $e")
            null
        }
        // Chooses between the two local failures. A verified answer leaves here with the server's
        // own code, even when that code is itself a failure.
        val fail = when {
            result == null -> CommonStatusCode.FAIL_NORESPONE
            !result.isSignValid -> CommonStatusCode.FAIL_SIGNATURE_ERROR
            else -> return@withContext result
        }
        // Needs each result type to have a public constructor taking a BaseResult, as the shown
        // OpResult subclasses do. For example, a timeout on createOrder gives an OrderResult whose
        // res.code is FAIL_NORESPONE and whose platformOrderId is empty.
        type.getConstructor(BaseResult::class.java).newInstance(BaseResult(fail.code, fail.des))
    }

    private fun accountUrl(path: String) = TaskConfig.buildBaseApiUrl(path)

    private fun payUrl(path: String) = TaskConfig.buildAdvancedApiUrl(path)

    /**
     * Sends an empty map as parameters; the answer carries the goods lists and the page addresses.
     */
    suspend fun init() = post(accountUrl(TaskConfig.URL_INIT), mapOf<String, Any>(), ReqInitResult::class.java)

    /**
     * platformId is added last, so it replaces any platformId key already in params.
     */
    private suspend fun login(platformDef: PlatformDef, params: Map<String, Any?>) =
        post(accountUrl(TaskConfig.URL_LOGIN), params + ("platformId" to platformDef.platformId), LoginResult::class.java)

    // 游客登录：以设备识别
    suspend fun guestLogin() = login(PlatformDef.GUEST, mapOf())

    /**
     * The password leaves the device only as toMd5Pwd's output.
     */
    suspend fun ptLogin(email: String, pwd: String) =
        login(PlatformDef.PT, mapOf("email" to email, "password" to pwd.toMd5Pwd()))

    /**
     * Logs in again with a saved platform token, without a password.
     */
    suspend fun quickLogin(platformToken: String) = login(PlatformDef.QUICK, mapOf("platformToken" to platformToken))

    // 第三方登录：idsJson 为 Facebook 的 ids_for_business
    suspend fun thirdLogin(platformDef: PlatformDef, thirdUId: String, thirdToken: String, idsJson: String? = null) =
        login(platformDef, mapOf("thirdUId" to thirdUId, "thirdToken" to thirdToken, "ids" to idsJson))

    /**
     * Answers with a LoginResult, like the login calls.
     */
    suspend fun register(email: String, pwd: String, code: String) = post(
        accountUrl(TaskConfig.URL_REGISTER),
        mapOf("email" to email, "password" to pwd.toMd5Pwd(), "code" to code), LoginResult::class.java
    )

    // 当前账号绑定平台账号（邮箱）
    suspend fun bindPt(email: String, pwd: String, code: String) = post(
        accountUrl(TaskConfig.URL_BINDPT),
        mapOf("email" to email, "password" to pwd.toMd5Pwd(), "code" to code), LoginResult::class.java
    )

    /**
     * Sends only the phone number; the current account comes from SignedRequest.
     */
    suspend fun bindPhone(phone: String) =
        post(accountUrl(TaskConfig.URL_BINDPHONE), mapOf("phone" to phone), OpResult::class.java)

    /**
     * The old and the new password are both hashed the same way before sending.
     */
    suspend fun changePwd(oldPwd: String, newPwd: String) = post(
        accountUrl(TaskConfig.URL_CHANGEPWD),
        mapOf("oldPassword" to oldPwd.toMd5Pwd(), "password" to newPwd.toMd5Pwd()), OpResult::class.java
    )

    // 忘记密码：校验邮箱验证码，得到重置密码凭证
    suspend fun forgotPwd(email: String, code: String) =
        post(accountUrl(TaskConfig.URL_FINDPWD), mapOf("email" to email, "code" to code), FindPwdResult::class.java)

    /**
     * resetPassToken is the token carried by forgotPwd's FindPwdResult.
     */
    suspend fun resetPwd(email: String, resetPassToken: String, pwd: String) = post(
        accountUrl(TaskConfig.URL_RESETPWD),
        mapOf("email" to email, "resetPassToken" to resetPassToken, "password" to pwd.toMd5Pwd()), OpResult::class.java
    )

    // type 为 EmailCodeType 的 type
    suspend fun sendEmailCode(email: String, type: Int) =
        post(accountUrl(TaskConfig.URL_SENDEMAIL), mapOf("email" to email, "type" to type), OpResult::class.java)

    // 心跳，带上当前角色
    suspend fun heartbeat() = post(
        accountUrl(TaskConfig.URL_HEARTBEAT), CommonDataDepot.roleInfoLiveData.value ?: mapOf<String, Any>(), OpResult::class.java
    )

    // adjust 的 adid 在设备信息里
    suspend fun updateAdjustAdId() =
        post(accountUrl(TaskConfig.URL_UPDATEADJUSTADID), mapOf<String, Any>(), OpResult::class.java)

    /**
     * The PaymentInfo itself is passed as the params object.
     */
    suspend fun createOrder(paymentInfo: PaymentInfo) =
        post(payUrl(TaskConfig.URL_CREATEORDER), paymentInfo, OrderResult::class.java)

    /**
     * All four order checks send the same four fields and differ only in the path on the pay URL.
     */
    private suspend fun verifyOrder(path: String, platformOrderId: String, goodsId: String, originJson: String, signature: String) = post(
        payUrl(path),
        mapOf("platformOrderId" to platformOrderId, "goodsId" to goodsId, "originJson" to originJson, "signature" to signature),
        OpResult::class.java
    )

    suspend fun verifyInappOrder(platformOrderId: String, goodsId: String, originJson: String, signature: String) =
        verifyOrder(TaskConfig.URL_NOTIFYORDER_INAPP, platformOrderId, goodsId, originJson, signature)

    suspend fun verifySubsOrder(platformOrderId: String, goodsId: String, originJson: String, signature: String) =
        verifyOrder(TaskConfig.URL_NOTIFYORDER_SUBS, platformOrderId, goodsId, originJson, signature)

    suspend fun verifyGiftOrder(platformOrderId: String, goodsId: String, originJson: String, signature: String) =
        verifyOrder(TaskConfig.URL_NOTIFYORDER_GIFT, platformOrderId, goodsId, originJson, signature)

    suspend fun verifyPreOrder(platformOrderId: String, goodsId: String, originJson: String, signature: String) =
        verifyOrder(TaskConfig.URL_NOTIFYORDER_PRE, platformOrderId, goodsId, originJson, signature)
}
