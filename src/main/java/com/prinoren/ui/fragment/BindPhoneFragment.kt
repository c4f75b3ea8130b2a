/*
 * Supplies fragment_bind_phone and, once the activity is created, passes itself to the bind-phone
 * presenter, whose initView wires the phone field and buttons.
 */
package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class BindPhoneFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_bind_phone
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.bindPhonePresenter.initView(this)
    }
}
