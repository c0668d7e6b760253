/*
 * Holds optional raw manifest streams keyed by name, parsed HLS manifests, and an origin flag.
 */
package com.naver.prismplayer

import com.naver.prismplayer.manifest.hls.HlsManifest
import java.io.InputStream

data class ManifestResource(
    val streams: Map<String, InputStream>? = null,
    val hlsManifests: List<HlsManifest>? = null,
    val isOrigin: Boolean = false
)
