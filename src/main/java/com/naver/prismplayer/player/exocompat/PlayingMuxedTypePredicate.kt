package com.naver.prismplayer.player.exocompat

import androidx.media3.exoplayer.dash.manifest.AdaptationSet

/**
 * Accepts only adaptation sets of type 1 or 2; rejects all others.
 */
internal object PlayingMuxedTypePredicate : (AdaptationSet) -> Boolean {
  override fun invoke(it: AdaptationSet) = it.type == 2 || it.type == 1
}
