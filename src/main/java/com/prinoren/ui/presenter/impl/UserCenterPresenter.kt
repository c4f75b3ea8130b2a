/*
 * Fills the user-center page from the current login result and wires its buttons. initView copies
 * platform UId, e-mail and phone into the page's LiveData and binds each one to a TextView through
 * show. It then shows either the change-password entry or the bind-e-mail entry, depending on
 * whether an e-mail exists. The remaining buttons go back, log out, or open other pages through
 * the view model by tag, using open.
 */
package com.prinoren.ui.presenter.impl

import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.task.CommonDataDepot
import com.prinoren.ui.R
import com.prinoren.ui.SdkUiActivity
import com.prinoren.ui.SdkUiPresenter
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.UserCenterFragment
import com.prinoren.ui.model.UserCenterPageData
import com.prinoren.ui.presenter.IUserCenterPresenter

/**
 * The logged-in account and the pages that change it.
 */
class UserCenterPresenter(
    override val sdkUiViewModel: SdkUiViewModel,
    override val userCenterPageData: UserCenterPageData
) : IUserCenterPresenter {

    override fun initView(userCenterFragment: UserCenterFragment) {
        // The login result is read once here, so a later result does not reach the page unless
        // initView runs again. A null result leaves all three fields empty, and show then displays
        // the unbound text for each of them.
        val user = CommonDataDepot.loginResultLiveData.value
        userCenterPageData.platformUId.value = user?.platformUId ?: ""
        userCenterPageData.email.value = user?.email ?: ""
        userCenterPageData.phone.value = user?.phone ?: ""
        show(userCenterFragment, R.id.platformUId, "userCenter_platformUId", userCenterPageData.platformUId)
        show(userCenterFragment, R.id.email, "userCenter_email", userCenterPageData.email)
        show(userCenterFragment, R.id.phone, "userCenter_phone", userCenterPageData.phone)

        userCenterFragment.findView(R.id.back)?.setOnClickListener { sdkUiViewModel.onBackPressed() }
        // An account with an e-mail has a password to change; one without can bind an e-mail
        val hasEmail = !user?.email.isNullOrEmpty()
        // With no user, user?.email is null and isNullOrEmpty is true, so hasEmail is false and
        // only the bind-e-mail entry is visible.
        userCenterFragment.findView(R.id.to_change_pwd)?.apply {
            isVisible = hasEmail
            setOnClickListener { open("TAG_PAGE_CHANGEPWD") }
        }
        userCenterFragment.findView(R.id.to_bind_pt)?.apply {
            isVisible = !hasEmail
            setOnClickListener { open("TAG_PAGE_BINDPT") }
        }
        userCenterFragment.findView(R.id.to_bind_phone)?.setOnClickListener { open("TAG_PAGE_BINDPHONE") }
        userCenterFragment.findView(R.id.to_cs_center)?.setOnClickListener { open("TAG_PAGE_CSCENTER") }
        userCenterFragment.findView(R.id.logout)?.setOnClickListener { logout() }
    }

    private fun show(fragment: UserCenterFragment, id: Int, format: String, data: MutableLiveData<String>) {
        // The fragment is the lifecycle owner, so the value already set in initView is delivered
        // once the fragment is active, and the observer is dropped when the fragment is destroyed.
        // An empty value is swapped for the unbound string before formatting: an empty phone shows
        // the userCenter_phone text filled with the unbound text.
        data.observe(fragment, Observer {
            fragment.findViewById<TextView>(id)?.text = String.format(
                ResourceUtil.findStringByName(format),
                it.ifEmpty { ResourceUtil.findStringByName("userCenter_unbound") })
        })
    }

    private fun open(tag: String) {
        // Because of the !!, the click throws if no SdkUiActivity is held at that moment.
        sdkUiViewModel.showFragment(SdkUiActivity.sdkUiActivity!!, tag)
    }

    override fun logout() {
        // The SDK UI closes before logout starts. With no logoutCallback set, an empty lambda is
        // passed, so logout always receives a callback.
        SdkUiPresenter.instance.closeSdkUi()
        SdkUiPresenter.instance.logout(SdkUiPresenter.instance.logoutCallback ?: {})
    }
}
