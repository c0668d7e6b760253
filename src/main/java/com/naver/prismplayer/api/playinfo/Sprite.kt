/*
 * Gson model giving the page count, row and column grid, thumbnail size, interval settings and a
 * source with its pattern type.
 */
package com.naver.prismplayer.api.playinfo

import com.google.gson.annotations.Expose

internal class Sprite(
        @Expose
        val type: String,
        @Expose
        val totalPage: Int,
        @Expose
        val rowCount: Int,
        @Expose
        val columnCount: Int,
        @Expose
        val intervalType: String,
        @Expose
        val interval: Int,
        @Expose
        val thumbnailWidth: Int,
        @Expose
        val thumbnailHeight: Int,
        @Expose
        val allThumbnailCount: Int,
        @Expose
        val sourcePatternType: String,
        @Expose
        val source: String
)
