/*
 * Runs Google sign-in as an OAuth 2.0 authorization-code exchange with PKCE. oauth2Login first
 * reuses a cached uid and token while their stored expiry is still ahead. Otherwise it creates a
 * verifier, builds the authorization URL and starts an in-app activity to open it.
 * onGoogleOAuth2Callback receives the redirect and posts the code with the same verifier to the
 * token endpoint. It then reads sub and exp from the id_token payload, caches them and reports
 * through the saved callback, which doOAuth2Callback clears together with the verifier and busy
 * flag.
 */
package com.prinoren.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import com.google.gson.reflect.TypeToken
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.common.util.SharedPreferencesUtils
import com.prinoren.core.common.util.http.GsonUtil
import com.prinoren.core.common.util.http.OkHttpUtil
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Google登录走OAuth2.0授权码（PKCE）方式：拿到授权code后向token接口换取id_token。
 */
object GoogleOAuth2Patch {
    private const val URL_OAUTH2_AUTH = "https://accounts.google.com/o/oauth2/auth"
    private const val URL_OAUTH2_TOKEN = "https://oauth2.googleapis.com/token"

    /**
     * Set by oauth2Login and read in onGoogleOAuth2Callback; the token exchange must send the
     * exact verifier whose hash went into the authorization URL.
     */
    private var codeVerifier: String? = null
    /**
     * Cleared by doOAuth2Callback, by the early return in onGoogleOAuth2Callback and by the
     * delayed task in oauth2Login.
     */
    private val isLogging: AtomicBoolean = AtomicBoolean(false)
    private var googleOAuth2Callback: ((thirdUId: String?, thirdToken: String?, isCanceled: Boolean) -> Unit)? = null

    private const val GOOGLE_OAUTH2_PATCH_THIRDUID = "GOOGLE_OAUTH2_PATCH_THIRDUID"
    private const val GOOGLE_OAUTH2_PATCH_THIRDTOKEN = "GOOGLE_OAUTH2_PATCH_THIRDTOKEN"
    private const val GOOGLE_OAUTH2_PATCH_EXP = "GOOGLE_OAUTH2_PATCH_EXP"
    private const val ACTION_GOOGLE_OAUTH2PATCH = "com.prinoren.action.googleOAuth2Patch"

    private fun buildOAuth2Url(activity: Activity, codeVerifier: String): String {
        // getIdentifier returns 0 when no string resource has this name, and getString(0) then
        // throws.
        val clientId = activity.resources.getString(activity.resources.getIdentifier("oauth2_client_id", "string", activity.packageName))
        // The token request must repeat this exact redirect string.
        val redirectUrl = activity.packageName + ":/oauth2callback"
        val codeChallenge = generateCodeChallenge(codeVerifier)
        // Only the SHA-256 challenge goes out here; the server later checks it against the
        // verifier posted to the token endpoint.
        return "$URL_OAUTH2_AUTH?client_id=$clientId" +
                "&redirect_uri=$redirectUrl" +
                "&response_type=code" +
                "&scope=https://www.googleapis.com/auth/plus.login" +
                "&code_challenge=$codeChallenge" +
                "&code_challenge_method=S256"
    }

    /**
     * 转为URL安全的Base64：+换成-，/换成_，去掉填充=
     */
    private fun trimSpecialChars(str: String) = str.trim().replace("+", "-").replace("/", "_").replace("=", "").replace("\\n", "")

    /**
     * 生成Code
     */
    private fun generateCodeVerifier(): String {
        val random = SecureRandom()
        val randomBytes = ByteArray(32)
        random.nextBytes(randomBytes)
        // 32 bytes encode to 44 characters with one '=' pad, so the trimmed verifier is 43
        // URL-safe characters.
        return trimSpecialChars(Base64.encodeToString(randomBytes, Base64.DEFAULT))
    }

    /**
     * 转成ChallengeCode
     */
    private fun generateCodeChallenge(verifyCode: String): String {
        try {
            // After trimming, the verifier is pure ASCII, so these bytes match its characters one
            // to one.
            val bytes: ByteArray = verifyCode.toByteArray(Charset.forName("US-ASCII"))
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(bytes, 0, bytes.size)
            val digest = messageDigest.digest()
            // The 32-byte digest likewise becomes a 43-character challenge.
            return trimSpecialChars(Base64.encodeToString(digest, Base64.DEFAULT))
        } catch (e: Exception) {
            e.message?.let { MgLog.e(it) }
        }
        return verifyCode
    }

