package com.prinoren.ui.model

import androidx.lifecycle.MutableLiveData

/**
 * email and pwd are shown one way: the presenter writes them, and bindText shows them.
 */
class PtLoginPageData {
    val email = MutableLiveData<String>()
    val pwd = MutableLiveData<String>()
    val lastLoginEmail = MutableLiveData<String>()
    // The saved password, already hashed
    val lastLoginPwd = MutableLiveData<String>()
    val lastLoginPwdLength = MutableLiveData<Int>()
    // Shown in the password field in place of the saved password
    var lastLoginPwdPlaceholder: String = ""
}
