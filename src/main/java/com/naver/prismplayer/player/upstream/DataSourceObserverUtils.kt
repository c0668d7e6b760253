package com.naver.prismplayer.player.upstream

import com.naver.exoplayer.upstream.CastProvider
import androidx.media3.datasource.DataSource

/**
 * Wraps the specified [DataSource.Factory] so that its data sources are watched by a [DataSourceObserver].
 *
 * @param tag The tag given to the observer.
 * @param windowSize The window size given to the observer.
 * @param allowList The list of extensions of URLs to allow for observation.
 * @param denyList The list of extensions of URLs to deny from observation.
 * @param simplifiedList The list of extensions of URLs to simplify.
 *
 * @return A new [DataSource.Factory] wrapping this one with the observer.
 */
fun DataSource.Factory.observeFactory(
  tag: String = "@http",
  windowSize: Int = 30,
  allowList: List<String> = listOf("m3u8", "ts", "mpd", "mp4", "m4v", "m4a", "mp3", "aac", "key"),
  denyList: List<String> = emptyList(),
  simplifiedList: List<String> = emptyList(),
): DataSource.Factory {
  // The lists become sets, so duplicate extensions collapse to one.
  val dataSourceObserver = DataSourceObserver(
    tag,
    windowSize = windowSize,
    allow = allowList.toSet(),
    deny = denyList.toSet(),
    simplified = simplifiedList.toSet()
  )
  // Data sources created through the returned factory are watched by dataSourceObserver.
  return CastProvider.CastEventListener(this, dataSourceObserver)
}
