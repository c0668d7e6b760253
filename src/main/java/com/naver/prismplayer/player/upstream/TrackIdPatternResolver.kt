/*
 * Resolver that rewrites segment URIs with a track id supplied at request time. It replaces
 * matches of a case-insensitive regex built from template, and leaves playlists and other requests
 * alone.
 */
package com.naver.prismplayer.player.upstream

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.ResolvingDataSource
import com.naver.prismplayer.utils.parseUri
import java.util.regex.Pattern

@UnstableApi
class TrackIdPatternResolver(
    template: String,
    private val getTrackId: () -> String?
) : ResolvingDataSource.Resolver {

    /**
     * A template that fails to compile yields null, and the resolver then returns every DataSpec
     * unchanged.
     */
    private val pattern = runCatching { Pattern.compile(template, Pattern.CASE_INSENSITIVE) }.getOrNull()

    override fun resolveDataSpec(dataSpec: DataSpec): DataSpec {
        val pattern = pattern ?: return dataSpec
        // The supplier runs on every request, so the id can change between segments; null skips
        // the rewrite.
        val trackId = getTrackId() ?: return dataSpec
        val originUri = dataSpec.uri ?: return dataSpec
        val lastPathSegment = originUri.lastPathSegment ?: return dataSpec
        // Only URIs whose last path segment ends in .ts or .m4v, in any case, are rewritten.
        if (lastPathSegment.endsWith(".ts", true) || lastPathSegment.endsWith(".m4v", true)) {
            // Matches are replaced across the whole URI string, not just the last segment.
            val replaced = pattern.matcher(originUri.toString()).replaceAll(trackId)
            val transformedUri = replaced.parseUri()
            return dataSpec.withUri(transformedUri)
        }
        return dataSpec
    }
}
