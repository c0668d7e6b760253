/*
 * Deprecated source that wraps another MediaSource2, reusing its id, url, data, extras, title,
 * description and cover URL, and adds a partner key, optional history parameters, a listener and
 * an API stage.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.audioplatform.AudioPlayHistoryParams

@Deprecated("Use 'AudioTokenSource' instead.")
class AudioPlayHistorySource constructor(
    val baseSource: MediaSource2,
    val partnerKey: String,
    var audioPlayHistoryParams: AudioPlayHistoryParams? = null,
    var listener: AudioAnalyticsParam? = null,
    val apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE
) : MediaSource2(
        baseSource.id,
        baseSource.url,
        baseSource.data,
        baseSource.extras,
        baseSource.title,
        baseSource.description,
        baseSource.coverUrl
    )
