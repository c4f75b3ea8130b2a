/*
 * Wires up the agreement screen. Two checkboxes record consent to the service and privacy texts,
 * which are loaded from asset files. The agree button acts only when both boxes are ticked: it
 * records that the first login is done, runs the agreement callback held by the SDK UI presenter
 * and closes the UI. Otherwise it shows a reminder toast at most once per three-second window.
 * Declining closes the UI and ends the process.
 */
package com.prinoren.ui.presenter.impl

import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.common.util.SharedPreferencesUtils
import com.prinoren.core.ui.widget.PixelationCheckBox
import com.prinoren.core.ui.widget.PixelationTextView
import com.prinoren.core.widget.MgToast
import com.prinoren.ui.R
import com.prinoren.ui.SdkUiPresenter
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.AgreementFragment
import com.prinoren.ui.presenter.IAgreementPresenter

import java.lang.ref.WeakReference

import kotlin.system.exitProcess

internal class AgreementPresenter(override val sdkUiViewModel: SdkUiViewModel) : IAgreementPresenter {
    /**
     * These mirror the checkbox states. initView seeds them from each box's current state, and the
     * listeners keep them in sync.
     */
    private var agreementPrivacy = false
    private var agreementService = false
    /**
     * This reads as true only while the reminder window is open. clear() makes get() return null,
     * so the next tap may show the toast again.
     */
    private var isAgreementTipsShowing: WeakReference<Boolean>? = null
    override fun initView(agreementFragment: AgreementFragment) {
        agreementFragment.findViewById<PixelationCheckBox>(R.id.checkbox_agreement_privacy)?.let {
            agreementPrivacy = it.isChecked
            it.setOnCheckedChangeListener { _, isChecked ->
                agreementPrivacy = isChecked
            }
        }
        agreementFragment.findViewById<PixelationCheckBox>(R.id.checkbox_agreement_service)?.let {
            agreementService = it.isChecked
            it.setOnCheckedChangeListener { _, isChecked ->
                agreementService = isChecked
            }
        }
        agreementFragment.findViewById<PixelationTextView>(R.id.agreement_service)?.apply {
            text = ResourceUtil.getStringFromAssets("Service", "txt")
        }
        agreementFragment.findViewById<PixelationTextView>(R.id.agreement_privacy)?.apply {
            text = ResourceUtil.getStringFromAssets("Privacy","txt")
        }

        agreementFragment.findView(R.id.agreement_agree)?.setOnClickListener {
            if (agreementService && agreementPrivacy) {
                SharedPreferencesUtils.setBoolean("isFirstLogin", false)
                SdkUiPresenter.getInstance().agreementCallback?.invoke()
                SdkUiPresenter.getInstance().closeSdkUi()
            }else{
                if(isAgreementTipsShowing?.get() != true){
                    isAgreementTipsShowing = WeakReference(true)
                    MgToast.showLongTimeToast(
                        ContextUtil.currentActivity,
                        ResourceUtil.findStringByName("login_tips_agreement")
                    )
                    // After 3000 ms the guard clears. A tap 1 s after the toast is ignored, but
                    // one at 4 s shows it again.
                    RunnableHandler.postDelayed({
                        isAgreementTipsShowing?.clear()
                    }, 3000)
                }
            }
        }
        agreementFragment.findView(R.id.agreement_disagree)?.setOnClickListener {
            SdkUiPresenter.getInstance().closeSdkUi()
            exitProcess(1)
        }
    }
}
