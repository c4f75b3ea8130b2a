/*
 * Supplies the fragment_login_home layout and, once the host activity is created, passes itself to
 * the login-home presenter's initView.
 */
package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class LoginHomeFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_home
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.loginHomePresenter.initView(this)
    }
}
