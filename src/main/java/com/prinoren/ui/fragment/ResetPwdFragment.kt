package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class ResetPwdFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_reset_pwd
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView runs first, so the presenter has filled the page data before the fields are
        // bound.
        viewModel.resetPwdPresenter.initView(this)
        // The presenter writes the inputs into the page data; the page data's changes are shown here
        bindText(R.id.pwd, viewModel.resetPwdPresenter.resetPwdPageData.pwd, false)
        // R.id.pwd1 shows pwdAgain; neither field writes its edits back through this binding.
        bindText(R.id.pwd1, viewModel.resetPwdPresenter.resetPwdPageData.pwdAgain, false)
    }
}
