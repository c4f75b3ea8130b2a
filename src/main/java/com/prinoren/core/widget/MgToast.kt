/*
 * Shows a text as a long-duration Android toast in the given context.
 */
package com.prinoren.core.widget

import android.content.Context
import android.widget.Toast

object MgToast {
    fun showLongTimeToast(context: Context, text: CharSequence) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}
