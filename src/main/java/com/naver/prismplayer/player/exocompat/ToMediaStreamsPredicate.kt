package com.naver.prismplayer.player.exocompat

import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist

/**
 * The mask equals the compared value, so other role flags set alongside are ignored.
 */
internal object ToMediaStreamsPredicate : (HlsMultivariantPlaylist.Variant) -> Boolean {
  // matches variants carrying the trick-play role flag
  override fun invoke(it: HlsMultivariantPlaylist.Variant) = (it.format.roleFlags and 0x4000) == 16384
}
