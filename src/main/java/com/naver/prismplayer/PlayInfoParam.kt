/*
 * Wraps a play-info object of any type as a MediaSource2, passing it as data and deriving the
 * source id from it. The id comes from idOf in the companion because it is needed before the
 * superclass constructor runs. Each copy method rebuilds an instance with some arguments replaced,
 * so the copy gets a fresh id from the playInfo it receives.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.dash.MPD
import com.naver.prismplayer.utils.currentRegion

/**
 * sessionId defaults to currentRegion(), evaluated on each construction that omits it; every copy
 * method passes it explicitly instead.
 */
class PlayInfoParam @JvmOverloads constructor(
        val playInfo: Any,
        title: String? = null,
        description: String? = null,
        coverUrl: String? = null,
        val apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
        val sessionId: String? = currentRegion(),
        extras: MutableMap<String, Any> = mutableMapOf()
) : MediaSource2(
        id = idOf(playInfo),
        data = playInfo,
        extras = extras,
        title = title,
        description = description,
        coverUrl = coverUrl
) {
    companion object {
        private fun idOf(playInfo: Any): String = "playinfo://" + when (playInfo) {
            is PlayInfo -> playInfo.meta?.masterVideoId
            is MPD -> playInfo.videoId
            else -> "und"
        }
    }

    /**
     * Copies the extras map, so later changes to the copy's extras do not reach this instance; the
     * copyWith methods below do the same.
     */
    fun copy2() = PlayInfoParam(playInfo, title, description, coverUrl, apiStage, sessionId, extras.toMutableMap())

    fun copyWithPlayInfo(playInfo: Any) = PlayInfoParam(playInfo, title, description, coverUrl, apiStage, sessionId, extras.toMutableMap())

    fun copyWithPlayInfoAndKey(playInfo: Any, title: String?) = PlayInfoParam(playInfo, title, description, coverUrl, apiStage, sessionId, extras.toMutableMap())

    fun copyWithPlayInfoAndKeys(playInfo: Any, title: String?, description: String?) = PlayInfoParam(playInfo, title, description, coverUrl, apiStage, sessionId, extras.toMutableMap())

    fun copyWithPlayInfoAndAllKeys(playInfo: Any, title: String?, description: String?, coverUrl: String?) = PlayInfoParam(playInfo, title, description, coverUrl, apiStage, sessionId, extras.toMutableMap())

    /**
     * Replaces playInfo, title, description, coverUrl and apiStage, keeping this instance's
     * sessionId.
     */
    fun copyWithPlayInfoKeysAndStage(playInfo: Any, title: String?, description: String?, coverUrl: String?, apiStage: MediaApi.Stage) = PlayInfoParam(playInfo, title, description, coverUrl, apiStage, sessionId, extras.toMutableMap())

    fun copyWithPlayInfoKeysStageAndLabel(playInfo: Any, title: String?, description: String?, coverUrl: String?, apiStage: MediaApi.Stage, sessionId: String?) = PlayInfoParam(playInfo, title, description, coverUrl, apiStage, sessionId, extras.toMutableMap())

    /**
     * Unlike the other copies, uses the given extras map as is, so the caller and the new instance
     * share it.
     */
    fun copyWithAll(playInfo: Any, title: String?, description: String?, coverUrl: String?, apiStage: MediaApi.Stage, sessionId: String?, extras: MutableMap<String, Any>) = PlayInfoParam(playInfo, title, description, coverUrl, apiStage, sessionId, extras)
}
