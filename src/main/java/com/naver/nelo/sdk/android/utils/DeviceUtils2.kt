package com.naver.nelo.sdk.android.utils

import android.content.Context
import com.naver.nelo.sdk.android.config.SdkConfig

object DeviceUtils2 {
    /**
     * What suspicious ANRs are kept under: the process name, as exit records name the process.
     */
    @JvmStatic
    fun getIdentifier(context: Context): String? = try {
        AppInfoUtils.getProcessName(context)
    } catch (e: Exception) {
        null
    }

    /**
     * True when the app has set a cap of the store in the SDK's settings.
     */
    @JvmStatic
    fun shouldUseConfigCacheSize(context: Context): Boolean = SdkConfig.instance.maxCacheSizeSetting != null
}
