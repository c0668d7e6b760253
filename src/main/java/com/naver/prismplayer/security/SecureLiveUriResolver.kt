/*
 * Rewrites each request URI of a SecureLive stream before the data source opens it, appending an
 * access token as a query parameter. For the GDA system, the three parameter names come from
 * NativeSupport keys and the token comes from the master playlist URI. That master can be captured
 * from the first tokenized .m3u8 request, and the master, other playlists and segments each get
 * their own parameter name. For the SMP system, the token is appended as raw query text to segment
 * URIs, with the request properties as a fallback source. Any other protection system, or none,
 * leaves URIs unchanged.
 */
package com.naver.prismplayer.security

import android.content.Context
import android.net.Uri
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.ProtectionSystem
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.ResolvingDataSource
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.utils.appendQueryIfNotNull
import com.naver.prismplayer.utils.buildUriWith
import com.naver.prismplayer.utils.removeQueryParams

/**
 * SecureLive 데이타 소스를 이용할때 <Source/> URI와 Segment URI를 resolving한다.
 */
class SecureLiveUriResolver(
    context: Context,
    private val protection: ContentProtection?,
    masterUri: Uri = Uri.EMPTY
) : ResolvingDataSource.Resolver {
    /**
     * This is mutable because resolveDataSpec adopts the first tokenized playlist as the master
     * when none was given.
     */
    private var masterUri = masterUri
    private val tokenParam = NativeSupport.getKey(context, 2)
    private val playlistParam = NativeSupport.getKey(context, 3)
    private val segmentParam = NativeSupport.getKey(context, 4)
    /**
     * For GDA, the starting token is null when the master lacks the token parameter, as with the
     * default empty master, until a master is captured. Other systems start with an empty string.
     */
    private var token = when (protection?.protectionSystem) {
        ProtectionSystem.SECURE_LIVE_GDA -> {
            this.masterUri.getQueryParameter(tokenParam ?: "__undef")
        }
        else -> ""
    }

    override fun resolveDataSpec(dataSpec: DataSpec): DataSpec {
        var uri = dataSpec.uri ?: return dataSpec
        when (protection?.protectionSystem) {
            ProtectionSystem.SECURE_LIVE_GDA -> {
                //secure live key가 없는 경우에는 동작을 하지 않는다.
                val tokenParamName = tokenParam ?: return dataSpec
                val playlistParamName = playlistParam ?: return dataSpec
                val segmentParamName = segmentParam ?: return dataSpec

                //마스터가 없으면 처음 들어온 토큰 포함 플레이리스트를 마스터로 사용한다.
                if (masterUri == Uri.EMPTY && isTokenizedPlaylist(uri)) {
                    // Only the first such playlist is adopted; later ones keep the master and
                    // token captured here.
                    masterUri = uri
                    token = uri.getQueryParameter(tokenParamName)
                }

                //token의 값이 없으면 giveup
                if (token == null)
                    return dataSpec

                //fully/any-qualified url의 uri 인입일 경우, token이 붙지 않은 상태이기 때문에 붙여야 한다.
                val path = uri.path ?: return dataSpec
                // For example, with a master path of /live/master.m3u8, a request for
                // /live/720p/index.m3u8 gets the playlist parameter and /live/720p/seg1.ts gets
                // the segment parameter.
                val tokenName: String? = when {
                    masterUri.path == path -> tokenParamName
                    path.endsWith(".m3u8", ignoreCase = true) -> playlistParamName
                    isSegmentPath(path) -> segmentParamName
                    else -> null
                }

                // A URI that already carries the chosen parameter is kept as it is. Otherwise all
                // three token parameters are stripped first, so the request carries a single
                // token.
                if (tokenName != null && uri.getQueryParameter(tokenName) == null) {
                    uri = uri.removeQueryParams(tokenParamName, playlistParamName, segmentParamName).buildUriWith {
                        appendQueryIfNotNull(tokenName, token)
                    }
                }
            }
            ProtectionSystem.SECURE_LIVE_SMP -> {
                if (isSegmentPath(uri.path)) {
                    //토큰이 없을 경우 Property에서 값을 가져온다.
                    if (token.isNullOrEmpty()) {
                        // The properties are read only while the token is null or empty, and the
                        // result is kept for later segments.
                        token = protection.requestProperties?.get("token")
                    }
                    // The token is used as already-encoded query text: query a=1 with token t=x
                    // becomes a=1&t=x.
                    val query = uri.encodedQuery?.let { "$it&$token" } ?: token
                    uri = uri.buildUpon().encodedQuery(query).build()
                }
            }
            else -> {}
        }

        // Only the URI is replaced; the other DataSpec fields carry over.
        return dataSpec.withUri(uri)
    }

    private fun isTokenizedPlaylist(uri: Uri): Boolean {
        val filename = uri.path
        return filename != null && filename.endsWith(".m3u8", ignoreCase = true) && tokenParam?.let { uri.getQueryParameter(it) } != null
    }

    companion object {
        /**
         * Matching goes by file extension only, ignoring case, so a null or empty path is never
         * treated as a segment.
         */
        private fun isSegmentPath(path: String?): Boolean {
            return path != null && path.isNotEmpty() && (path.endsWith(".ts", true) //TS
                    || path.endsWith(".m4s", true) || path.endsWith(".m4i", true) || path.endsWith(".mp4", true) //MP4
                    || path.endsWith(".m4v", true) //mHS
                    || path.endsWith(".m4a", true) //Audio
                    || path.endsWith(".cmfv", true) || path.endsWith(".cmfa", true) || path.endsWith(".cmft", true)

                    ) //CMAF
        }
    }
}
