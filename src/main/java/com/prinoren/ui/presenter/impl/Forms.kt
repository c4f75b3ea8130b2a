/*
 * Shared validation and messaging for the account pages. tip shows a long toast of the named
 * string resource on the current activity and returns false, so a check can give it straight back
 * from a when branch. The e-mail and password patterns come from string resources and are compiled
 * once, on first use. sendEmailCode runs checkEmail before it sends anything, and fail turns a
 * server result into a toast.
 */
package com.prinoren.ui.presenter.impl

import androidx.lifecycle.MutableLiveData
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.widget.MgToast
import com.prinoren.core.widget.MgXLoading
import com.prinoren.task.UserTaskPresenter
import com.prinoren.task.bean.response.BaseResult
import com.prinoren.ui.constant.EmailCodeType

/**
 * The form rules that the account pages share. Each check shows the tip of the first rule that
 * fails and returns false.
 */
internal object Forms {
    private val emailRegex by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Regex(ResourceUtil.findStringByName("email_regex"))
    }
    private val pwdRegex by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Regex(ResourceUtil.findStringByName("pwd_regex"))
    }

    fun tip(name: String): Boolean {
        MgToast.showLongTimeToast(ContextUtil.currentActivity, ResourceUtil.findStringByName(name))
        return false
    }

    /**
     * Null or empty gives the empty tip; anything else must match email_regex as a whole, because
     * matches needs the full input to match.
     */
    fun checkEmail(email: String?) = when {
        email.isNullOrEmpty() -> tip("tips_email_empty")
        !emailRegex.matches(email) -> tip("tips_email_mismatch")
        else -> true
    }

    fun checkCode(code: String?) = if (code.isNullOrEmpty()) tip("tips_code_empty") else true

    /**
     * In ResetPwdPresenter's order: empty pwd, empty pwdAgain, mismatch (which clears both), then the
     * pattern.
     */
    fun checkNewPwd(pwd: MutableLiveData<String>, pwdAgain: MutableLiveData<String>) = when {
        pwd.value.isNullOrEmpty() -> tip("tips_pwd_empty")
        pwdAgain.value.isNullOrEmpty() -> tip("tips_pwd1_empty")
        // For example, "abc1" and "abc2" are both non-empty but differ, so both fields are posted
        // empty and the mismatch tip shows.
        pwd.value != pwdAgain.value -> {
            // postValue applies on the main thread later, so the bound views clear after this call
            // returns.
            pwd.postValue("")
            pwdAgain.postValue("")
            tip("tips_pwd_inconformity")
        }
        // Only pwd is tested against the pattern; at this point pwdAgain is known to equal it.
        !pwdRegex.matches(pwd.value!!) -> tip("tips_pwd_mismatch")
        else -> true
    }

    /**
     * The server's message, or the no-response description when it gave none.
     */
    fun fail(res: BaseResult) {
        MgToast.showLongTimeToast(
            ContextUtil.currentActivity,
            if (res.msg.isNullOrEmpty()) CommonStatusCode.FAIL_NORESPONE.des else res.msg!!
        )
    }

    /**
     * All three pages that send codes share this path and differ only in the EmailCodeType they
     * pass.
     */
    fun sendEmailCode(email: String?, type: EmailCodeType) {
        if (!checkEmail(email)) return
        RunnableHandler.runWithCoroutine(start = {
            MgXLoading.showLoading()
        }, block = {
            UserTaskPresenter.sendEmailCode(email!!, type.type)
        }, callback = {
            MgXLoading.hideLoading()
            if (it.res.isSuccess) tip("tips_code_sent") else fail(it.res)
        })
    }
}
