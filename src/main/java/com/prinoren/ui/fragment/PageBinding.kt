package com.prinoren.ui.fragment

import android.widget.TextView
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Shows each value of [data] in the text view [id] of this page, as a layout's data binding would;
 * with [watch], the view's edits are written back to [data].
 */
fun BaseFragment.bindText(id: Int, data: MutableLiveData<String>, watch: Boolean = true) {
    // A page without this view gets no binding at all, in either direction.
    val view = findViewById<TextView>(id) ?: return
    if (watch) view.doOnTextChanged { text, _, _, _ -> data.value = text.toString() }
    // Skipping equal text stops a watched edit from being set back into the field, which would
    // loop and move the cursor.
    data.observe(this, Observer { if (it != null && it != view.text.toString()) view.setText(it) })
}
