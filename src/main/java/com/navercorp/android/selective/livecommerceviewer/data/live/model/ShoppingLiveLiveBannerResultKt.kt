/*
 * Picks a live banner's target URL by viewer type and decides whether the banner is usable. Both
 * read the SDK external-viewer flag on each call.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

fun ShoppingLiveLiveBannerResult?.getUrlByViewerType(): String? {
        if (this == null) {
            return null
        }

        return if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            // External viewers prefer externalLink and fall back to link when it is null or blank,
            // so the result may still be null.
            if (externalLink.isNullOrBlank().not()) externalLink else link
        } else {
            link
        }
}

val ShoppingLiveLiveBannerResult?.isValidBanner: Boolean
    get() {
        if (this == null) {
            return false
        }

        // A banner with no broadcast id, image, subtitle or title is rejected even when it has a
        // link.
        if (broadcastId == null && image == null && subTitle == null && title == null) {
            return false
        }

        // Follows getUrlByViewerType, so it is true only when that getter returns a non-blank URL.
        return if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            externalLink.isNullOrBlank().not() || link.isNullOrBlank().not()
        } else {
            link.isNullOrBlank().not()
        }
    }
