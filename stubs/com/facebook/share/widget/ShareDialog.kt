// Stand-in for Facebook's ShareDialog: every content can be shown, and the share completes at once.
package com.facebook.share.widget

import android.app.Activity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent
import java.util.UUID

class ShareDialog(activity: Activity) {
    private var callback: FacebookCallback<Sharer.Result>? = null

    /**
     * callbackManager and requestCode are ignored here, while the SDK routes the dialog's result
     * through them.
     */
    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<Sharer.Result>, requestCode: Int) {
        this.callback = callback
    }

    fun show(content: ShareContent) {
        callback?.onSuccess(Sharer.Result(UUID.randomUUID().toString()))
    }

    companion object {
        @JvmStatic
        fun canShow(contentType: Class<out ShareContent>) = true
    }
}
