package com.prinoren.core.common.inf

import android.app.Activity
import androidx.fragment.app.Fragment
import com.prinoren.core.common.constant.CommonStatusCode
import kotlinx.coroutines.delay

/**
 * What a third-party sign-in answers: the user id and token, or an error code and message.
 */
data class ThirdAuthResult(
    val userId: String? = null,
    val accessToken: String? = null,
    val idsMapJsonStr: String? = null,
    val errCode: Int = CommonStatusCode.SUCCESS.code,
    val msg: String? = null
)

/**
 * A third-party sign-in. An implementation's reqAuth starts its sign-in, which ends later through
 * makeThirdAuthResult or by setting isCancelled, and returns super.reqAuth, which waits for that.
 */
interface IThirdAuthPresenter {
    var needOpenIdsTurbo: Boolean
    var isCancelled: Boolean
    var authResult: ThirdAuthResult?

    fun makeThirdAuthResult(result: ThirdAuthResult) {
        authResult = result
    }

    fun undoAuth(activity: Activity, fragment: Fragment?, callback: (() -> Unit)?)

    /**
     * Waits until a result is made or isCancelled turns true (then a CANCEL result), and resets
     * both for the next call.
     */
    suspend fun reqAuth(activity: Activity, fragment: Fragment?): ThirdAuthResult {
        // Checked every 50 ms, so a result or cancellation is seen up to 50 ms late.
        while (authResult == null && !isCancelled) {
            delay(50)
        }
        // A result wins over cancellation when both are set before the check.
        val result = authResult ?: ThirdAuthResult(errCode = CommonStatusCode.CANCEL.code, msg = CommonStatusCode.CANCEL.des)
        // Both are cleared so a later call waits for its own sign-in and does not return this
        // result again.
        authResult = null
        isCancelled = false
        return result
    }
}
