/*
 * Null-handling helpers: orZero turns a null Int into 0, and hasNotNull tests for non-null.
 */
package com.prinoren.core.ui.widget.webview

fun Int?.orZero() = this ?: 0

fun Any?.hasNotNull() = this != null
