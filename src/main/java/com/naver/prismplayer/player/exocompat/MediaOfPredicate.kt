package com.naver.prismplayer.player.exocompat

import androidx.media3.exoplayer.dash.manifest.AdaptationSet

/**
 * Keeps every adaptation set except those whose type is 3.
 */
internal object MediaOfPredicate : (AdaptationSet) -> Boolean {
  override fun invoke(it: AdaptationSet) = it.type != 3
}
