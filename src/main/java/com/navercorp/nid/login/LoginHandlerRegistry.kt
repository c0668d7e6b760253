package com.navercorp.nid.login

import android.app.Activity

/**
 * A handler the app may register to take part in the SDK's older login screens.
 */
object LoginHandlerRegistry {
    interface LegacyHandler {
        fun isActive(): Boolean

        fun attach(activity: Activity)
    }

    @JvmStatic
    var legacyHandler: LegacyHandler? = null
}
