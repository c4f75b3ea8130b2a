/*
 * initView binds the e-mail and code fields two-way and hooks the send-code and next buttons, so
 * both actions read the live data the fields write. findPwd checks the e-mail, then the code,
 * before any request, and sends both under a loading overlay. On success it writes the e-mail and
 * the returned token into the reset presenter's page data and only then shows the reset page, so
 * that page opens with them already set. On failure it shows the server's message and stays here.
 */
package com.prinoren.ui.presenter.impl

import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.widget.MgXLoading
import com.prinoren.task.UserTaskPresenter
import com.prinoren.ui.R
import com.prinoren.ui.SdkUiActivity
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.constant.EmailCodeType
import com.prinoren.ui.fragment.FindPwdFragment
import com.prinoren.ui.fragment.bindText
import com.prinoren.ui.model.FindPwdPageData
import com.prinoren.ui.presenter.IFindPwdPresenter

/**
 * The e-mail code proves the address; the server answers it with the token that the reset page
 * sends with the new password.
 */
class FindPwdPresenter(
    override val sdkUiViewModel: SdkUiViewModel,
    override val findPwdPageData: FindPwdPageData
) : IFindPwdPresenter {

    override fun initView(findPwdFragment: FindPwdFragment) {
        findPwdFragment.findView(R.id.back)?.setOnClickListener { sdkUiViewModel.onBackPressed() }
        findPwdFragment.bindText(R.id.email, findPwdPageData.email)
        findPwdFragment.bindText(R.id.code, findPwdPageData.code)
        findPwdFragment.findView(R.id.send_code)?.setOnClickListener { sendEmailCode() }
        findPwdFragment.findView(R.id.next)?.setOnClickListener { findPwd() }
    }

    override fun sendEmailCode() {
        Forms.sendEmailCode(findPwdPageData.email.value, EmailCodeType.FINDPWD)
    }

    override fun findPwd() {
        val email = findPwdPageData.email.value
        val code = findPwdPageData.code.value
        // The e-mail is checked first, so an empty or malformed address is reported before any
        // problem with the code.
        if (!Forms.checkEmail(email) || !Forms.checkCode(code)) {
            return
        }
        RunnableHandler.runWithCoroutine(start = {
            MgXLoading.showLoading()
        }, block = {
            UserTaskPresenter.forgotPwd(email!!, code!!)
        }, callback = {
            MgXLoading.hideLoading()
            if (it.res.isSuccess) {
                // The !! holds here because checkEmail has already rejected null and empty values.
                sdkUiViewModel.resetPwdPresenter.resetPwdPageData.email = email!!
                sdkUiViewModel.resetPwdPresenter.resetPwdPageData.resetPassToken = it.resetPassToken
                // Expects SdkUiActivity.sdkUiActivity to be set; the reset page is chosen by its
                // tag string.
                sdkUiViewModel.showFragment(SdkUiActivity.sdkUiActivity!!, "TAG_PAGE_RESETPWD")
            } else {
                Forms.fail(it.res)
            }
        })
    }
}
