/*
 * Holds a nullable list of event banners and picks one to display.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model

import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager

data class ShoppingLiveEventBannerListResult(
    val eventBanners: List<ShoppingLiveEventBannerResult>?
) {
    fun getValidRecentEventBannerOrNull(): ShoppingLiveEventBannerResult? {
        // A null or empty list gives null without reading preferences.
        if (eventBanners.isNullOrEmpty()) {
            return null
        }

        // Returns the first banner, in list order, that passes isInvalid, has an id and is not
        // recorded as shown by id in preferences; otherwise null.
        return eventBanners.find { it.isInvalid().not() && it.eventBannerId != null && ShoppingLiveViewerPreferenceManager.isLiveShownById(it.eventBannerId).not() }
    }
}
