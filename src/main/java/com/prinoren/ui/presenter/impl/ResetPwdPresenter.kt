/*
 * Handles the reset-password page. Two text watchers copy both password fields into the LiveData
 * in resetPwdPageData, and the reset button checks them before calling UserTaskPresenter.resetPwd
 * with the page's email, reset token and new password. On success it clears the saved password
 * when the reset email matches the last stored login email, or when no login email is stored. If
 * the last login platform was PT, it also clears the saved quick-login data. It then blanks the PT
 * login page's remembered password when the emails match and pops back to that page. On failure it
 * shows the server message, or the no-response text when the message is empty. The view model is
 * held weakly during the request, so the success navigation is skipped if the view model has been
 * collected.
 */
package com.prinoren.ui.presenter.impl

import android.text.Editable
import android.text.TextWatcher
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.constant.PlatformDef
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.common.util.SharedPreferencesUtils
import com.prinoren.core.ui.widget.PixelationEditText
import com.prinoren.core.widget.MgToast
import com.prinoren.core.widget.MgXLoading
import com.prinoren.task.UserTaskPresenter
import com.prinoren.task.bean.response.OpResult
import com.prinoren.ui.R
import com.prinoren.ui.SdkUiActivity
import com.prinoren.ui.SdkUiPresenter
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.ResetPwdFragment
import com.prinoren.ui.model.ResetPwdPageData
import com.prinoren.ui.presenter.IResetPwdPresenter
import java.lang.ref.WeakReference
import kotlin.text.Regex

class ResetPwdPresenter
constructor(
    override val sdkUiViewModel: SdkUiViewModel,
    override val resetPwdPageData: ResetPwdPageData
) : IResetPwdPresenter {

    // Built once, on first use, from the pattern stored in the pwd_regex string resource.
    private val pwdRegex by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Regex(ResourceUtil.findStringByName("pwd_regex"))
    }

    // Assigned in initView; it is weak, so this presenter does not keep the fragment alive.
    lateinit var weakFragment: WeakReference<ResetPwdFragment>

    // Checks run in order: empty pwd, empty pwdAgain, mismatch, then pattern. The first failure shows
    // its toast and returns false.
    private fun validateFormData(): Boolean {
        if (resetPwdPageData.pwd.value.isNullOrEmpty()) {
            MgToast.showLongTimeToast(
                ContextUtil.currentActivity, ResourceUtil.findStringByName("tips_pwd_empty")
            )
            return false
        }
        if (resetPwdPageData.pwdAgain.value.isNullOrEmpty()) {
            MgToast.showLongTimeToast(
                ContextUtil.currentActivity, ResourceUtil.findStringByName("tips_pwd1_empty")
            )
            return false
        }
        if (resetPwdPageData.pwd.value != resetPwdPageData.pwdAgain.value) {
            // postValue clears both fields asynchronously, so the old values stay readable until
            // the main thread handles the posts.
            resetPwdPageData.pwd.postValue("")
            resetPwdPageData.pwdAgain.postValue("")

            MgToast.showLongTimeToast(
                ContextUtil.currentActivity,
                ResourceUtil.findStringByName("tips_pwd_inconformity")
            )
            return false
        }
        // Only pwd is matched against the pattern, since pwdAgain is equal to it by this point. A null
        // value counts as a mismatch.
        if (resetPwdPageData.pwd.value?.let { pwdRegex.matches(it) } != true) {
            MgToast.showLongTimeToast(
                ContextUtil.currentActivity, ResourceUtil.findStringByName("tips_pwd_mismatch")
            )
            return false
        }

        return true
    }

    override fun initView(resetPwdFragment: ResetPwdFragment) {
        weakFragment = WeakReference(resetPwdFragment)

        resetPwdFragment.findView(R.id.back)?.setOnClickListener {
            sdkUiViewModel.onBackPressed()
        }
        resetPwdFragment.findView(R.id.reset_pwd)?.setOnClickListener { resetPwd() }
        resetPwdFragment.findViewById<PixelationEditText>(R.id.pwd)?.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // TextWatcher callbacks run on the UI thread, so the value is set directly
                    // instead of posted.
                    resetPwdPageData.pwd.value = text.toString()
                }
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            })
        resetPwdFragment.findViewById<PixelationEditText>(R.id.pwd1)?.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    resetPwdPageData.pwdAgain.value = text.toString()
                }
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            })
    }

    override fun resetPwd() {
        // The later pwd.value!! depends on this check, because validateFormData returns false for
        // a null or empty password.
        if (!validateFormData()) {
            return
        }

        RunnableHandler.runWithCoroutine(
            start = {
                MgXLoading.showLoading()
            },
            block = {
                UserTaskPresenter.resetPwd(
                    this.resetPwdPageData.email, this.resetPwdPageData.resetPassToken,
                    this.resetPwdPageData.pwd.value!!
                )
            },
            weakReference = WeakReference(sdkUiViewModel),
            callback = { resetPwdResult: OpResult, model: SdkUiViewModel? ->
                MgXLoading.hideLoading()
                if (resetPwdResult.res.isSuccess) {
                    val lastLoginMail: String =
                        SharedPreferencesUtils.getString("lastLoginEmail")

                    // Example: if the last login email is "a@x" and the reset is for "a@x", the
                    // saved data is cleared. For "b@x" it is kept. A blank stored email also
                    // clears it.
                    if (
                        lastLoginMail.isBlank() ||
                        lastLoginMail == this.resetPwdPageData.email
                    ) {
                        SdkUiPresenter.instance.clearSavedPwd(this.resetPwdPageData.email)
                        // 存储的登录平台为PT
                        if (SharedPreferencesUtils.getInt("lastLoginPlatformType") == PlatformDef.PT.platformId) {
                            SdkUiPresenter.instance.clearQuickLoginData()
                        }
                    }
                    // model is null when the weakly held view model has already been collected; in
                    // that case the PT login page is not reset and no navigation happens.
                    model?.let { sdkUiViewModel ->
                        if (lastLoginMail == this.resetPwdPageData.email) {
                            sdkUiViewModel.ptLoginPresenter.ptLoginPageData.lastLoginPwdLength.postValue(
                                0
                            )
                            sdkUiViewModel.ptLoginPresenter.ptLoginPageData.lastLoginPwd.postValue(
                                ""
                            )
                        }
                        // Returns along the back stack to the page tagged TAG_PAGE_LOGIN_PT.
                        sdkUiViewModel.popBackToPage(
                            SdkUiActivity.sdkUiActivity!!,
                            "TAG_PAGE_LOGIN_PT"
                        )
                    }
                } else {
                    // An empty or null server message falls back to the no-response status
                    // description.
                    if (!resetPwdResult.res.msg.isNullOrEmpty()) {
                        MgToast.showLongTimeToast(
                            ContextUtil.currentActivity, resetPwdResult.res.msg!!
                        )
                    } else {
                        MgToast.showLongTimeToast(
                            ContextUtil.currentActivity, CommonStatusCode.FAIL_NORESPONE.des
                        )
                    }
                }
            })

    }


}
