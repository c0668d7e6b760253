package com.navercorp.nid.login

import android.app.Activity

/**
 * Hooks the app may set for the login info screen: loginEvent after a login there, createEvent when
 * it opens.
 */
object LoginEventManager {
    class Event {
        var action: ((Activity) -> Unit)? = null

        fun isAvailable(): Boolean = action != null

        fun execute(activity: Activity) {
            action?.invoke(activity)
        }
    }

    @JvmField
    val loginEvent = Event()

    @JvmField
    val createEvent = Event()
}
