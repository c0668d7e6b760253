/*
 * Maps a DASH adaptation set to its C.TRACK_TYPE value.
 */
package com.naver.prismplayer.player.exocompat

import androidx.media3.exoplayer.dash.manifest.AdaptationSet

internal object PlayingMuxedTypeMapper : (AdaptationSet) -> Int {
  override fun invoke(it: AdaptationSet) = it.type
}
