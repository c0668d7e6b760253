package com.navercorp.nid.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Holds the connectivity service for the SDK's network checks.
 */
object NetworkUtil {
    private var connectivityManager: ConnectivityManager? = null

    @JvmStatic
    fun init(context: Context) {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    @JvmStatic
    fun isConnected(): Boolean {
        @Suppress("DEPRECATION")
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }
}
