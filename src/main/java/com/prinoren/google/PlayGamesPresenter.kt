/*
 * Holds the Play Games sign-in account in one lazily built, process-wide instance.
 * setGamesSignInAccount stores the account and clean drops it.
 */
package com.prinoren.google

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/**
 * Play Games 的登录账号：由 GooglePresenter 在登录后设置，登出时清除
 */
class PlayGamesPresenter private constructor() {
    companion object {
        @JvmStatic
        val instance: PlayGamesPresenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PlayGamesPresenter() }
    }

    /**
     * Volatile, so a write from any thread is visible to the other threads.
     */
    @Volatile
    private var gamesSignInAccount: GoogleSignInAccount? = null

    fun setGamesSignInAccount(account: GoogleSignInAccount?) {
        gamesSignInAccount = account
    }

    fun clean() {
        gamesSignInAccount = null
    }
}
