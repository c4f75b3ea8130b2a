package com.prinoren.ui.model

import androidx.lifecycle.MutableLiveData

/**
 * What the user centre shows of the logged-in account; other pages post changes here.
 */
class UserCenterPageData {
    val platformUId = MutableLiveData<String>()
    val email = MutableLiveData<String>()
    /**
     * BindPhonePresenter posts a newly bound number here.
     */
    val phone = MutableLiveData<String>()
}
