/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase messaging, not served here): the app
 * installation's instance id, made once per process (the real one is kept by Firebase per installation).
 */
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {
    val id: String = UUID.randomUUID().toString().replace("-", "").take(22)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
