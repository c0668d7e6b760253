/*
 * Pluggable contract that reads a one-time password from a Context, possibly null.
 */
package com.navercorp.nid.legacy.util

import android.content.Context
import androidx.annotation.Keep

@Keep
interface OTPExtract {

    fun get(context: Context): String?
}
