/*
 * Observable old, new and repeated passwords written by the change-password page's fields.
 */
package com.prinoren.ui.model

import androidx.lifecycle.MutableLiveData

class ChangePwdPageData {
    val oldPwd = MutableLiveData<String>()
    val pwd = MutableLiveData<String>()
    val pwdAgain = MutableLiveData<String>()
}
