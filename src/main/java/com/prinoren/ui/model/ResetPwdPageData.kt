package com.prinoren.ui.model

import androidx.lifecycle.MutableLiveData

class ResetPwdPageData {
    // Set by the find-password page once the e-mail code is accepted
    var email: String = ""
    /**
     * This comes from the find-password answer and is sent with the new password.
     */
    var resetPassToken: String = ""
    val pwd = MutableLiveData<String>()
    val pwdAgain = MutableLiveData<String>()
}
