/*
 * Supplies fragment_bind_pt and, once the activity is created, passes itself to the bind
 * presenter, whose initView reads its arguments and wires the fields.
 */
package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class BindPtFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_bind_pt
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.bindPtPresenter.initView(this)
    }
}
