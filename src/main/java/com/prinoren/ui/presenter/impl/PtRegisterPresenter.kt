/*
 * initView binds the e-mail, code and two password fields two-way and hooks the send-code and
 * register buttons. register runs the shared checks in order (e-mail, then code, then the password
 * pair) and stops at the first failure, so only one tip shows. The request runs under a loading
 * overlay. Whatever its outcome, the result is tagged with PT's platform id and passed to the view
 * model's handleLoginResult; the bind page, by contrast, sends its failures to Forms.fail.
 */
package com.prinoren.ui.presenter.impl

import com.prinoren.core.common.constant.PlatformDef
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.widget.MgXLoading
import com.prinoren.task.UserTaskPresenter
import com.prinoren.ui.R
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.constant.EmailCodeType
import com.prinoren.ui.fragment.PtRegisterFragment
import com.prinoren.ui.fragment.bindText
import com.prinoren.ui.model.PtRegisterPageData
import com.prinoren.ui.presenter.IPtRegisterPresenter

/**
 * A new e-mail account, proved by an e-mail code; the server logs it in at once.
 */
class PtRegisterPresenter(
    override val sdkUiViewModel: SdkUiViewModel,
    override val ptRegisterPageData: PtRegisterPageData
) : IPtRegisterPresenter {

    override fun initView(ptRegisterFragment: PtRegisterFragment) {
        ptRegisterFragment.findView(R.id.back)?.setOnClickListener { sdkUiViewModel.onBackPressed() }
        ptRegisterFragment.bindText(R.id.email, ptRegisterPageData.email)
        ptRegisterFragment.bindText(R.id.code, ptRegisterPageData.code)
        ptRegisterFragment.bindText(R.id.pwd, ptRegisterPageData.pwd)
        ptRegisterFragment.bindText(R.id.pwd1, ptRegisterPageData.pwdAgain)
        ptRegisterFragment.findView(R.id.send_code)?.setOnClickListener { sendEmailCode() }
        ptRegisterFragment.findView(R.id.register)?.setOnClickListener { register() }
    }

    override fun sendEmailCode() {
        Forms.sendEmailCode(ptRegisterPageData.email.value, EmailCodeType.REGISTER)
    }

    override fun register() {
        val data = ptRegisterPageData
        if (!Forms.checkEmail(data.email.value) || !Forms.checkCode(data.code.value)
            || !Forms.checkNewPwd(data.pwd, data.pwdAgain)) {
            return
        }
        // Failures are not toasted here; the callback passes them to handleLoginResult along with
        // successes.
        RunnableHandler.runWithCoroutine(start = {
            MgXLoading.showLoading()
        }, block = {
            UserTaskPresenter.register(data.email.value!!, data.pwd.value!!, data.code.value!!)
        }, callback = {
            MgXLoading.hideLoading()
            it.platformId = PlatformDef.PT.platformId
            sdkUiViewModel.handleLoginResult(it)
        })
    }
}
