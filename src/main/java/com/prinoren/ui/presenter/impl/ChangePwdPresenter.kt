/*
 * Changes the logged-in account's password using the old, new and repeated values that the page's
 * fields write into their live data. changePwd checks that the old password is present, then hands
 * the new pair to Forms.checkNewPwd, and only then sends old and new to the server under a loading
 * overlay. On success it clears the saved password for the cached login's e-mail, shows a tip and
 * pops the page. On failure it shows the server's message and leaves the page open.
 */
package com.prinoren.ui.presenter.impl

import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.widget.MgXLoading
import com.prinoren.task.CommonDataDepot
import com.prinoren.task.UserTaskPresenter
import com.prinoren.ui.R
import com.prinoren.ui.SdkUiPresenter
import com.prinoren.ui.SdkUiActivity
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.ChangePwdFragment
import com.prinoren.ui.fragment.bindText
import com.prinoren.ui.model.ChangePwdPageData
import com.prinoren.ui.presenter.IChangePwdPresenter

class ChangePwdPresenter(
    override val sdkUiViewModel: SdkUiViewModel,
    override val changePwdPageData: ChangePwdPageData
) : IChangePwdPresenter {

    override fun initView(changePwdFragment: ChangePwdFragment) {
        changePwdFragment.findView(R.id.back)?.setOnClickListener { sdkUiViewModel.onBackPressed() }
        changePwdFragment.bindText(R.id.old_pwd, changePwdPageData.oldPwd)
        changePwdFragment.bindText(R.id.pwd, changePwdPageData.pwd)
        changePwdFragment.bindText(R.id.pwd1, changePwdPageData.pwdAgain)
        changePwdFragment.findView(R.id.change_pwd)?.setOnClickListener { changePwd() }
    }

    override fun changePwd() {
        val data = changePwdPageData
        // Only emptiness is checked for the old password; the pattern applies to the new one
        // alone.
        if (data.oldPwd.value.isNullOrEmpty()) {
            Forms.tip("tips_oldpwd_empty")
            return
        }
        // On a mismatch, checkNewPwd empties both new-password fields but leaves the old password
        // as typed.
        if (!Forms.checkNewPwd(data.pwd, data.pwdAgain)) {
            return
        }
        RunnableHandler.runWithCoroutine(start = {
            MgXLoading.showLoading()
        }, block = {
            UserTaskPresenter.changePwd(data.oldPwd.value!!, data.pwd.value!!)
        }, callback = {
            MgXLoading.hideLoading()
            if (it.res.isSuccess) {
                // The password saved for this account's e-mail no longer logs in
                CommonDataDepot.loginResultLiveData.value?.email?.let { email ->
                    SdkUiPresenter.instance.clearSavedPwd(email)
                }
                // Reached whether or not an e-mail was cached; a null login result or e-mail just
                // skips the clearing above.
                Forms.tip("tips_pwd_changed")
                // Not through onBackPressed, which would only hide the loading still closing
                SdkUiActivity.sdkUiActivity?.supportFragmentManager?.popBackStack()
            } else {
                Forms.fail(it.res)
            }
        })
    }
}
