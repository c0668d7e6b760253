/*
 * Converts VideoPlayer load parameters into AudioNormalizeParams for loudness normalization. Also
 * provides a helper that looks up a player's ad player through its extras.
 */
package com.naver.prismplayer.player

import android.util.Base64
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.utils.toLowerCaseUs
import events.VideoPlayer

fun toAudioNormalizeParams(params: VideoPlayer.LoadParams): AudioNormalizeParams? {
    // Without a normalizer mode the function returns null, even when metadata is present.
    val normalizer = params.normalizerMode ?: return null
    val rawMetadata = params.data?.let {
        runCatching {
            // Anything not declared as plain base64 is decoded as URL-safe base64.
            if (params.contentEncoding.equals("base64", true)) {
                Base64.decode(it, Base64.DEFAULT)
            } else {
                Base64.decode(it, Base64.URL_SAFE)
            }
        }.onFailure {
            Logger.warn("Loudness", "Loudness Metadata Error", it)
        }.getOrNull()
    }
    // Matched case-insensitively. "GAUDIO" with data that decodes gives STRICT, and with null or
    // undecodable data gives CLIENT. Unknown names give NONE.
    val mode = when (normalizer.toLowerCaseUs()) {
        "transparent" -> AudioNormalizeParams.Mode.TRANSPARENT
        "gaudio" -> if (rawMetadata != null) {
            AudioNormalizeParams.Mode.STRICT
        } else {
            AudioNormalizeParams.Mode.CLIENT
        }
        else -> AudioNormalizeParams.Mode.NONE
    }
    // A missing targetLoudness falls back to -16f. rawMetadata is passed on even in TRANSPARENT or
    // NONE mode.
    return AudioNormalizeParams(mode, params.targetLoudness ?: -16f, rawMetadata)
}

/**
 * Returns null when the extra is missing or is not an AdPlayer, because of the safe cast.
 */
fun Player.findAdPlayer(): AdPlayer? = getExtra("FIND_AD_PLAYER") as? AdPlayer
