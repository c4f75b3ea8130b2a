/*
 * Supplies fragment_pt_register and, once the activity is created, passes itself to the register
 * presenter, whose initView wires its four fields and buttons.
 */
package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class PtRegisterFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_pt_register
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.ptRegisterPresenter.initView(this)
    }
}
