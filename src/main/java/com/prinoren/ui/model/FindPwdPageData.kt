/*
 * Observable e-mail and code that the find-password page's fields write into.
 */
package com.prinoren.ui.model

import androidx.lifecycle.MutableLiveData

class FindPwdPageData {
    val email = MutableLiveData<String>()
    val code = MutableLiveData<String>()
}
