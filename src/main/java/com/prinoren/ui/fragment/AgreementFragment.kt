/*
 * Supplies the fragment_agreement layout and, once the host activity is created, passes itself to
 * the agreement presenter's initView.
 */
package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class AgreementFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_agreement
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.agreementPresenter.initView(this)
    }
}
