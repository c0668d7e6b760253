package com.naver.prismplayer

import com.naver.prismplayer.api.audioplatform.AudioPlayHistoryParams

/**
 * 파트너 정보에서 영상을 찾는 미디어 소스
 */
class PartnerMediaSource(
    id: String,
    val partnerKey: String,
    val token: String,
    var displayName: String? = null,
    title: String? = null,
    description: String? = null,
    coverUrl: String? = null,
    var playHistoryParams: AudioPlayHistoryParams? = null,
    var policy: AudioAnalyticsParam? = null,
    val apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
    val sourceIndex: Int? = null,
    val protectionSystem: ProtectionSystem? = null
) : MediaSource2(
    id = id,
    title = title,
    description = description,
    coverUrl = coverUrl
)
