/*
 * String constants naming the UI pages, plus one more constant with a KEY prefix. Every value is
 * identical to its constant's name, which keeps the values distinct as long as the names are. A
 * new tag should follow the same pattern.
 */
package com.prinoren.ui.constant

object UIConfig {
    const val TAG_PAGE_SELECT = "TAG_PAGE_SELECT"

    const val TAG_PAGE_LOGIN_HOME = "TAG_PAGE_LOGIN_HOME"

    const val TAG_PAGE_LOGIN_PT = "TAG_PAGE_LOGIN_PT"

    const val TAG_PAGE_BINDPT = "TAG_PAGE_BINDPT"

    const val TAG_PAGE_FINDPWD = "TAG_PAGE_FINDPWD"

    const val TAG_PAGE_RESETPWD = "TAG_PAGE_RESETPWD"

    const val TAG_PAGE_REGISTER = "TAG_PAGE_REGISTER"

    const val TAG_PAGE_BINDPHONE = "TAG_PAGE_BINDPHONE"

    const val TAG_PAGE_USERCENTER = "TAG_PAGE_USERCENTER"

    const val TAG_PAGE_WEBVIEW = "TAG_PAGE_WEBVIEW"

    const val TAG_PAGE_NOTICE = "TAG_PAGE_NOTICE"

    const val TAG_PAGE_ALERTBIND = "TAG_PAGE_ALERTBIND"

    const val TAG_PAGE_CSCENTER = "TAG_PAGE_CSCENTER"

    const val TAG_PAGE_AGREEMENT = "TAG_PAGE_AGREEMENT"

    const val TAG_PAGE_CHANGEPWD = "TAG_PAGE_CHANGEPWD"

    const val TAG_PAGE_LOGIN_QUICK = "TAG_PAGE_LOGIN_QUICK"

    const val KEY_ACTIVITY_PAGE = "KEY_ACTIVITY_PAGE"
}
