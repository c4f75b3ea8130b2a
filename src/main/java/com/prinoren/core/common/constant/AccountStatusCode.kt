/*
 * Account error codes, each paired with a message; fromStatusCode scans every constant in order
 * and returns NULL (-1) when no code matches.
 */
package com.prinoren.core.common.constant

enum class AccountStatusCode (val code:Int,
        val des:String){

    AUTHFAIL(10101,"Authorization failure!"),
    GOOGLE_OAUTH2_PATCH_FAILED(10102,"Google OAuth2 failed!"),
    GOOGLE_OAUTH2_PATCH_CANCELED(10103,"Google OAuth2 canceled!"),
    NULL(-1,"Initialization state");

    companion object {
        @JvmStatic
        fun fromStatusCode(code: Int): AccountStatusCode {
            AccountStatusCode.values().forEach {
                if (it.code == code) {
                    return it
                }
            }
            return NULL
        }
    }
}
