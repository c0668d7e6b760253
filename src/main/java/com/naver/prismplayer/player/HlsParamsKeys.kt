/*
 * Extracts the set of keys from an HlsManifest's mediaParams map.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.manifest.hls.HlsManifest

internal object HlsParamsKeys : (HlsManifest) -> Set<String> {
    override fun invoke(it: HlsManifest): Set<String> {
        return it.mediaParams.keys
    }
}
