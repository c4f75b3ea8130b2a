/*
 * Supplies fragment_find_pwd and, once the activity is created, passes itself to the find-password
 * presenter, whose initView wires the e-mail and code fields.
 */
package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class FindPwdFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_find_pwd
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.findPwdPresenter.initView(this)
    }
}
