/*
 * Decorates any DASH manifest parser, which defaults to the stock media3 parser.
 */
package com.naver.prismplayer.player.exocompat

import android.net.Uri
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import androidx.media3.exoplayer.upstream.ParsingLoadable
import java.io.IOException
import java.io.InputStream

/**
 * Parses the manifest using base parser then applies convertor method.
 */
class TransformingDashManifestParser(
    private val baseParser: ParsingLoadable.Parser<DashManifest> = DashManifestParser(),
    private val transforms: List<(DashManifest) -> DashManifest>? = null

) : ParsingLoadable.Parser<DashManifest> {
    @Throws(IOException::class)
    override fun parse(uri: Uri, inputStream: InputStream): DashManifest {
        val manifest = baseParser.parse(uri, inputStream)
        // The result is whatever interceptDashManifest returns for the parsed manifest, including
        // when transforms is null.
        return manifest.interceptDashManifest(transforms)
    }
}
