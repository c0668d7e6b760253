package com.naver.prismplayer

import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.currentRegion
import com.naver.prismplayer.utils.toLanguageCountryCode
import java.util.Locale

/**
 * A VOD to load through the VOD play API ([ApiMediaLoader]): the video [id] with its play key
 * [inKey] (null: a [MediaConverter] finds it), the service, the API version (3: the DASH play
 * API; else the play API 2), and the request's locale, region and stage. [extras] are sent as
 * extra query parameters.
 */
class ApiMediaSource @JvmOverloads constructor(
    videoId: String,
    val inKey: String? = null,
    val serviceId: Int = PrismPlayer.requireConfig.serviceId,
    val apiVersion: Int = 2,
    val audioOnly: Boolean = false,
    val locale: String? = Locale.getDefault().toLanguageCountryCode(),
    val region: String? = currentRegion(),
    val apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
    title: String? = null,
    description: String? = null,
    coverUrl: String? = null,
    extras: MutableMap<String, Any> = mutableMapOf()
) : MediaSource2(
    id = videoId,
    title = title,
    description = description,
    coverUrl = coverUrl,
    extras = extras
) {
    /** This source with the play key [inKey]. */
    fun copyWithInKey(inKey: String): ApiMediaSource = ApiMediaSource(
        id, inKey, serviceId, apiVersion, audioOnly, locale, region, apiStage, title, description, coverUrl,
        extras.toMutableMap()
    )
}
