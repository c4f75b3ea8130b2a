/*
 * Connects the game framework's auth, share, analytics and lifecycle interfaces to the Facebook
 * Android SDK through one lazily created instance. reqAuth uses the current token if it is active;
 * otherwise it asks LoginManager for an earlier login, and falls back to an interactive
 * public_profile login. Each token that arrives goes through onObtainedAccessToken. That method
 * either reports the user id and token, or, when needOpenIdsTurbo is set, first pages through
 * /me/ids_for_business and adds the collected ids. Login and share dialogs both report through one
 * shared CallbackManager, so activity results must be forwarded to onActivityResult or
 * onGameActivityResult for any of those callbacks to fire. onApplicationCreate initialises the
 * SDK.
 */
package com.prinoren.facebook

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.LoginStatusCallback
import com.facebook.appevents.AppEventsLogger
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.Sharer
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.prinoren.core.common.constant.AccountStatusCode
import com.prinoren.core.common.inf.IGameLifecycle
import com.prinoren.core.common.inf.ILogEventPresenter
import com.prinoren.core.common.inf.ISharePresenter
import com.prinoren.core.common.inf.IThirdAuthPresenter
import com.prinoren.core.common.inf.ThirdAuthResult
import com.prinoren.core.common.share.ShareObject
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.common.util.ScreenUtil
import com.prinoren.core.widget.MgToast
import java.util.Comparator
import java.util.TreeMap
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

/**
 * The constructor is private, so the companion instance is the only object; the listener classes
 * below write results and the cancel flag back into it.
 */
