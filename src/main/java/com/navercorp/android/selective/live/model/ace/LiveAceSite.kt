/*
 * Enumerates two sites and exposes each one's string through the BaseAceSite interface.
 */
package com.navercorp.android.selective.live.model.ace

import com.navercorp.android.selective.common.model.ace.BaseAceSite

enum class LiveAceSite(val site: String) : BaseAceSite {
    BROADCAST("broadcast"),
    SHORT_CLIP("shortclip");

    /**
     * Returns site unchanged.
     */
    override val aceSite: String
        get() {
            return site
        }
}
