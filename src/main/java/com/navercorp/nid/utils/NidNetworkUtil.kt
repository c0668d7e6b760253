package com.navercorp.nid.utils

import android.content.Context
import android.net.ConnectivityManager
import com.navercorp.nid.NidAppContext

object NidNetworkUtil {
    /**
     * Whether a data network is up now.
     */
    @JvmStatic
    fun isDataConnected(): Boolean {
        val manager = NidAppContext.ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}
