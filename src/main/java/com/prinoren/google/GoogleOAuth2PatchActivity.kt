/*
 * Opens the authorization URL in a browser on the first resume and hands the redirect uri to
 * GoogleOAuth2Patch on a later resume. isAuthorizationStarted separates those phases, and isPaused
 * cancels a delayed handoff if the activity leaves the foreground again.
 */
package com.prinoren.google

import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.prinoren.browser.SDKBrowser
import com.prinoren.core.common.util.RunnableHandler

class GoogleOAuth2PatchActivity : AppCompatActivity() {

    private var isPaused = false //是否被暂停（前后台切换）
    private var isAuthorizationStarted: Boolean = false //是否已经开始授权了

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        //这里需要设置下，http重定向回来后相关数据为new出来的Intent对象中
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        if (isAuthorizationStarted) {
            // On a return with no data, the handoff waits briefly and passes whatever uri has
            // arrived; null is reported as a cancel.
            if (this.intent == null || this.intent.data == null) {
                //如果取到的uri为空，则延迟起来，防止来回切换很快时，uri还没回来。
                RunnableHandler.postDelayed({
                    if (!isPaused) {
                        GoogleOAuth2Patch.onGoogleOAuth2Callback(applicationContext, this.intent.data)
                        finish()
                    }
                }, 1000)
            } else {
                GoogleOAuth2Patch.onGoogleOAuth2Callback(applicationContext, this.intent.data)
                finish()
            }
            return
        }

        val googleOAuth2Url = this.intent.getStringExtra("googleOAuth2Url")
        // Finishing here calls back nothing.
        if (TextUtils.isEmpty(googleOAuth2Url)) {
            finish()
            return
        }
        SDKBrowser.openUrl(this, googleOAuth2Url!!)
        // Set after opening, so the resume after the browser takes the handoff branch.
        isAuthorizationStarted = true
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }
}
