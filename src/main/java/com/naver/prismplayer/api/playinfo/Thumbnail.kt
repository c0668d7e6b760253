/*
 * Gson model pairing a Double time with a source string.
 */
package com.naver.prismplayer.api.playinfo

import com.google.gson.annotations.Expose

internal class Thumbnail(
        @Expose
        val time: Double,
        @Expose
        val source: String
)
