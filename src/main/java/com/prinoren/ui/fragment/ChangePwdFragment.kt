/*
 * Supplies fragment_change_pwd and, once the activity is created, passes itself to the
 * change-password presenter, whose initView wires the three password fields.
 */
package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class ChangePwdFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_change_pwd
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.changePwdPresenter.initView(this)
    }
}
