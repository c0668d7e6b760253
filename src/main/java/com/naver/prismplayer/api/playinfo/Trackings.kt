/*
 * Gson model of tracking lists: default entries and stat policies.
 */
package com.naver.prismplayer.api.playinfo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.naver.prismplayer.analytics.qoe.StatPolicy

internal class Trackings(@Expose val default: List<Default>?,
                         @Expose @SerializedName("stat-policy") val statPolicy: List<StatPolicy>? = null)
