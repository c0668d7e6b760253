/*
 * Each constant keeps a string resource id that getValue resolves through the given Context, in
 * that context's current locale.
 */
package com.navercorp.nid.legacy.util

import android.content.Context
import com.navercorp.nid.login.R

/**
 * Messages shown by the login screens.
 */
enum class NLoginGlobalString(private val resourceId: Int) {
    NETWORK_STATE_NOT_AVAILABLE(R.string.nid_network_not_available);

    fun getValue(context: Context): String = context.getString(resourceId)
}
