package com.prinoren.ui.model

import androidx.lifecycle.MutableLiveData

/**
 * The bind page's fields, kept in step with their views by bindText.
 */
class BindPtPageData {
    // Opened from a payment: the SDK UI closes once binding ends
    var isFromPayment: Boolean = false
    val email = MutableLiveData<String>()
    val code = MutableLiveData<String>()
    val pwd = MutableLiveData<String>()
    val pwdAgain = MutableLiveData<String>()
}
