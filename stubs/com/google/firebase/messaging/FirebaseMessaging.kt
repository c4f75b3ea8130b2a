// Stand-in for Firebase Cloud Messaging: it hands out one local registration token.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    val token: Task<String> = Task("local-fcm-token-" + UUID.randomUUID())

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
