// Stand-in for Firebase's FirebaseApp: there is no Firebase project to start, so initializing
// only hands back the app.
package com.google.firebase

import android.content.Context

object FirebaseApp {
    @JvmStatic
    fun initializeApp(context: Context): FirebaseApp = this
}
