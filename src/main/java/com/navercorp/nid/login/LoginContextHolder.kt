package com.navercorp.nid.login

import android.content.Context

/**
 * Holds the application context for the login events (LoginEventManager).
 */
object LoginContextHolder {
    var context: Context? = null
        private set

    @JvmStatic
    fun setup(context: Context) {
        this.context = context.applicationContext
    }
}
