/*
 * Shares a ShareObject from an activity and reports success, cancel or a failure message through
 * optional callbacks.
 */
package com.prinoren.core.common.inf

import android.app.Activity
import com.prinoren.core.common.share.ShareObject

interface ISharePresenter {
    fun share(
        shareObject: ShareObject, activity: Activity, successCallback: (() -> Unit)?,
        cancelCallback: (() -> Unit)?, failCallback: ((msg: String) -> Unit)?
    )
}
