/*
 * Returns the app's configured locale, or Korean (Korea) when the context is null.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.content.Context
import java.util.Locale

object LocaleCompat {
    @JvmStatic
    fun resolveLocale(context: Context?): Locale {
        if (context == null) {
            return Locale("ko", "KR")
        }
        // On Nougat and later the first entry of the locale list is taken; older versions read the
        // single locale field.
        return if (AndroidVersion.isAtLeastNougat()) {
            ShoppingLiveViewerConstants.unwrapApplicationContext(context).resources.configuration.locales[0]!!
        } else {
            ShoppingLiveViewerConstants.unwrapApplicationContext(context).resources.configuration.locale!!
        }
    }
}
