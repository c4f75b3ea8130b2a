/*
 * Observable e-mail, code, password and repeated password; the register presenter binds each
 * two-way.
 */
package com.prinoren.ui.model

import androidx.lifecycle.MutableLiveData

class PtRegisterPageData {
    val email = MutableLiveData<String>()
    val code = MutableLiveData<String>()
    val pwd = MutableLiveData<String>()
    val pwdAgain = MutableLiveData<String>()
}
