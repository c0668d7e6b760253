/*
 * Loads media through the base loader, then feeds the result into loadManifest, and wraps the
 * resulting Single with wrapSingle.
 */
package com.naver.prismplayer

import com.naver.prismplayer.utils.wrapSingle
import io.reactivex.Single

class ManifestMediaLoader(private val baseLoader: MediaLoader2) :
    MediaLoader2 {
    override fun load(
        source: MediaSource2,
        param: MediaLoader2.Parameter
    ): Single<Media> = baseLoader.load(source, param)
        .flatMap { loadManifest(it) }
        .wrapSingle()
}
