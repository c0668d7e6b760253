/*
 * Gson model pairing a type string with a StreamTemplateBody.
 */
package com.naver.prismplayer.api.playinfo

import com.google.gson.annotations.Expose

internal class StreamTemplate(
        @Expose
        val type: String,
        @Expose
        val body: StreamTemplateBody
)
