/*
 * Supplies the fragment_select_home layout and, once the host activity is created, passes itself
 * to the select-home presenter's initView.
 */
package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class SelectHomeFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_home
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.selectHomePresenter.initView(this)
    }
}
