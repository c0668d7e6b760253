/*
 * Resolver that adds a fixed set of query parameters to every request URI before it is opened.
 * Null or empty maps, null URIs and Uri.EMPTY pass through unchanged.
 */
package com.naver.prismplayer.player.upstream

import android.net.Uri
import android.text.TextUtils
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.ResolvingDataSource
import java.io.IOException

class QueryParamAppender(
    private val params: Map<String, String>?
) : ResolvingDataSource.Resolver {

    @Throws(IOException::class)
    override fun resolveDataSpec(dataSpec: DataSpec): DataSpec {
        if (params == null) return dataSpec
        if (params.isEmpty()) return dataSpec

        val uri = dataSpec.uri ?: return dataSpec
        // Identity check, so only that exact constant is skipped; another empty Uri instance is
        // still rebuilt.
        if (uri === Uri.EMPTY) return dataSpec
        val builder = uri.buildUpon()
        // Entries with an empty key or value are skipped. Others are appended even if the name
        // already exists, so "a.m3u8?x=1" with {x=2} becomes "a.m3u8?x=1&x=2".
        for (key in params.keys) {
            if (TextUtils.isEmpty(key)) continue
            val value = params[key]
            if (TextUtils.isEmpty(value)) continue
            builder.appendQueryParameter(key, value)
        }
        return dataSpec.withUri(builder.build())
    }
}
