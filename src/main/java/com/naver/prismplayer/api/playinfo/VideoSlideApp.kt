/*
 * Gson model with a nullable type and params kept as a raw string.
 */
package com.naver.prismplayer.api.playinfo

import com.google.gson.annotations.Expose

internal class VideoSlideApp(@Expose
                             val type: String?,
                             @Expose
                             val params: String?)
