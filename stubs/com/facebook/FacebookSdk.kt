// Stand-in for the Facebook SDK's core (FacebookSdk, AccessToken, CallbackManager, the callbacks,
// FacebookException, GraphRequest): one local account signs in, and the ids request answers with
// that account alone.
package com.facebook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject

object FacebookSdk {
    @JvmStatic
    fun sdkInitialize(context: Context) {
    }
}

class AccessToken(val token: String, val userId: String) {
    /**
     * A token never expires in this stub, unlike Facebook's, which expires at its expiry date.
     */
    val isExpired: Boolean
        get() = false

    companion object {
        internal var current: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken() = current

        @JvmStatic
        fun isCurrentAccessTokenActive() = current?.isExpired == false
    }
}

/** Results come at once from the stand-ins, so no activity result is ever pending here. */
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

interface LoginStatusCallback {
    fun onCompleted(accessToken: AccessToken)
    fun onError(exception: Exception)
    fun onFailure()
}

class FacebookException(message: String?) : RuntimeException(message)

class GraphRequest private constructor(
    private val accessToken: AccessToken,
    private val callback: GraphJSONObjectCallback
) {
    var graphPath: String? = null
    var parameters = Bundle()

    /** Answers at once: one page whose one entry is the local account under the local app. */
    fun executeAsync() {
        // graphPath and parameters are ignored, so every request gets this same answer.
        val entry = JSONObject().put("id", accessToken.userId).put("app", JSONObject().put("id", "local-app"))
        val answer = JSONObject().put("data", JSONArray().put(entry))
        callback.onCompleted(answer, GraphResponse(answer))
    }

    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject?, response: GraphResponse?)
    }

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken, callback: GraphJSONObjectCallback) =
            GraphRequest(accessToken, callback)
    }
}

class GraphResponse(val jsonObject: JSONObject?)
