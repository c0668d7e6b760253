/*
 * Collects the settings for opening a live broadcast, with most fields mutable so callers can
 * change them after creation. The companion factory copies the descriptive fields from an existing
 * LiveResult. It derives both quality-related fields from one LiveResolutionType check, so the
 * preset and the high-quality flag always agree.
 */
package com.navercorp.android.selective.live.model.live.start

import com.navercorp.android.selective.live.model.live.LiveExternalExposeAgreementStatus
import com.navercorp.android.selective.live.model.live.LivePresetType
import com.navercorp.android.selective.live.model.live.LiveReleaseLevel
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

import java.util.ArrayList

/**
 * Every field has a default, so an instance can be built with no arguments; searchable and
 * sendNotification default to true, and the two availability flags default to false.
 */
data class LiveStartOpenLiveInfo(
    var broadcasterId: String? = "",
    var description: String? = "",
    var externalExposeAgreementStatus: LiveExternalExposeAgreementStatus? = LiveExternalExposeAgreementStatus.NONE,
    var liveDiscountProductAppKey: String? = null,
    var releaseLevel: LiveReleaseLevel? = null,
    val serviceId: String? = "SELECTIVE",
    var shoppingProducts: ArrayList<LiveShoppingProductResult>? = null,
    var standByImage: String? = "",
    var title: String? = "",
    var presetType: LivePresetType? = LivePresetType.P_720,
    var searchable: Boolean = true,
    var sendNotification: Boolean = true,

    var highQualityAvailable: Boolean = false,
    val dolbyVisionAvailable: Boolean = false
) {
    companion object {
        /**
         * Example: a 1080P resolution gives presetType P_1080 and highQualityAvailable true, and
         * any other resolution gives P_720 and false. dolbyVisionAvailable is not passed, so it
         * stays false.
         */
        fun newInstance(info: LiveResult, resolutionType: LiveResolutionType): LiveStartOpenLiveInfo {
            return LiveStartOpenLiveInfo(
                broadcasterId = info.broadcasterId,
                description = info.description,
                externalExposeAgreementStatus = info.externalExposeAgreementStatus,
                liveDiscountProductAppKey = info.liveDiscountProductAppKey,
                releaseLevel = info.releaseLevel,
                serviceId = info.serviceId,
                shoppingProducts = info.shoppingProducts,
                standByImage = info.standByImage,
                title = info.title,
                presetType = if (resolutionType.is1080P()) LivePresetType.P_1080 else LivePresetType.P_720,
                searchable = info.searchable,
                sendNotification = info.sendNotification,
                highQualityAvailable = resolutionType.is1080P(),
            )
        }
    }
}
