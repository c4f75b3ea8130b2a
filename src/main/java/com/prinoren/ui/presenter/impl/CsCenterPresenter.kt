/*
 * Builds the customer-service screen's behaviour. It wires views in a CsCenterFragment to actions
 * whose addresses come from the shared config LiveData, and hides entries whose address is blank.
 * Actions open either the external browser through SDKBrowser or an in-SDK web-view fragment. The
 * web-view URL carries a data parameter holding device, login and role info. The config value, the
 * login result and SdkUiActivity.sdkUiActivity are force-unwrapped, so all must be set before
 * initView runs or an action is triggered.
 */
package com.prinoren.ui.presenter.impl

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import com.prinoren.browser.SDKBrowser
import com.prinoren.core.common.bean.BasicInfo
import com.prinoren.core.common.util.Base64Coder
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.http.GsonUtil
import com.prinoren.core.ui.widget.PixelationTextView
import com.prinoren.core.widget.MgToast
import com.prinoren.task.CommonDataDepot
import com.prinoren.ui.SdkUiActivity
import com.prinoren.ui.SdkUiViewModel
import com.prinoren.ui.fragment.CsCenterFragment
import com.prinoren.ui.model.CsCenterPageData
import com.prinoren.ui.presenter.ICsCenterPresenter
import java.net.URLEncoder
import kotlin.text.Charsets

