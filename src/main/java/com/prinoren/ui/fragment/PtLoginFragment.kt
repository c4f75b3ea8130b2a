package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class PtLoginFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_pt_login
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView runs first, so the presenter has filled the page data before the fields are
        // bound.
        viewModel.ptLoginPresenter.initView(this)
        // The presenter writes the inputs into the page data; the page data's changes are shown here
        bindText(R.id.email, viewModel.ptLoginPresenter.ptLoginPageData.email, false)
        // With false, typing in the field does not update pwd through this binding.
        bindText(R.id.pwd, viewModel.ptLoginPresenter.ptLoginPageData.pwd, false)
    }
}
