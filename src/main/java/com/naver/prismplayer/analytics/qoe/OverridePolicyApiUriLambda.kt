/*
 * Supplies the override policy URL run through parseUri, or null when no override string was
 * given.
 */
package com.naver.prismplayer.analytics.qoe

import android.net.Uri
import com.naver.prismplayer.utils.parseUri

internal class OverridePolicyApiUriLambda(val overridePolicyApiUrl: String?) : () -> Uri? {
    override fun invoke(): Uri? {
        if (overridePolicyApiUrl != null) {
            return overridePolicyApiUrl.parseUri()
        }
        return null
    }
}
