/*
 * A single hook that hands the caller a Locale to switch to.
 */
package com.navercorp.nid.login.callback

import java.util.Locale

interface NidLanguageCallback {
    fun changeLocale(locale: Locale)
}