class CsCenterPresenter(
    override val sdkUiViewModel: SdkUiViewModel,
    override val csCenterPageData: CsCenterPageData
) : ICsCenterPresenter {

    /**
     * Views are looked up by string name and each lookup is null-safe, so a view missing from the
     * layout is simply skipped.
     */
    override fun initView(csCenterFragment: CsCenterFragment) {
        csCenterFragment.findView("back")?.setOnClickListener {
            sdkUiViewModel.onBackPressed()
        }


        // The email line is built from a resource format string with csEmail substituted and is
        // rendered as HTML; tapping anywhere on it copies the address.
        csCenterFragment.findViewById<PixelationTextView>("csCenter_csEmail")
            ?.apply {
                setOnClickListener {
                    copyEmail()
                }
                setHtml(
                    String.format(
                        ResourceUtil.findStringByName("csCenter_csEmail_des"),
                        CommonDataDepot.configLiveData.value!!.csEmail
                    )
                )
            }

        csCenterFragment.findViewById<PixelationTextView>("cs_community")
            ?.apply {
                // Any link click inside the community text opens the community address; the flag
                // and text passed to the listener are ignored.
                setOnHtmlClickListener(object : PixelationTextView.OnHtmlClickListener {
                    override fun onHtmlClick(flag: String, text: String) {
                        openCommunity()
                    }
                })
            }

        csCenterFragment.findViewById<PixelationTextView>("csCenter_qa")?.apply {
            val address = CommonDataDepot.configLiveData.value!!.qaAddress
            // QA, manual service and account deletion share one rule: a null or blank address sets
            // the view to GONE, so it takes no space; otherwise a click opens the address.
            if (address.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                setOnClickListener {
                    openQa()
                }
            }
        }

        csCenterFragment.findViewById<PixelationTextView>("csCenter_manual")?.apply {
            val address = CommonDataDepot.configLiveData.value!!.manualCsAddress
            if (address.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                setOnClickListener {
                    openManualCs()
                }
            }
        }

        csCenterFragment.findViewById<PixelationTextView>("csCenter_del_self")?.apply {
            val address = CommonDataDepot.configLiveData.value!!.cancelUserAddress
            if (address.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                setOnClickListener {
                    openDelSelf()
                }
            }
        }

        // Asks the browser to warm up the community URL ahead of a click, and only when one is
        // configured.
        if (CommonDataDepot.configLiveData.value!!.communityAddress.isNullOrBlank().not()) {
            SDKBrowser.mayLaunchUrl(CommonDataDepot.configLiveData.value!!.communityAddress!!)
        }
    }

    /**
     * The email goes on the clipboard under the label "CSEMAIL", then a long toast confirms the
     * copy.
     */
    override fun copyEmail() {
        val clipboard = SdkUiActivity.sdkUiActivity!!
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(
            ClipData.newPlainText(
                "CSEMAIL",
                CommonDataDepot.configLiveData.value!!.csEmail
            )
        )
        MgToast.showLongTimeToast(
            SdkUiActivity.sdkUiActivity!!,
            ResourceUtil.findStringByName("csCenter_csEmail_copy")
        )
    }

    // Device, account and role info go to the page as compressed, Base64-encoded JSON in the "data" parameter.
    private fun openWebView(url: String) {
        // mutableMapOf keeps insertion order, so the JSON fields appear in the order they are
        // added here.
        val params = mutableMapOf<String, Any?>()
        params["gameId"] = BasicInfo.instance.gameId
        params["channelId"] = BasicInfo.instance.channelId
        params["channelIdSecond"] = BasicInfo.instance.channelIdSecond
        params["sdkVersion"] = BasicInfo.instance.sdkVersion
        params["terminal"] = BasicInfo.instance.terminal
        params["manufacturer"] = BasicInfo.instance.manufacturer
        params["model"] = BasicInfo.instance.model
        params["adjustAdId"] = BasicInfo.instance.adjustAdId
        params["versionName"] = BasicInfo.instance.versionName
        params["packageName"] = BasicInfo.instance.packageName
        params["language"] = BasicInfo.instance.language
        params["regions"] = BasicInfo.instance.regions

        // A missing login result throws here, before any page is shown.
        params["platformUId"] = CommonDataDepot.loginResultLiveData.value!!.platformUId
        params["platformToken"] = CommonDataDepot.loginResultLiveData.value!!.platformToken
        params["authToken"] = CommonDataDepot.loginResultLiveData.value!!.authToken

        val role = CommonDataDepot.roleInfoLiveData.value
        // Server and role keys are added only once a role exists, so pages opened before role
        // selection get no such keys.
        if (null != role) {
            params["serverId"] = role.serverId
            params["serverName"] = role.serverName
            params["roleId"] = role.roleId
            params["roleName"] = role.roleName
            params["roleLevel"] = role.roleLevel
            params["vipLevel"] = role.vipLevel
        }
        val json = GsonUtil.getInstance().toJson(params)
        // The compressed Base64 text is URL-encoded so characters such as +, / and = survive in
        // the query string.
        val encodedData = URLEncoder.encode(
            Base64Coder.compressAndEncode(json, true),
            Charsets.UTF_8.name()
        )
        var builder = StringBuilder(url)
        if (url.contains("?")) {
            builder.append("&data=$encodedData")
        } else {
            builder.append("?data=$encodedData")
        }

        // startsWith("http") also matches "https", so the scheme is prepended only when none is
        // present.
        if (!builder.startsWith("http"))
            builder = StringBuilder("https://$builder")
        val bundle = Bundle()
        bundle.putString("url", builder.toString())

        MgLog.d("webUrl:$url")
        // The web-view fragment is chosen by tag and reads the full address from the bundle key
        // "url".
        sdkUiViewModel.showFragment(SdkUiActivity.sdkUiActivity!!, "TAG_PAGE_WEBVIEW", bundle)
    }

    override fun openCommunity() {
        // The community address always goes to the external browser, without the data parameter,
        // and a null address does nothing.
        CommonDataDepot.configLiveData.value!!.communityAddress?.apply {
            SDKBrowser.openUrl(SdkUiActivity.sdkUiActivity!!, this)
        }
    }

    override fun openQa() {
        CommonDataDepot.configLiveData.value!!.qaAddress?.apply {
            if (this.contains("facebook.com")) {
                SDKBrowser.openUrl(SdkUiActivity.sdkUiActivity!!, this)
            } else {
                openWebView(this)
            }
        }
    }

    override fun openManualCs() {
        // The routing here matches openQa: facebook.com addresses open externally, and any other
        // address opens in the web view.
        CommonDataDepot.configLiveData.value!!.manualCsAddress?.apply {
            if (this.contains("facebook.com")) {
                SDKBrowser.openUrl(SdkUiActivity.sdkUiActivity!!, this)
            } else {
                openWebView(this)
            }
        }
    }

    override fun openDelSelf() {
        // The deletion page follows the same routing, so it receives the login tokens in the data
        // parameter unless the address mentions facebook.com.
        CommonDataDepot.configLiveData.value!!.cancelUserAddress?.apply {
            if (this.contains("facebook.com")) {
                SDKBrowser.openUrl(SdkUiActivity.sdkUiActivity!!, this)
            } else {
                openWebView(this)
            }
        }
    }

    /**
     * No resources are held, so nothing is released on destroy.
     */
    override fun onDestroy() {

    }
}
