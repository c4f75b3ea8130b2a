/*
 * Supplies fragment_quick_login; once the activity is created it calls the presenter's initView
 * and then startCount, and it calls cancelCount on destroy, so a started count ends with the page.
 */
package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class QuickLoginFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_quick_login
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.quickLoginPresenter.initView(this)
        viewModel.quickLoginPresenter.startCount(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.quickLoginPresenter.cancelCount()
    }
}
