/*
 * Extension helpers pick a banner's link and decide whether the banner can be shown, both
 * depending on whether the SDK runs as an external viewer. A null banner gives a null URL and
 * counts as invalid.
 */
@file:JvmName("ShoppingLiveViewerShortClipBannerResultKt")

package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

fun ShoppingLiveViewerShortClipBannerResult?.getUrlByViewerType(): String? {
    return this?.run {
        when (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            // A blank or null external link falls back to the plain link, which may itself be
            // null.
            true -> if (externalLink.isNullOrBlank()) link else externalLink
            false -> link
        }
    }
}

fun ShoppingLiveViewerShortClipBannerResult?.isValidBanner(): Boolean {
    return this?.run {
        if (this.image == null && this.link == null && this.subTitle == null && this.title == null) {
            return false
        }
        when (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            true -> !(externalLink.isNullOrBlank() && link.isNullOrBlank())
            false -> !link.isNullOrBlank()
        }
    } ?: false
}
