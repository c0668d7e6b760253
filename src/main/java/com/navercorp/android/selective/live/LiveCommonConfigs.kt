/*
 * Supplies the live module's shared settings: a fixed app version, user-agent strings from
 * LiveUserAgentFinder, and no Nelo initialisation.
 */
package com.navercorp.android.selective.live

import com.navercorp.android.selective.common.configs.CommonConfigs
import com.navercorp.android.selective.live.tools.LiveUserAgentFinder

class LiveCommonConfigs : CommonConfigs() {

    override val appVersionName: String
        get() = "5.3.0"

    override val userAgent: String
        get() = LiveUserAgentFinder.getUserAgent()

    override val inAppUserAgent: String
        get() = LiveUserAgentFinder.getInAppUserAgent()

    override fun needNeloInit(): Boolean {
        return false
    }
}
