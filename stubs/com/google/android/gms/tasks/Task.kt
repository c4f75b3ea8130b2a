// Stand-in for the Task type of Google Play services (sign-in and Firebase answers): a task that
// is complete when made, so each listener runs at once.
package com.google.android.gms.tasks

import android.app.Activity

/**
 * A failed task gives a null result here, where Play services throws.
 */
class Task<T>(val result: T?, val exception: Exception? = null) {
    val isSuccessful: Boolean
        get() = exception == null

    /** The result, or the failure thrown as it is when it is of [type]. */
    fun <X : Throwable> getResult(type: Class<X>): T? {
        exception?.let { throw if (type.isInstance(it)) it else RuntimeException(it) }
        return result
    }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }

    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<T>): Task<T> =
        addOnCompleteListener(listener)
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
