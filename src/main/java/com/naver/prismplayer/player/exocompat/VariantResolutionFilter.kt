package com.naver.prismplayer.player.exocompat

import androidx.media3.common.Format
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import kotlin.math.abs
import kotlin.math.min

/**
 * 재생 목록에서 Variant 목록중 원하는 해상도 범위에 포함된 아이템만 추출합니다.
 */
class VariantResolutionFilter(
    private val resolutionRange: IntRange
) : (HlsMultivariantPlaylist) -> HlsMultivariantPlaylist {
    override fun invoke(masterPlaylist: HlsMultivariantPlaylist): HlsMultivariantPlaylist {
        val variants = masterPlaylist.variants

        // With no variants, the input playlist is returned unchanged.
        if (variants.isEmpty()) return masterPlaylist
        val editedVariants = variants.filter {
            val shortSide = it.format.shortSideOf()
            // Variants with a short side of -1 are kept whatever the range.
            shortSide == -1 || shortSide in resolutionRange
        }.ifEmpty {
            val targetResolution = resolutionRange.first
            return@ifEmpty listOf(variants.minByOrNull { abs(it.format.shortSideOf() - targetResolution) }
                ?: variants.first())
        }
        return masterPlaylist.createMultivariantPlaylist(
            variants = editedVariants
        )
    }
}

/**
 * The shorter side of the variant's video; -1 (no value) when its size is unknown.
 */
private fun Format.shortSideOf(): Int = min(width, height)
