/*
 * Data needed to show an alarm on/off alert for a channel, built from a live, a coupon channel or
 * a short clip result. Each secondary constructor copies that source's channel name and profile
 * image into the same fields and converts the image URL to a large square thumbnail. None of them
 * set snackBarInfo, so it stays null unless the primary constructor is used.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponChannelResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType

data class ShoppingLiveViewerAlarmAlertInfo(
    val alarmType: ShoppingLiveViewerAlarmType,
    val nickname: String? = "",
    val profileUrl: String? = "",
    val isSmartStore: Boolean = false,
    val snackBarInfo: ShoppingLiveViewerSnackBarInfo? = null,
    val broadcasterEndUrl: String? = ""
) {
    constructor(
        alarmType: ShoppingLiveViewerAlarmType,
        liveInfoResult: ShoppingLiveViewerLiveInfoResult,
    ) : this(
        alarmType = alarmType,
        nickname = liveInfoResult.nickname,
        profileUrl = liveInfoResult.profileUrl?.applyThumbnailType(ThumbnailType.LARGE_SQUARE),
        isSmartStore = liveInfoResult.isSmartStore,
        broadcasterEndUrl = liveInfoResult.broadcasterEndUrl,
    )

    /**
     * Coupon channels are always marked as smart stores, and broadcasterEndUrl keeps its
     * empty-string default.
     */
    constructor(
        alarmType: ShoppingLiveViewerAlarmType,
        couponChannel: ShoppingLiveViewerCouponChannelResult,
    ) : this(
        alarmType = alarmType,
        nickname = couponChannel.nickname,
        profileUrl = couponChannel.profileUrl?.applyThumbnailType(ThumbnailType.LARGE_SQUARE),
        isSmartStore = true,
    )

    /**
     * A null smartStore flag on the clip is read as false.
     */
    constructor(
        alarmType: ShoppingLiveViewerAlarmType,
        shortClipResult: ShoppingLiveViewerShortClipResult,
    ) : this(
        alarmType = alarmType,
        nickname = shortClipResult.channelName,
        profileUrl = shortClipResult.channelImageUrl?.applyThumbnailType(ThumbnailType.LARGE_SQUARE),
        isSmartStore = shortClipResult.smartStore ?: false,
        broadcasterEndUrl = shortClipResult.channelLinkUrl,
    )
}
