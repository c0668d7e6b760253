package com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform

internal fun ShoppingLiveViewerShortFormBannerResult?.isValidBanner(): Boolean {
    //배너를 위한 정보가 하나라도 있으면 true를 return.
    this ?: return false
    // Null checks only; any one non-null field makes the banner valid.
    return this.image != null || this.link != null || this.subTitle != null || this.title != null
}
