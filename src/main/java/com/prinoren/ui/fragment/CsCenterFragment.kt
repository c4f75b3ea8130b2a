/*
 * Supplies fragment_cs_center, passes itself to the cs-center presenter's initView once the
 * activity is created, and calls that presenter's onDestroy when the fragment is destroyed.
 */
package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class CsCenterFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_cs_center
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.csCenterPresenter.initView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.csCenterPresenter.onDestroy()
    }
}
