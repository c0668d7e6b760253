package com.navercorp.ntracker.ntrackersdk.util

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * Reads the advertising id from Google Play services; blocks, so it runs off the main thread. Null
 * when Play services can't give one.
 */
object AdIdProvider {
    private val TAG = AdIdProvider::class.java.simpleName

    fun fetchAdIdInfo(context: Context): AdvertisingIdClient.Info? {
        return try {
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: Exception) {
            Logger.debugIfEnabled(TAG, "ADID is not available. (${e.message})")
            null
        }
    }
}
