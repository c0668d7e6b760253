/*
 * A banner is invalid when it is null, has no id, or has a null or blank image URL.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model

fun ShoppingLiveEventBannerResult?.isInvalid(): Boolean {
        return this == null || this.eventBannerId == null || this.imageUrl.isNullOrBlank()
    }
