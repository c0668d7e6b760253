package com.naver.prismplayer.security

import com.naver.prismplayer.utils.parseUri
import android.net.Uri
private const val SCHEME = "shls"
private const val DOWNLOAD_HOST = "download"
private const val URI_PARAM = "uri"
private const val MD5_PARAM = "md5"

/**
 * URL 로부터 `shls://download?uri={url}&md5={md5}` 형태의 URI 를 만든다.
 * 이미 이 형태의 URI 이면 그대로 반환한다.
 * @receiver 원래 URL.
 * @param md5 MD5 해쉬, null 이거나 비어 있으면 생략한다.
 */
fun String.buildShlsUri(md5: String? = null): Uri {
    // Empty input gives Uri.EMPTY instead of a shls URI without the uri parameter.
    if (isEmpty()) return Uri.EMPTY
    return this.parseUri().let { original ->
        if (original.scheme == SCHEME && original.host == DOWNLOAD_HOST) original
        else Uri.Builder().apply {
            scheme(SCHEME)
            authority(DOWNLOAD_HOST)
            // The whole original string becomes a query parameter, and Uri.Builder encodes it.
            appendQueryParameter(URI_PARAM, this@buildShlsUri)
            if (!md5.isNullOrEmpty()) {
                appendQueryParameter(MD5_PARAM, md5)
            }
        }.build()
    }
}

/**
 * Shls URI 에서 원래의 URL / MD5 해쉬 추출
 * @return Pair of original url and md5 hash
 */
fun Uri.parseShlsUri(): Pair<String?, String?> {
    // Any other URI yields null for both values.
    return if (scheme != SCHEME || host != DOWNLOAD_HOST)
        null to null
    else getQueryParameter(URI_PARAM) to getQueryParameter(MD5_PARAM)
}

/**
 * The Shls URI helpers for Kotlin callers that name them through `ShlsUri`.
 */
object ShlsUri {

    /**
     * The original URL and the MD5 hash of a Shls URI (see [parseShlsUri]).
     */
    @JvmStatic
    fun parse(uri: Uri): Pair<String?, String?> = uri.parseShlsUri()
}
