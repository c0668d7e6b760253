package com.naver.prismplayer

import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.player.PrismPlayer

/**
 * Defaults are evaluated at each construction: videoId copies id unless given, and both service
 * ids read PrismPlayer.requireConfig.serviceId then, so that instance must exist first.
 */
data class MediaMeta(
    val id: String? = null,
    val contentId: String? = null,
    val videoId: String? = id,
    val transactionId: String = "",
    val transactionIdGeneratedTime: Long = 0,
    val trackingId: String? = null,
    val trackingServiceId: Int = PrismPlayer.requireConfig.serviceId,
    val title: String? = null,
    val description: String? = null,
    val startTime: Long = 0,
    val serviceId: Int = PrismPlayer.requireConfig.serviceId,
    val serviceName: String? = null,
    val liveStatus: LiveStatus? = null,
    val isTimeMachine: Boolean = false,
    val cloudName: String? = null,
    val providerName: String? = null,
    val isSupportVideoSlide: Boolean = false,
    val isOutStreamAd: Boolean = false,
    val isPreview: Boolean = false,
    val trafficThrottling: Long = 0,
    val userId: String? = null,
    val userName: String? = null,
    val userUrl: String? = null,
    val expireTime: Long = 0,
    val lastModifiedTime: Long = 0,
    val serviceCategoryCode: List<String>? = null,
    /** What the application attached to the source (see getExtraInfo). */
    val extraInfo: Any? = null,
    /** Whether the play count / play time (pcpt) logs are off for this media. */
    val isPcptDisabled: Boolean = false
)
