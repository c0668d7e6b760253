package com.navercorp.android.selective.common.tools

import com.navercorp.android.selective.common.configs.CommonManager

/**
 * The User agent finder.
 */
object UserAgentFinder {
    /**
     * Gets in app user agent.
     *
     * @return the in app user agent
     */
    val inAppUserAgent: String
        get() = CommonManager.configs.inAppUserAgent

    /**
     * Gets user agent.
     *
     * @return the user agent
     */
    fun getUserAgent(): String {
        // Read on every call, not cached, so later changes to CommonManager.configs are seen.
        return CommonManager.configs.userAgent
    }
}
