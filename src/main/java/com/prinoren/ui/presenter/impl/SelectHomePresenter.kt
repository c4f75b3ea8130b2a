/*
 * Wires the select-home screen: three buttons each report a fixed code to the shared selection
 * callback and close the screen, and a label shows the logged-in user's extra value when it is
 * nonzero.
 */
package com.prinoren.ui.presenter.impl

import android.view.View
import android.widget.TextView
import com.prinoren.task.CommonDataDepot
import com.prinoren.ui.R
import com.prinoren.ui.SdkUiPresenter
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.SelectHomeFragment
import com.prinoren.ui.presenter.ISelectHomePresenter

class SelectHomePresenter(override val sdkUiViewModel: SdkUiViewModel)
    : ISelectHomePresenter {

    override fun initView(selectHomeFragment: SelectHomeFragment) {
        selectHomeFragment.findView(R.id.back)?.let {
            it.setOnClickListener {
                // With no callback registered the click does nothing and the screen stays open;
                // this button passes 0, the main button 2 and the sub button 1.
                SdkUiPresenter.instance.selectCallback?.let { callback ->
                    callback.invoke(0)
                    sdkUiViewModel.onBackPressed()
                }
            }
        }

        selectHomeFragment.findView(R.id.btn_select_main)?.let {
            it.setOnClickListener {
                SdkUiPresenter.instance.selectCallback?.let { callback ->
                    callback.invoke(2)
                    sdkUiViewModel.onBackPressed()
                }
            }
        }

        selectHomeFragment.findView(R.id.btn_select_sub)?.let {
            it.setOnClickListener {
                SdkUiPresenter.instance.selectCallback?.let { callback ->
                    callback.invoke(1)
                    sdkUiViewModel.onBackPressed()
                }
            }
        }

        (selectHomeFragment.findViewById(R.id.tv_select_extra) as TextView?)?.let {
            // A login result must be set before initView runs, or the non-null assertion throws.
            val user = CommonDataDepot.loginResultLiveData.value!!
            if (user.extra == 0) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                // "%%" prints a literal percent sign, so an extra of 15 shows "Extra 15%".
                it.text = String.format("Extra %d%%", user.extra)
            }
        }
    }}
