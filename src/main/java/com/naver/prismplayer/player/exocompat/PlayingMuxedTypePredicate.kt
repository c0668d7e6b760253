package com.naver.prismplayer.player.exocompat

import androidx.media3.common.C
import androidx.media3.exoplayer.dash.manifest.AdaptationSet

/**
 * Accepts only video and audio adaptation sets; rejects all others.
 */
internal object PlayingMuxedTypePredicate : (AdaptationSet) -> Boolean {
  override fun invoke(it: AdaptationSet) = it.type == C.TRACK_TYPE_VIDEO || it.type == C.TRACK_TYPE_AUDIO
}
