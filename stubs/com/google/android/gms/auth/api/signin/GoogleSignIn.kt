// Stand-in for Google sign-in (GoogleSignIn, its account, client and options): it signs in one
// local account with a stable id and a fresh id token, silently or from the sign-in result.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Task
import java.util.UUID

object GoogleSignIn {
    private var account: GoogleSignInAccount? = null

    @JvmStatic
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = account

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()

    /** A result with data signs the local account in; none is the user's cancel. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> =
        if (data == null) Task(null, ApiException(CommonStatusCodes.CANCELED)) else Task(signIn())

    internal fun signIn() =
        GoogleSignInAccount("local-google-user", "local-id-token-" + UUID.randomUUID()).also { account = it }

    internal fun signOut(): Task<Unit> {
        account = null
        return Task(Unit)
    }
}

class GoogleSignInAccount(val id: String?, val idToken: String?) {
    val isExpired: Boolean
        get() = false
}

class GoogleSignInClient {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.SIGN_IN")

    /**
     * This succeeds even with no earlier sign-in. Google's fails with SIGN_IN_REQUIRED in that
     * case.
     */
    fun silentSignIn(): Task<GoogleSignInAccount> = Task(GoogleSignIn.signIn())

    fun signOut() = GoogleSignIn.signOut()

    fun revokeAccess() = GoogleSignIn.signOut()
}

class GoogleSignInOptions {
    class Builder(options: GoogleSignInOptions) {
        fun requestEmail() = this
        fun requestId() = this
        fun requestIdToken(serverClientId: String?) = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions()

        @JvmField
        val DEFAULT_GAMES_SIGN_IN = GoogleSignInOptions()
    }
}