    /**
     * 处理Google授权后的回调
     */
    fun onGoogleOAuth2Callback(context: Context, uri: Uri?) {
        // With no pending login there is nothing to report to, so only the busy flag is released.
        if (googleOAuth2Callback == null || codeVerifier == null) {
            isLogging.set(false)
            return
        }

        // A missing uri or code, as when the user leaves the browser, is reported as a
        // cancellation.
        if (uri == null || TextUtils.isEmpty(uri.getQueryParameter("code"))) {
            doOAuth2Callback(isCanceled = true)
            return
        }
        val code = uri.getQueryParameter("code")!!

        RunnableHandler.runWithCoroutine(
            block = {
                return@runWithCoroutine try {
                    // code_verifier and redirect_uri must match what buildOAuth2Url used for this
                    // login.
                    mapOf(
                        "code" to code,
                        "client_id" to context.resources.getString(context.resources.getIdentifier("oauth2_client_id", "string", context.packageName)),
                        "code_verifier" to codeVerifier!!,
                        "redirect_uri" to context.packageName + ":/oauth2callback",
                        "grant_type" to "authorization_code"
                    ).let {
                        val mapTypeToken = object : TypeToken<Map<String, String>>() {}
                        // Any exception makes the block yield null, so network and parse failures
                        // take the same path.
                        OkHttpUtil.getInstance().postPlainJson<Map<String, String>>(URL_OAUTH2_TOKEN, it, mapTypeToken.type)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }
            },
            callback = {
                if (it == null) {
                    // A failure passes null uid and token with isCanceled false, unlike the cancel
                    // case.
                    doOAuth2Callback()
                    return@runWithCoroutine
                }

                val idToken = it["id_token"]
                if (TextUtils.isEmpty(idToken)) {
                    doOAuth2Callback()
                    return@runWithCoroutine
                }

                //id_token = 头部.负载.签名，用.分割后下标1即是负载（Base64url编码）
                val json = String(Base64.decode(idToken!!.split(".")[1], Base64.URL_SAFE))
                val payload = GsonUtil.instance.gson.fromJson<Map<String, Any>>(json, object : TypeToken<Map<String, Any>>() {}.type)
                val sub: String = payload["sub"].toString() //用户ID

                //存入uid和token
                mapOf(
                    GOOGLE_OAUTH2_PATCH_THIRDUID to sub,
                    GOOGLE_OAUTH2_PATCH_THIRDTOKEN to idToken,
                    // the id token's own expiry (exp, in seconds)
                    GOOGLE_OAUTH2_PATCH_EXP to ((payload["exp"] as Number).toLong() * 1000),
                ).apply {
                    // Gson reads JSON numbers in a Map<String, Any> as Double, hence the Number
                    // cast. Seconds become milliseconds, e.g. exp 1700000000 is stored as
                    // 1700000000000 for the currentTimeMillis check in oauth2Login.
                    SharedPreferencesUtils.setMap(this)
                }
                doOAuth2Callback(sub, idToken)
            }
        )
    }

    /**
     * The callback runs before the state is cleared, so it still sees this login's state.
     */
    private fun doOAuth2Callback(thirdUId: String? = null, thirdToken: String? = null, isCanceled: Boolean = false) {
        googleOAuth2Callback?.invoke(thirdUId, thirdToken, isCanceled)
        codeVerifier = null
        googleOAuth2Callback = null
        isLogging.set(false)
    }

    /**
     * Only the cache is dropped, so the next login goes through the browser again.
     */
    fun oauth2Logout() {
        SharedPreferencesUtils.remove(GOOGLE_OAUTH2_PATCH_EXP)
        SharedPreferencesUtils.remove(GOOGLE_OAUTH2_PATCH_THIRDUID)
        SharedPreferencesUtils.remove(GOOGLE_OAUTH2_PATCH_THIRDTOKEN)
    }

    /**
     * 接到登录请求
     */
    fun oauth2Login(activity: Activity, oauth2Callback: (thirdUId: String?, thirdToken: String?, isCanceled: Boolean) -> Unit) {
        // A second call while one is pending is dropped, and its callback is never invoked.
        if (isLogging.get()) {
            MgLog.d("已经有一个进行中的登录请求")
            return
        }
        isLogging.set(true)
        // The delayed task below releases only the flag; callback and verifier stay set until
        // doOAuth2Callback runs.
        googleOAuth2Callback = oauth2Callback
        //重置标志，避免发起了登录请求没有回来
        RunnableHandler.postDelayed({ isLogging.set(false) }, 3000)

        val endAt = SharedPreferencesUtils.getLong(GOOGLE_OAUTH2_PATCH_EXP)
        // The cached pair is used only while its stored expiry is later than now.
        if (endAt - System.currentTimeMillis() > 0) {
            val thirdUId = SharedPreferencesUtils.getString(GOOGLE_OAUTH2_PATCH_THIRDUID)
            val thirdToken = SharedPreferencesUtils.getString(GOOGLE_OAUTH2_PATCH_THIRDTOKEN)
            if (!(TextUtils.isEmpty(thirdUId) || TextUtils.isEmpty(thirdToken))) {
                doOAuth2Callback(thirdUId, thirdToken)
                return
            }
        }

        // A fresh verifier per attempt, replacing any left from an unfinished one.
        codeVerifier = generateCodeVerifier()

        val googleOAuth2Url = buildOAuth2Url(activity, codeVerifier!!)
        MgLog.d("googleOAuth2Url:$googleOAuth2Url")

        // The custom action, limited to this app's package, selects the activity that opens the
        // URL.
        val intent = Intent()
        intent.setPackage(activity.packageName)
        intent.action = ACTION_GOOGLE_OAUTH2PATCH
        intent.putExtra("googleOAuth2Url", googleOAuth2Url)
        activity.startActivity(intent)
        // 0, 0 suppresses the transition animation.
        activity.overridePendingTransition(0, 0)
    }
}