class FacebookPresenter private constructor(
    override var needOpenIdsTurbo: Boolean = false, override var isCancelled: Boolean = false,
    override var authResult: ThirdAuthResult? = null
) :
    IThirdAuthPresenter, ISharePresenter, ILogEventPresenter, IGameLifecycle {

    companion object {
        /**
         * A synchronized lazy delegate creates the instance once, on first access from any thread.
         */
        @JvmStatic
        val instance: FacebookPresenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FacebookPresenter() }
    }

    /**
     * Both share paths pass this request code when they register their dialog callback.
     */
    private val shareRequestCode: Int by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        2
    }
    /**
     * Login callbacks and every ShareDialog register on this one manager, so it is the only place
     * activity results need to reach.
     */
    private val callbackManager: CallbackManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        CallbackManager.Factory.create()
    }

    override fun onApplicationCreate(application: Application) {
        FacebookSdk.sdkInitialize(application)
    }

    override fun onGameActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // The game lifecycle hook and the auth interface hook lead to the same forwarding.
        onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // The manager dispatches the result to whichever login or share callback matches the
        // request code.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun logEvent(
        context: Context,
        eventName: String,
        eventToken: String?,
        extendParams: Map<String, String>?
    ) {
        val params = Bundle()
        // A null map just leaves the bundle empty; every value is stored as a string.
        extendParams?.forEach { (k, v) -> params.putString(k, v) }
        AppEventsLogger.newLogger(context).logEvent(eventName, params)
    }

    override fun logPurchase(
        context: Context,
        eventName: String,
        orderId: String,
        valToSum: Double,
        currency: String,
        extendParams: Map<String, String>?
    ) {
        val params = Bundle()
        extendParams?.forEach { (k, v) -> params.putString(k, v) }
        // These keys are written after the extras, so they overwrite extras with the same name;
        // for example, an extra "amount" of "5" is replaced by the double valToSum.
        params.putString("orderId", orderId)
        params.putDouble("amount", valToSum)
        params.putString("currency", currency)
        AppEventsLogger.newLogger(context).logEvent(eventName, params)
    }

    /**
     * If the dialog can show link content but activity is null, no dialog is shown and no callback
     * is invoked.
     */
    private fun shareUrl(
        activity: Activity?, shareObject: ShareObject, successCallback: (() -> Unit)?,
        cancelCallback: (() -> Unit)?, failCallback: ((msg: String) -> Unit)?
    ) {
        MgLog.d("分享链接url：${shareObject.shareUrl}")
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            val shareLinkContentBuilder =
                ShareLinkContent.Builder().setContentUrl(Uri.parse(shareObject.shareUrl))
            if (shareObject.title != null) {
                // The title becomes a hashtag with a leading '#'; for example, the title "Game"
                // becomes "#Game".
                shareLinkContentBuilder.setShareHashtag(
                    ShareHashtag.Builder().setHashtag("#${shareObject.title}").build()
                )
            }
            if (shareObject.des != null) {
                // The description is attached as the quote text shown with the link.
                shareLinkContentBuilder.setQuote(shareObject.des.toString())
            }
            val shareLinkContent = shareLinkContentBuilder.build()
            activity?.let {
                val shareDialog = ShareDialog(it)
                // Each share gets a new dialog with its own callback on the shared manager, so the
                // callbacks close over this call's lambdas.
                shareDialog.registerCallback(
                    callbackManager,
                    object : FacebookCallback<Sharer.Result> {
                        override fun onSuccess(result: Sharer.Result) {
                            MgLog.d("Facebook分享成功")
                            successCallback?.invoke()
                        }

                        override fun onCancel() {
                            MgLog.d("Facebook分享取消")
                            cancelCallback?.invoke()
                        }

                        override fun onError(error: FacebookException) {
                            MgLog.e("Facebook分享异常:${error.localizedMessage}")
                            failCallback?.invoke(error.localizedMessage ?: "Share error!")
                        }

                    }, shareRequestCode
                )
                shareDialog.show(shareLinkContent)
            }
        } else {
            // When the link dialog cannot show, a tip string is looked up by resource name, shown
            // as a toast and passed to failCallback, so the caller still receives a failure.
            val needClientTip = ResourceUtil.findStringByName(activity!!, "tips_fb_share_needfbclient")
            MgToast.showLongTimeToast(activity, needClientTip)
            failCallback?.invoke(needClientTip)
        }
    }

    private fun shareImage(
        activity: Activity, shareObject: ShareObject, successCallback: (() -> Unit)?,
        cancelCallback: (() -> Unit)?, failCallback: ((msg: String) -> Unit)?
    ) {
        MgLog.d("分享图片path：${shareObject.imgPath}")
        if (ShareDialog.canShow(SharePhotoContent::class.java)) {
            // imgPath must be non-null here; the screen width from the application context is
            // passed along with the path.
            val img = ResourceUtil.decodeBitmap(
                shareObject.imgPath!!,
                ScreenUtil.getInstance(ContextUtil.getApplicationContext()).screenWidth
            )
            // A null bitmap leads to a toast and failCallback, with no dialog opened.
            if (img != null) {
                val sharePhoto = SharePhoto.Builder().setBitmap(img).build()
                val sharePhotoContentBuilder = SharePhotoContent.Builder().addPhoto(sharePhoto)
                // As with links, a non-null title becomes a '#'-prefixed hashtag; photo content
                // gets no quote.
                if (shareObject.title != null) {
                    sharePhotoContentBuilder.setShareHashtag(
                        ShareHashtag.Builder().setHashtag("#${shareObject.title}").build()
                    )
                }
                val shareDialog = ShareDialog(activity)
                shareDialog.registerCallback(
                    callbackManager,
                    object : FacebookCallback<Sharer.Result> {
                        override fun onSuccess(result: Sharer.Result) {
                            MgLog.d("Facebook分享成功")
                            successCallback?.invoke()
                        }

                        override fun onCancel() {
                            MgLog.d("Facebook分享取消")
                            cancelCallback?.invoke()
                        }

                        override fun onError(error: FacebookException) {
                            MgLog.e("Facebook分享异常:${error.localizedMessage}")
                            failCallback?.invoke(error.localizedMessage ?: "Share error!")
                        }

                    }, shareRequestCode
                )
                shareDialog.show(sharePhotoContentBuilder.build())
            } else {
                MgLog.e("读取图片失败")
                MgToast.showLongTimeToast(activity, "Failed to read photo!")
                failCallback?.invoke("Failed to read photo!")
            }
        } else {
            val needClientTip = ResourceUtil.findStringByName(activity, "tips_fb_share_needfbclient")
            MgToast.showLongTimeToast(activity, needClientTip)
            failCallback?.invoke(needClientTip)
        }
    }

    private fun retrieveLoginStatus(activity: Activity, fragment: Fragment?) {
        // The lookup runs on the UI thread; its callback either continues with the found token or
        // falls back to logIn.
        RunnableHandler.runOnUiThread {
            LoginManager.getInstance()
                .retrieveLoginStatus(activity, RetrieveLoginStatusCallback(activity, fragment, this))
        }
    }

    private fun logIn(activity: Activity, fragment: Fragment?) {
        RunnableHandler.runOnUiThread {
            // The login callback is registered again on every login attempt, so it carries this
            // attempt's activity and fragment.
            LoginManager.getInstance().registerCallback(
                callbackManager,
                LogInFacebookCallback(activity, fragment, this)
            )
            //读取用户的公开信息，这里是Public信息
            val permissions = listOf("public_profile")
            // With a fragment, the login is started from the fragment; otherwise it is started
            // from the activity.
            if (fragment == null) {
                LoginManager.getInstance().logInWithReadPermissions(activity, permissions)
            } else {
                LoginManager.getInstance().logInWithReadPermissions(fragment, permissions)
            }
        }
    }

    override suspend fun reqAuth(activity: Activity, fragment: Fragment?): ThirdAuthResult {
        // The check is only scheduled here, and the auth flow reports its outcome through
        // makeThirdAuthResult; the returned value comes from the interface's default reqAuth.
        RunnableHandler.runOnUiThread {
            // An active current token skips the stored-login lookup and the login screen entirely.
            if (AccessToken.isCurrentAccessTokenActive() && AccessToken.getCurrentAccessToken() != null) {
                onObtainedAccessToken(AccessToken.getCurrentAccessToken()!!, activity, fragment)
            } else {
                retrieveLoginStatus(activity, fragment)
            }
        }
        return super.reqAuth(activity, fragment)
    }

    private fun onObtainedAccessToken(
        accessToken: AccessToken,
        activity: Activity,
        fragment: Fragment?
    ) {
        RunnableHandler.runOnUiThread {
            // An expired token logs the user out first, then reports AUTHFAIL with its code and
            // description.
            if (accessToken.isExpired) {
                MgLog.d("FB授权失败！")
                undoAuth(activity, fragment, null)
                makeThirdAuthResult(
                    ThirdAuthResult(
                        errCode = AccountStatusCode.AUTHFAIL.code,
                        msg = AccountStatusCode.AUTHFAIL.des
                    )
                )
            } else {
                MgLog.d("FB登录成功,UserId:${accessToken.userId}")
                // When needOpenIdsTurbo is set, the result waits until every page of business ids
                // has been collected.
                if (needOpenIdsTurbo) {
                    getIds(accessToken, null, ObtainedIdsListener(accessToken, this))
                } else {
                    makeThirdAuthResult(
                        ThirdAuthResult(
                            accessToken.userId,
                            accessToken.token
                        )
                    )
                }
            }
        }
    }

    /**
     * Fetches one page of ids; if there is a next page, it calls itself with that page's cursor
     * and wraps the listener, so the pages are merged as the recursion unwinds.
     */
    private fun getIds(accessToken: AccessToken, after: String? = null, getIdsListener: GetIdsListener) {
        RunnableHandler.runOnUiThread {
            val request = GraphRequest.newMeRequest(accessToken)
            { jsonObject, response ->
                val idsSortTreeMap = IdsSortTreeMap.new_()
                try {
                    jsonObject?.let {
                        val dataArray = it.optJSONArray("data")
                        dataArray?.let {
                            for (i in 0 until it.length()) {
                                val entry = it[i] as JSONObject
                                // Each entry's "id" becomes a key, and the "id" of its "app"
                                // object becomes the value; an entry with no "app" object throws,
                                // and the catch below delivers what was collected.
                                idsSortTreeMap.put(
                                    entry.optString("id"),
                                    entry.optJSONObject("app").optString("id")
                                )
                            }
                        }
                        val pagingObj = it.optJSONObject("paging")
                        pagingObj?.let {
                            // The next page is requested only when "next" is non-empty and an
                            // "after" cursor exists; for example, page 1 with cursor "X" leads to
                            // a request with after=X, and a page with no "next" delivers at once.
                            if (!TextUtils.isEmpty(it.optString("next"))) {
                                val cursors = it.optJSONObject("cursors")
                                if (cursors == null || TextUtils.isEmpty(cursors.optString("after"))) {
                                    getIdsListener.onGet(idsSortTreeMap)
                                } else {
                                    getIds(accessToken, cursors.optString("after"), GraphIdsListener(idsSortTreeMap, getIdsListener))
                                }
                            } else {
                                getIdsListener.onGet(idsSortTreeMap)
                            }
                        }?: getIdsListener.onGet(idsSortTreeMap)
                    }?: getIdsListener.onGet(idsSortTreeMap)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    getIdsListener.onGet(idsSortTreeMap)
                }
            }
            val parameters = Bundle()
            // The first page is requested without an "after" parameter.
            if (!TextUtils.isEmpty(after)) {
                parameters.putString("after", after)
            }
            request.graphPath = "/me/ids_for_business"
            request.parameters = parameters
            request.executeAsync()
        }
    }

    override fun undoAuth(activity: Activity, fragment: Fragment?, callback: (() -> Unit)?) {
        // Logs out of the SDK before invoking the optional callback.
        LoginManager.getInstance().logOut()
        callback?.invoke()
    }

    override fun share(
        shareObject: ShareObject, activity: Activity, successCallback: (() -> Unit)?,
        cancelCallback: (() -> Unit)?, failCallback: ((msg: String) -> Unit)?
    ) {
        val shareUrl = shareObject.shareUrl
        val imgPath = shareObject.imgPath
        // A non-empty share URL takes priority over an image path; if both are empty, no callback
        // is invoked.
        if (!TextUtils.isEmpty(shareUrl)) {
            shareUrl(activity, shareObject, successCallback, cancelCallback, failCallback)
        } else if (!TextUtils.isEmpty(imgPath)) {
            shareImage(activity, shareObject, successCallback, cancelCallback, failCallback)
        }
    }

    /**
     * Receives the result of retrieveLoginStatus and ends in either onObtainedAccessToken or an
     * interactive login.
     */
    private class RetrieveLoginStatusCallback(
        private val activity: Activity, private val fragment: Fragment?,
        private val facebookPresenter: FacebookPresenter
    ) : LoginStatusCallback {
        override fun onCompleted(accessToken: AccessToken) {
            facebookPresenter.onObtainedAccessToken(accessToken, activity, fragment)
        }

        override fun onError(exception: Exception) {
            // An error during the lookup also falls back to interactive login instead of reporting
            // a failure.
            MgLog.d("FB获取曾经授权Token失败")
            facebookPresenter.logIn(activity, fragment)
        }

        //没有可用的曾经授权Token时发起登录
        override fun onFailure() {
            facebookPresenter.logIn(activity, fragment)
        }
    }

    /**
     * Handles the interactive login result registered in logIn.
     */
    private class LogInFacebookCallback(
        private val activity: Activity, private val fragment: Fragment?,
        private val facebookPresenter: FacebookPresenter
    ) : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            facebookPresenter.onObtainedAccessToken(result.accessToken, activity, fragment)
        }

        override fun onCancel() {
            MgLog.d("FB登录授权取消")
            // A cancelled login only sets the flag and does not call makeThirdAuthResult.
            facebookPresenter.isCancelled = true
        }

        override fun onError(error: FacebookException) {
            MgLog.e("FB登录授权异常:${error.localizedMessage}")
            // A login error is reported as AUTHFAIL, the same result as an expired token.
            facebookPresenter.makeThirdAuthResult(
                ThirdAuthResult(
                    errCode = AccountStatusCode.AUTHFAIL.code,
                    msg = AccountStatusCode.AUTHFAIL.des
                )
            )
        }
    }

    /**
     * The last listener in the chain turns the merged id map into a JSON string, placed next to
     * the user id and token.
     */
    private class ObtainedIdsListener(private val accessToken: AccessToken, private val facebookPresenter: FacebookPresenter): GetIdsListener {
        override fun onGet(ids: IdsSortTreeMap) {
            facebookPresenter.makeThirdAuthResult(
                ThirdAuthResult(
                    userId = accessToken.userId,
                    idsMapJsonStr = JSONObject(ids).toString(),
                    accessToken = accessToken.token
                )
            )
        }

    }

    private class GraphIdsListener(
        private val idsSortTreeMap: IdsSortTreeMap,
        private val userIdsListener: GetIdsListener
    ) : GetIdsListener {
        override fun onGet(ids: IdsSortTreeMap) {
            // Merges the ids from the later pages into this page's map, then passes the combined
            // map one step up the chain.
            this.idsSortTreeMap.putAll(ids)
            userIdsListener.onGet(this.idsSortTreeMap)
        }
    }

    /**
     * ids按数值降序排列，无法解析为数字时按字符串降序排列
     */
    class IdsSortTreeMap(comparator: Comparator<in String>) :
        TreeMap<String, String>(comparator) {
        companion object {
            fun new_(): IdsSortTreeMap {
                // Keys are sorted as longs in descending order, so "10" comes before "9"; if
                // either key fails to parse, they are compared as strings in descending order.
                // Keys with equal numeric values, such as "01" and "1", compare as equal and count
                // as the same key.
                return IdsSortTreeMap(java.util.Comparator<String> { o1, o2 ->
                    try {
                        java.lang.Long.parseLong(o2).compareTo(o1.toLong())
                    } catch (e: Throwable) {
                        o2.compareTo(o1)
                    }
                })
            }
        }
    }

    /**
     * Callback that receives the finished id map for one page chain.
     */
    interface GetIdsListener {
        fun onGet(ids: IdsSortTreeMap)
    }
}
