/*
 * Supplies the fragment_user_center layout and, once the host activity is created, passes itself
 * to the user-center presenter's initView.
 */
package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class UserCenterFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_center
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.userCenterPresenter.initView(this)
    }
}
