/*
 * Gson model of a video list plus its type, dimension info and preview, autoplay and multi-track
 * flags.
 */
package com.naver.prismplayer.api.playinfo

import com.google.gson.annotations.Expose

/**
 * hasPreview is a String while isPreview, canAutoPlay, isMultiTrack and isLikePreview are nullable
 * Booleans, so null means the key was absent, not false.
 */
internal class Videos(@Expose
                      val type: String?,
                      @Expose
                      val hasPreview: String?,
                      @Expose
                      val isPreview: Boolean?,
                      @Expose
                      val canAutoPlay: Boolean?,
                      @Expose
                      val isMultiTrack: Boolean?,
                      @Expose
                      val dimension: String?,
                      @Expose
                      val dimensionRendering: DimensionRendering?,
                      @Expose
                      val list: List<Video>?,
                      @Expose
                      val isLikePreview: Boolean? = null)
