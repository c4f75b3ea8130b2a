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
