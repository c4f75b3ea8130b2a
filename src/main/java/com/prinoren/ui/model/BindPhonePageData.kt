package com.prinoren.ui.model

import androidx.lifecycle.MutableLiveData

class BindPhonePageData {
    val areaCode = MutableLiveData<String>()
    val phone = MutableLiveData<String>()
}
