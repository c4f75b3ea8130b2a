/*
 * Validates a phone number typed on the bind-phone page and sends it to the server. initView hooks
 * the back and bind buttons and binds the phone field two-way, so bindPhone reads the typed value
 * from the page data's live data. An empty number, or one that does not fully match the
 * phone_regex string resource, shows a tip and stops before any request. Otherwise the request
 * runs under a loading overlay, and success copies the number into the cached login result and the
 * user centre before leaving the page.
 */
package com.prinoren.ui.presenter.impl

import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.widget.MgXLoading
import com.prinoren.task.CommonDataDepot
import com.prinoren.task.UserTaskPresenter
import com.prinoren.ui.R
import com.prinoren.ui.SdkUiActivity
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.BindPhoneFragment
import com.prinoren.ui.fragment.bindText
import com.prinoren.ui.model.BindPhonePageData
import com.prinoren.ui.presenter.IBindPhonePresenter

class BindPhonePresenter(
    override val sdkUiViewModel: SdkUiViewModel,
    override val bindPhonePageData: BindPhonePageData
) : IBindPhonePresenter {

    /**
     * Compiled once, on first use, from the phone_regex string resource rather than when the
     * presenter is built.
     */
    private val phoneRegex by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Regex(ResourceUtil.findStringByName("phone_regex"))
    }

    override fun initView(bindPhoneFragment: BindPhoneFragment) {
        bindPhoneFragment.findView(R.id.back)?.setOnClickListener { sdkUiViewModel.onBackPressed() }
        bindPhoneFragment.bindText(R.id.phone, bindPhonePageData.phone)
        bindPhoneFragment.findView(R.id.bind_phone)?.setOnClickListener { bindPhone() }
    }

    override fun bindPhone() {
        val phone = bindPhonePageData.phone.value
        if (phone.isNullOrEmpty()) {
            Forms.tip("tips_phone_empty")
            return
        }
        if (!phoneRegex.matches(phone)) {
            Forms.tip("tips_phone_mismatch")
            return
        }
        RunnableHandler.runWithCoroutine(start = {
            MgXLoading.showLoading()
        }, block = {
            UserTaskPresenter.bindPhone(phone)
        }, callback = {
            MgXLoading.hideLoading()
            if (it.res.isSuccess) {
                // The user centre shows the bound number at once
                CommonDataDepot.loginResultLiveData.value?.phone = phone
                sdkUiViewModel.userCenterPresenter.userCenterPageData.phone.postValue(phone)
                Forms.tip("tips_phone_bound")
                // Not through onBackPressed, which would only hide the loading still closing
                SdkUiActivity.sdkUiActivity?.supportFragmentManager?.popBackStack()
            } else {
                // Nothing is popped on failure, so the page stays open with the entered number for
                // another try.
                Forms.fail(it.res)
            }
        })
    }
}
