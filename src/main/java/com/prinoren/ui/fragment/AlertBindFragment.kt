/*
 * Supplies the fragment_alert_bind layout and, once the host activity is created, passes itself to
 * the alert-bind presenter's initView.
 */
package com.prinoren.ui.fragment

import android.os.Bundle
import com.prinoren.ui.R

class AlertBindFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_alert_bind
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.alertBindPresenter.initView(this)
    }
}
