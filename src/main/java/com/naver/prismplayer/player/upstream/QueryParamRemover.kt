/*
 * Resolver that strips the given query keys from each request URI through removeQueryParams,
 * ignoring empty keys.
 */
package com.naver.prismplayer.player.upstream

import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.ResolvingDataSource
import com.naver.prismplayer.utils.removeQueryParams

internal class QueryParamRemover(
    private val keys: Set<String>
) : ResolvingDataSource.Resolver {
    /**
     * Duplicate keys collapse in the set.
     */
    constructor(vararg keys: String) : this(setOf(*keys))

    override fun resolveDataSpec(dataSpec: DataSpec): DataSpec {
        if (keys.isEmpty()) return dataSpec
        val nonEmptyKeys = keys.filter { it.isNotEmpty() }
        if (nonEmptyKeys.isEmpty()) return dataSpec
        val uri = dataSpec.uri
        val result = uri.removeQueryParams(*nonEmptyKeys.toTypedArray())
        // When the URI is unchanged the same DataSpec is returned rather than rebuilt.
        if (result == uri) return dataSpec
        return dataSpec.buildUpon().setUri(result).build()
    }
}
