/*
 * initView records from the fragment's arguments whether the page came from a payment, binds the
 * e-mail, code and two password fields two-way, and hooks the send-code and bind buttons. Both
 * actions then read the live data those fields write. bindPt runs the shared Forms checks in order
 * (e-mail, then code, then the new password pair) and stops at the first that fails, so only one
 * tip shows. A passing form is sent under a loading overlay.
 */
package com.prinoren.ui.presenter.impl

import com.prinoren.core.common.constant.PlatformDef
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.widget.MgXLoading
import com.prinoren.task.UserTaskPresenter
import com.prinoren.ui.R
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.constant.EmailCodeType
import com.prinoren.ui.fragment.BindPtFragment
import com.prinoren.ui.fragment.bindText
import com.prinoren.ui.model.BindPtPageData
import com.prinoren.ui.presenter.IBindPtPresenter

/**
 * Binds an e-mail account to the account logged in; the bound account's login then ends the
 * login as any other does.
 */
class BindPtPresenter(
    override val sdkUiViewModel: SdkUiViewModel,
    override val bindPtPageData: BindPtPageData
) : IBindPtPresenter {

    override fun initView(bindPtFragment: BindPtFragment) {
        // SdkUiPresenter.bindAccountFromPayment opens this page with the flag in its arguments
        bindPtPageData.isFromPayment = bindPtFragment.arguments?.getBoolean("isFromPayment") == true
        bindPtFragment.findView(R.id.back)?.setOnClickListener { sdkUiViewModel.onBackPressed() }
        bindPtFragment.bindText(R.id.email, bindPtPageData.email)
        bindPtFragment.bindText(R.id.code, bindPtPageData.code)
        bindPtFragment.bindText(R.id.pwd, bindPtPageData.pwd)
        bindPtFragment.bindText(R.id.pwd1, bindPtPageData.pwdAgain)
        bindPtFragment.findView(R.id.send_code)?.setOnClickListener { sendEmailCode() }
        bindPtFragment.findView(R.id.bind_pt)?.setOnClickListener { bindPt() }
    }

    override fun sendEmailCode() {
        Forms.sendEmailCode(bindPtPageData.email.value, EmailCodeType.BINDPT)
    }

    override fun bindPt() {
        val data = bindPtPageData
        if (!Forms.checkEmail(data.email.value) || !Forms.checkCode(data.code.value)
            || !Forms.checkNewPwd(data.pwd, data.pwdAgain)) {
            // When the two passwords differ, checkNewPwd has already cleared both fields before
            // this return.
            return
        }
        RunnableHandler.runWithCoroutine(start = {
            MgXLoading.showLoading()
        }, block = {
            UserTaskPresenter.bindPt(data.email.value!!, data.pwd.value!!, data.code.value!!)
        }, callback = {
            MgXLoading.hideLoading()
            // A failure leaves the account logged in as it was
            if (it.res.isSuccess) {
                // The result is tagged with PlatformDef.PT's id before it reaches the view model's
                // login handling.
                it.platformId = PlatformDef.PT.platformId
                sdkUiViewModel.handleLoginResult(it)
            } else {
                Forms.fail(it.res)
            }
        })
    }
}
