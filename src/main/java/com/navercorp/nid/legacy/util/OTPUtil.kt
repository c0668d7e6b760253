/*
 * Process-wide holder for one injected OTPExtract. getOTP delegates to it and returns null until
 * inject has run, and both calls lock on this object.
 */
package com.navercorp.nid.legacy.util

import android.content.Context
import androidx.annotation.Keep

@Keep
object OTPUtil {
    private var instance: OTPExtract? = null

    @JvmStatic
    @Synchronized
    fun getOTP(context: Context): String? = instance?.get(context)

    @JvmStatic
    @Synchronized
    fun inject(extract: OTPExtract) {
        // A later inject replaces the earlier extractor.
        instance = extract
    }
}
