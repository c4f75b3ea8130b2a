/*
 * Runs the email and password login screen: it restores the last email and a masked placeholder
 * for the saved password from shared preferences, copies every edit of the two fields into
 * LiveData on ptLoginPageData, then checks the form and runs the login. initView must run first,
 * because it binds the views and registers the observer and listeners that the rest of the flow
 * depends on. When the password field still holds the placeholder at login, the saved value in
 * lastLoginPwd is sent instead of the text. After each result, the saved login keys are either
 * rewritten or partly cleared, and then the result goes to sdkUiViewModel.handleLoginResult.
 */
package com.prinoren.ui.presenter.impl

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.expand.toMd5Pwd
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.common.util.SharedPreferencesUtils
import com.prinoren.core.ui.widget.PixelationEditText
import com.prinoren.core.widget.MgToast
import com.prinoren.core.widget.MgXLoading
import com.prinoren.task.UserTaskPresenter
import com.prinoren.ui.SdkUiActivity
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.PtLoginFragment
import com.prinoren.ui.model.PtLoginPageData
import com.prinoren.ui.presenter.IPtLoginPresenter
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode

class PtLoginPresenter(
    override val sdkUiViewModel: SdkUiViewModel,
    override val ptLoginPageData: PtLoginPageData
) : IPtLoginPresenter {
    /**
     * Holds the fragment only weakly, so this presenter does not keep the fragment alive after it
     * is destroyed.
     */
    private var weakFragment: WeakReference<PtLoginFragment>? = null


    /**
     * Both patterns are compiled on first use from string resources, and validateFormData is the
     * only place that reads them.
     */
    private val emailRegex by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { emailRegexInit() }
    private val pwdRegex by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { pwdRegexInit() }

    private fun emailRegexInit() = Regex(ResourceUtil.findStringByName("email_regex"))

    private fun pwdRegexInit() = Regex(ResourceUtil.findStringByName("pwd_regex"))

    override fun initView(ptLoginFragment: PtLoginFragment) {
        val etEmail: PixelationEditText? =
                ptLoginFragment.findViewById(com.prinoren.ui.R.id.email)
        val etPwd: PixelationEditText? =
                ptLoginFragment.findViewById(com.prinoren.ui.R.id.pwd)
        // The length must be loaded before lastLoginPwd is set below, because the observer builds
        // the placeholder from it.
        ptLoginPageData.lastLoginPwdLength.value =
                SharedPreferencesUtils.getInt("lastLoginPwdLength")
        // The observer fires whenever lastLoginPwd changes while the fragment is active. That
        // covers the assignment further down and the rewrite after a successful login, and each
        // time it refills the email and puts a fresh placeholder in the password field.
        ptLoginPageData.lastLoginPwd.observe(
                ptLoginFragment,
                Observer {
                    if (!TextUtils.isEmpty(ptLoginPageData.lastLoginEmail.value)) {
                        ptLoginPageData.email.value =
                                ptLoginPageData.lastLoginEmail.value
                        etEmail!!.setText(ptLoginPageData.lastLoginEmail.value)
                    }

                    // The placeholder is kept in ptLoginPageData so that focus handling,
                    // validation and ptLogin can all spot it by string equality.
                    ptLoginPageData.lastLoginPwdPlaceholder = buildSavePwdPlaceholder()
                    ptLoginPageData.pwd.value =
                            ptLoginPageData.lastLoginPwdPlaceholder
                    etPwd!!.setText(ptLoginPageData.lastLoginPwdPlaceholder)
                }
        )

        weakFragment = WeakReference(ptLoginFragment)
        ptLoginFragment.findView(com.prinoren.ui.R.id.back)?.setOnClickListener { v: View? ->
            sdkUiViewModel.onBackPressed()
        }

        // This is set before lastLoginPwd is assigned, so the observer already sees the saved
        // email when it runs.
        ptLoginPageData.lastLoginEmail.value =
                SharedPreferencesUtils.getString("lastLoginEmail")
        etEmail!!.setText(SharedPreferencesUtils.getString("lastLoginEmail"))
        etEmail.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Each keystroke replaces email.value, and validation and login read only
                        // this value, never the view.
                        ptLoginPageData.email.value = s.toString()
                    }

                    override fun afterTextChanged(s: Editable?) {}
                }
        )

        ptLoginPageData.lastLoginPwd.value =
                SharedPreferencesUtils.getString("lastLoginPwd")
        etPwd!!.setText(SharedPreferencesUtils.getString("lastLoginPwd"))
        // The watcher is attached after the initial setText, so only later changes to the field
        // flow into pwd through it.
        etPwd.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        ptLoginPageData.pwd.value = s.toString()
                    }

                    override fun afterTextChanged(s: Editable?) {}
                }
        )

        // Gaining focus clears the field only if it still shows the placeholder, so the user types
        // a new password. Losing focus puts the placeholder back only if the email is the saved
        // one, the field is empty and a placeholder exists. postValue applies both changes later,
        // not in this call.
        etPwd.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (ptLoginPageData.lastLoginPwdPlaceholder == ptLoginPageData.pwd.value) {
                    ptLoginPageData.pwd.postValue("")
                }
            } else {
                if (ptLoginPageData.email.value == ptLoginPageData.lastLoginEmail.value &&
                        TextUtils.isEmpty(ptLoginPageData.pwd.value) &&
                        !TextUtils.isEmpty(ptLoginPageData.lastLoginPwdPlaceholder)
                ) {
                    ptLoginPageData.pwd.postValue(ptLoginPageData.lastLoginPwdPlaceholder)
                }
            }
        }
        ptLoginFragment.findView(com.prinoren.ui.R.id.login_btn)?.setOnClickListener { v: View? ->
            ptLogin()
        }
        ptLoginFragment.findView(com.prinoren.ui.R.id.to_regist)?.setOnClickListener { v: View? ->
            toPtRegisterPage()
        }
        ptLoginFragment.findView(com.prinoren.ui.R.id.to_find_pwd)?.setOnClickListener { v: View? ->
            toFindPwdPage()
        }
    }

    private fun buildSavePwdPlaceholder(): String {
        // A saved length of zero gives an empty placeholder, which the focus listener then treats
        // as no placeholder.
        if (0 == ptLoginPageData.lastLoginPwdLength.value) {
            return ""
        }
        val placeholderPwd = StringBuilder()
        // Builds one character per unit of the saved length by cycling l, n, *. For example, a
        // length of 5 gives i = 1..5, which maps to "ln*ln".
        for (i in 1..ptLoginPageData.lastLoginPwdLength.value!!) {
            when (i % 3) {
                0 -> placeholderPwd.append("*")
                1 -> placeholderPwd.append("l")
                else -> placeholderPwd.append("n")
            }
        }
        return placeholderPwd.toString()
    }

    /**
     * The checks run in a fixed order: email empty, email format, password empty, password format.
     * The first one that fails shows its toast and returns false, so only one message appears.
     */
    private fun validateFormData(): Boolean {
        if (TextUtils.isEmpty(ptLoginPageData.email.value)) {
            MgToast.showLongTimeToast(
                    ContextUtil.getCurrentActivity(),
                    ResourceUtil.findStringByName("tips_email_empty")
            )
            return false
        }

        if (ptLoginPageData.email.value?.matches(emailRegex) != true) {
            MgToast.showLongTimeToast(
                    ContextUtil.getCurrentActivity(),
                    ResourceUtil.findStringByName("tips_email_mismatch")
            )
            return false
        }

        if (TextUtils.isEmpty(ptLoginPageData.pwd.value)) {
            MgToast.showLongTimeToast(
                    ContextUtil.getCurrentActivity(),
                    ResourceUtil.findStringByName("tips_pwd_empty")
            )
            return false
        }
        // The placeholder is exempt from pwdRegex because its cycled characters say nothing about
        // the real password.
        if (ptLoginPageData.pwd.value != ptLoginPageData.lastLoginPwdPlaceholder &&
                ptLoginPageData.pwd.value?.matches(pwdRegex) != true
        ) {
            MgToast.showLongTimeToast(
                    ContextUtil.getCurrentActivity(),
                    ResourceUtil.findStringByName("tips_pwd_mismatch")
            )
            return false
        }

        return true
    }

    override fun ptLogin() {
        if (!validateFormData()) {
            return
        }

        // Sends the saved lastLoginPwd value when the field is unchanged from the placeholder, and
        // the typed text otherwise.
        val pwd =
                if (ptLoginPageData.pwd.value == ptLoginPageData.lastLoginPwdPlaceholder)
                    ptLoginPageData.lastLoginPwd.value!!
                else
                    ptLoginPageData.pwd.value!!

        // The loading indicator is shown before the call and hidden first in the result callback,
        // so it is hidden on both the success and failure paths.
        RunnableHandler.runWithCoroutine(
                before = {
                    MgXLoading.showLoading()
                },
                block = {
                    UserTaskPresenter.ptLogin(ptLoginPageData.email.value ?: "", pwd)
                }
        ) {
            MgXLoading.hideLoading()
            // 登陆成功且当前用户和上次登陆用户不同，则缓存当前用户
            if (it.res.isSuccess) {
                // For example, the saved email with the untouched placeholder makes pwd equal to
                // lastLoginPwd.value, so nothing is rewritten.
                if (ptLoginPageData.email.value != ptLoginPageData.lastLoginEmail.value ||
                        pwd != ptLoginPageData.lastLoginPwd.value
                ) {
                    ptLoginPageData.lastLoginEmail.value = ptLoginPageData.email.value
                    // the saved placeholder keeps the length of the password it stands for
                    if (pwd != ptLoginPageData.lastLoginPwd.value) ptLoginPageData.lastLoginPwdLength.value = pwd.length
                    // This assignment also notifies the observer registered in initView, which
                    // refreshes both fields with a new placeholder.
                    ptLoginPageData.lastLoginPwd.value = pwd.toMd5Pwd()

                    // All three keys are written together in one setMap call, so the saved email,
                    // length and password are updated as a set.
                    val modifyMap = ArrayMap<String, Any?>().apply {
                        put(
                                "lastLoginEmail",
                                ptLoginPageData.lastLoginEmail.value
                        )
                        put(
                                "lastLoginPwdLength",
                                ptLoginPageData.lastLoginPwdLength.value
                        )
                        put(
                                "lastLoginPwd",
                                ptLoginPageData.lastLoginPwd.value
                        )
                    }
                    SharedPreferencesUtils.setMap(modifyMap)
                }
            } else {
                // 登陆失败，抹掉上一次登陆所绑定的用户的已保存密码
                // 跳过无响应 NoResponse 的情况
                // 跳过签名错误的情况
                if (it.res.code != CommonStatusCode.FAIL_NORESPONE.code &&
                        it.res.code != CommonStatusCode.FAIL_SIGNATURE_ERROR.code &&
                        ptLoginPageData.email.value == ptLoginPageData.lastLoginEmail.value
                ) {
                    // Only the length and password keys are nulled, while lastLoginEmail stays so
                    // the email is still prefilled next time.
                    val modifyMap = ArrayMap<String, Any?>().apply {
                        put("lastLoginPwdLength", null)
                        put("lastLoginPwd", null)
                    }
                    SharedPreferencesUtils.setMap(modifyMap)
                }
            }
            // Runs after any preference update on both branches, so the view model sees the result
            // once local state is settled.
            sdkUiViewModel.handleLoginResult(it)
        }
    }

    override fun toPtRegisterPage() {
        // Register and find-password pages are opened by tag strings through
        // sdkUiViewModel.showFragment.
        sdkUiViewModel.showFragment(SdkUiActivity.sdkUiActivity!!, "TAG_PAGE_REGISTER")
    }

    override fun toFindPwdPage() {
        // A non-null email is copied into the find-password page data before that page is shown,
        // so the user need not retype it.
        ptLoginPageData.email.value?.let {
            sdkUiViewModel.findPwdPresenter.findPwdPageData.email.postValue(it)
        }
        sdkUiViewModel.showFragment(SdkUiActivity.sdkUiActivity!!, "TAG_PAGE_FINDPWD")
    }
}
