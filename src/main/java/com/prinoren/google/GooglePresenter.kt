/*
 * Signs a player in with a Google account and reports the outcome as a ThirdAuthResult through
 * makeThirdAuthResult. reqAuth starts loginInternal, which reuses an unexpired last-signed-in
 * account, otherwise tries a silent sign-in, and otherwise launches the sign-in screen; that
 * screen's result comes back through onGameActivityResult or onActivityResult. Every Google path
 * ends in handleSignIn, which stores the account and forwards it to PlayGamesPresenter. Devices
 * without Google services go through GoogleOAuth2Patch instead. The sign-in client is built
 * lazily, then cached until undoAuth calls clean().
 */
package com.prinoren.google

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.prinoren.core.common.constant.AccountStatusCode
import com.prinoren.core.common.inf.IGameLifecycle
import com.prinoren.core.common.inf.IThirdAuthPresenter
import com.prinoren.core.common.inf.ThirdAuthResult
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.MgUtils
import com.prinoren.google.constant.GpConfig
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class GooglePresenter private constructor(
  override var needOpenIdsTurbo: Boolean = false,
  override var isCancelled: Boolean = false,
  override var authResult: ThirdAuthResult? = null,
) :
  IThirdAuthPresenter,
  IGameLifecycle {
  companion object {
    @JvmStatic
    val instance: GooglePresenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      GooglePresenter()
    }
  }
  
  /**
   * 仅仅用于Games 登录
   */
  private val gamesAppId by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    GpConfig.getGamesAppId()
  }
  /**
   * 用于移动服务登录
   */
  private val webClientId by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    GpConfig.getWebClientId()
  }
  
  @Volatile
  private var googleSignInClient: GoogleSignInClient? = null
  
  @Volatile
  private var googleSignInAccount: GoogleSignInAccount? = null
  
  
  private val gamesSignInAccount: GoogleSignInAccount?
    get() {
      // PlayGamesPresenter gets the account only when a games app id is configured; with an empty
      // id it gets null.
      return if (TextUtils.isEmpty(gamesAppId)) {
        null
      } else {
        googleSignInAccount
      }
    }
  
  override fun onGameActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    onActivityResult(activity, requestCode, resultCode, data)
  }
  
  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    // Results for other request codes are ignored, so every activity result can be routed here.
    if (requestCode == GpConfig.RC_SIGN_IN) {
      val task = GoogleSignIn.getSignedInAccountFromIntent(data)
      try {
        // getResult throws ApiException on failure, so both the success and failure branches end
        // in handleSignIn.
        this.handleSignIn(activity, task.getResult(ApiException::class.java), null)
      } catch (exception: ApiException) {
        exception.printStackTrace()
        // The ApiException status code indicates the detailed failure reason. Please
        // refer to the GoogleSignInStatusCodes class reference for more information.
        MgLog.e("signInResult:failed code=" + exception.statusCode + " reason:" + CommonStatusCodes.getStatusCodeString(exception.statusCode))
        this.handleSignIn(activity, null, exception)
      }
      
    }
  }
  
  private fun handleSignIn(activity: Activity, account: GoogleSignInAccount?, apiException: ApiException?) {
    // A null account is stored too, which clears any earlier account.
    this.googleSignInAccount = account
    PlayGamesPresenter.instance.setGamesSignInAccount(gamesSignInAccount)
    // A returned account without an id or id token still counts as a failure. The id token exists
    // only because the client requests it with webClientId.
    if (account == null || TextUtils.isEmpty(account.id) || TextUtils.isEmpty(account.idToken)) {
      MgLog.d("Gp登录失败")
      // Signs out and clears the cached client and account; the callback does nothing here.
      undoAuth(activity, null) { }
      
      var des: String? = AccountStatusCode.AUTHFAIL.des
      if (apiException != null && !TextUtils.isEmpty(apiException.message)) {
        des = apiException.message
        // If the message contains the status code followed by ':', the readable name for that code
        // is appended directly, with no separator.
        if (des!!.contains("${apiException.statusCode}" + ":")) {
          des += (CommonStatusCodes.getStatusCodeString(apiException.statusCode))
        }
      }
      // An account that came back but lacks an id or token has no exception, so it gets AUTHFAIL's
      // code.
      val errCode = if (apiException != null) apiException.statusCode else AccountStatusCode.AUTHFAIL.code
      makeThirdAuthResult(ThirdAuthResult(null, null, null, errCode, des))
    } else {
      MgLog.d("Gp登录成功,UserId:${account.id}")
      // The emptiness check above guarantees that both values are present here.
      val id = account.id!!
      val idToken = account.idToken!!
      makeThirdAuthResult(ThirdAuthResult(id, idToken))
    }
  }
  
  private fun clean() {
    PlayGamesPresenter.instance.clean()
    this.googleSignInClient = null
    this.googleSignInAccount = null
  }
  
  override suspend fun reqAuth(activity: Activity, fragment: Fragment?): ThirdAuthResult {
    this.loginInternal(activity)
    // loginInternal only starts asynchronous flows, and each of them delivers its result through
    // makeThirdAuthResult.
    return super.reqAuth(activity, fragment)
  }
  
  private fun loginInternal(activity: Activity) {
    if (MgUtils.isSupportGoogleServices(activity)){
      val lastSignedInAccount: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(activity)
      var hasLastAccount = false
      if (lastSignedInAccount != null) {
        if (!lastSignedInAccount.isExpired) {
          hasLastAccount = true
          handleSignIn(activity, lastSignedInAccount, null)
        } else {
          // 授权已过期，登出后重新授权
          undoAuth(activity, null) { this.loginInternal(activity) }
          return
        }
      }
      if (!hasLastAccount) { // 未成功授权。则默认操作
        // If silent sign-in fails, the interactive intent is launched with RC_SIGN_IN, the code
        // onActivityResult matches.
        getGoogleSignInClient(activity)!!.silentSignIn().addOnCompleteListener { task ->
          if (task.isSuccessful) {
            handleSignIn(activity, task.result, null)
          } else {
            val signInIntent = getGoogleSignInClient(activity)!!.signInIntent
            activity.startActivityForResult(signInIntent, GpConfig.RC_SIGN_IN)
          }
        }
      }
    } else { // 不支持Google服务时使用 OAuth2 登录
      // The callback passes thirdUId first and thirdToken second, the same order as userId and
      // accessToken in the ThirdAuthResult built below.
      GoogleOAuth2Patch.oauth2Login(activity) { thirdUId, thirdToken, isCanceled ->
        if (isCanceled) {
          // Cancellation and empty credentials get distinct status codes, so callers can tell them
          // apart.
          makeThirdAuthResult(ThirdAuthResult(null, null, null, AccountStatusCode.GOOGLE_OAUTH2_PATCH_CANCELED.code, AccountStatusCode.GOOGLE_OAUTH2_PATCH_CANCELED.des))
        } else {
          if (TextUtils.isEmpty(thirdUId) || TextUtils.isEmpty(thirdToken)) {
            makeThirdAuthResult(ThirdAuthResult(null, null, null, AccountStatusCode.GOOGLE_OAUTH2_PATCH_FAILED.code, AccountStatusCode.GOOGLE_OAUTH2_PATCH_FAILED.des))
          } else {
            makeThirdAuthResult(ThirdAuthResult(thirdUId, thirdToken))
          }
        }
      }
    }
  }
  
  override fun undoAuth(activity: Activity, fragment: Fragment?, callback: (() -> Unit)?) {
    MgLog.d("执行GP登出")
    // Logout covers both the OAuth2 path and the Google client. getGoogleSignInClient may build a
    // client just to revoke access and sign out.
    GoogleOAuth2Patch.oauth2Logout()
    getGoogleSignInClient(activity)?.revokeAccess()?.addOnCompleteListener(activity) {
    }
    getGoogleSignInClient(activity)?.signOut()
    // The callback runs before clean(), while the client and account are still set.
    callback?.invoke()
    clean()
  }
  
  private fun getGoogleSignInClient(activity: Activity): GoogleSignInClient? {
    if (googleSignInClient == null) {
      // A configured games app id switches to the games sign-in defaults;
      // requestIdToken(webClientId) is added in both cases.
      val signInOptions = if (TextUtils.isEmpty(gamesAppId)) {
        GoogleSignInOptions.DEFAULT_SIGN_IN
      } else {
        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN
      }
      val gso = GoogleSignInOptions.Builder(signInOptions)
        .requestEmail().requestId()
        .requestIdToken(webClientId)
        .build()
      // The built client is kept until clean() nulls it, so later calls reuse it.
      googleSignInClient = GoogleSignIn.getClient(activity, gso)
    }
    return googleSignInClient
  }
}
