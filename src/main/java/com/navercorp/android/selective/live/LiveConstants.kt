/*
 * Holds live-module constants and builds the FileProvider authority from the application's package
 * name.
 */
package com.navercorp.android.selective.live

import android.content.Context

object LiveConstants {
    const val SHOPPING_LIVE = "shoppinglive"

    const val NONE_BROADCASTER_ID = 0L
    const val NONE_LIVE_ID = 0

    fun getLiveFileProviderAuthority(context: Context?): String? {
        // For package "com.example.app" this yields "com.example.app.live.file.provider"; a null
        // context gives null.
        return context?.let { "${it.applicationContext.packageName}.live.file.provider" }
    }
}
