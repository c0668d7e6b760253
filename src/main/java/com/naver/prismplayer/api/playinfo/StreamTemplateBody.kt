/*
 * Gson model with bandwidth, resolution, format, version, media sequence and a list of Doubles.
 */
package com.naver.prismplayer.api.playinfo

import com.google.gson.annotations.Expose

/**
 * Absent Int keys come out as 0 rather than failing, since Gson fills fields without calling the
 * constructor.
 */
internal class StreamTemplateBody(
        @Expose
        val bandwidth: Int,
        @Expose
        val resolution: String,
        @Expose
        val format: String,
        @Expose
        val version: Int,
        @Expose
        val mediaSequence: Int,
        @Expose
        val extInfos: List<Double> // duration
)
