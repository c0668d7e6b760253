/*
 * Returns the current locale from the application context's configuration, or ko-KR when no
 * context is given.
 */
package com.navercorp.android.selective.common.tools

import android.content.Context
import android.content.res.Configuration
import com.navercorp.android.selective.common.CommonConstants
import java.util.Locale

object LocaleCompat {

    @JvmStatic
    fun getLocale(context: Context?): Locale {
        if (context == null) {
            return Locale("ko", "KR")
        }

        val config: Configuration = CommonConstants.getApplicationContext(context).resources.configuration
        // On Nougat and higher, the first entry of the locale list is used. Older versions use the
        // single deprecated locale field.
        return if (AndroidVersion.isNougatOrHigher) {
            config.locales[0]
        } else {
            @Suppress("DEPRECATION")
            config.locale
        }
    }
}
