package com.naver.prismplayer.player.exocompat

import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import kotlin.math.abs
import kotlin.math.min

/**
 * Moves the variant whose shorter side is nearest [targetResolution] to the top of the variant
 * list (the player starts with the first variant); the others keep their order. Variants of
 * unknown size, or a target of 0 or less, leave the playlist as it is.
 */
class BringToTopReorderer(
    private val targetResolution: Int
) : (HlsMultivariantPlaylist) -> HlsMultivariantPlaylist {
    override fun invoke(masterPlaylist: HlsMultivariantPlaylist): HlsMultivariantPlaylist {
        val variants = masterPlaylist.variants
        if (targetResolution <= 0 || variants.size < 2) return masterPlaylist
        val sized = variants.filter { min(it.format.width, it.format.height) > 0 }
        val top = sized.minByOrNull { abs(min(it.format.width, it.format.height) - targetResolution) }
            ?: return masterPlaylist
        if (top === variants.first()) return masterPlaylist
        return masterPlaylist.createMultivariantPlaylist(
            variants = listOf(top) + variants.filter { it !== top }
        )
    }
}
