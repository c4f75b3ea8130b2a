/*
 * Observable phone number that the bind-phone page's field writes into.
 */
package com.prinoren.ui.model

import androidx.lifecycle.MutableLiveData

class BindPhonePageData {
    val phone = MutableLiveData<String>()
}
