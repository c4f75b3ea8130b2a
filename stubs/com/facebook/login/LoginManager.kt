// Stand-in for Facebook Login (LoginManager, LoginResult): a login signs in one local account, with
// a stable user id and a fresh token, at once; no earlier grant is kept to retrieve.
package com.facebook.login

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.LoginStatusCallback
import java.util.UUID

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    fun retrieveLoginStatus(context: Context, callback: LoginStatusCallback) {
        callback.onFailure()
    }

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        this.callback = callback
    }

    /**
     * Permissions are ignored, and the login never cancels or fails.
     */
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) = logIn()

    fun logInWithReadPermissions(fragment: Fragment, permissions: Collection<String>) = logIn()

    fun logOut() {
        AccessToken.current = null
    }

    private fun logIn() {
        val token = AccessToken("local-fb-token-" + UUID.randomUUID(), "100000000000001")
        AccessToken.current = token
        callback?.onSuccess(LoginResult(token))
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

class LoginResult(val accessToken: AccessToken)
