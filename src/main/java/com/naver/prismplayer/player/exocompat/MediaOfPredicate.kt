package com.naver.prismplayer.player.exocompat

import androidx.media3.common.C
import androidx.media3.exoplayer.dash.manifest.AdaptationSet

/**
 * Keeps every adaptation set except text ones.
 */
internal object MediaOfPredicate : (AdaptationSet) -> Boolean {
  override fun invoke(it: AdaptationSet) = it.type != C.TRACK_TYPE_TEXT
}
