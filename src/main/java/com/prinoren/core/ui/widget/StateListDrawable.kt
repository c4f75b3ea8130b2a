package com.prinoren.core.ui.widget

import java.lang.reflect.Method

class StateListDrawable {
    companion object {
        // Reflective handle to the framework StateListDrawable's per-state drawable getter.
        val Method_getDrawable: Method by lazy {
            android.graphics.drawable.StateListDrawable::class.java.getMethod("getStateDrawable", Int::class.javaPrimitiveType)
        }
    }
}

/**
 * The drawable of the index-th state of a framework StateListDrawable, through the reflective getter.
 */
fun getDrawable(stateListDrawable: android.graphics.drawable.StateListDrawable, index: Int): android.graphics.drawable.Drawable? =
    StateListDrawable.Method_getDrawable.invoke(stateListDrawable, index) as android.graphics.drawable.Drawable?
