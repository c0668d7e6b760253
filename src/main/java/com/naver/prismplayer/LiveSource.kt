/*
 * Describes a live stream to load. The source id is the play info's liveId, or its contentId when
 * liveId is null, and the play info itself is kept as the source data. copyAll builds a new
 * LiveSource with any chosen fields replaced and the rest kept from this one.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.live.Live
import com.naver.prismplayer.api.live.contentId
import com.naver.prismplayer.utils.currentRegion

class LiveSource(
    val playInfo: Live.PlayInfo,
    title: String? = null,
    description: String? = null,
    coverUrl: String? = null,
    val apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
    val userToken: String? = currentRegion()
) : MediaSource2(
    id = playInfo.meta.liveId ?: playInfo.meta.contentId,
    title = title,
    description = description,
    coverUrl = coverUrl,
    data = playInfo
) {

    @JvmOverloads
    fun copyAll(
        playInfo: Live.PlayInfo = this.playInfo,
        title: String? = this.title,
        description: String? = this.description,
        coverUrl: String? = this.coverUrl,
        apiStage: MediaApi.Stage = this.apiStage,
        userToken: String? = this.userToken
    ) = LiveSource(playInfo = playInfo, title = title, description = description, coverUrl = coverUrl, apiStage = apiStage, userToken = userToken)
}
