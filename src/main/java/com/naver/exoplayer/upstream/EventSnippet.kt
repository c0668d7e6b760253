package com.naver.exoplayer.upstream

import android.net.Uri

/**
 * One step that rewrites the content read from [uri] (a playlist) before the player sees it.
 */
fun interface EventSnippet<T> {

    fun apply(uri: Uri, content: T): T
}
