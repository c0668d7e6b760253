/*
 * Carries the data used to create a short clip, with the expose type and times as strings and
 * products as a list of ShortClipProductRequest.
 */
package com.navercorp.android.selective.live.model.live.shortclip

import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipExposeTimeType

/**
 * When not given, exposeTimeType takes the string of ShortClipExposeTimeType.IMMEDIATE and
 * externalServiceIds an empty list.
 */
data class ShortClipCreateRequest(
    val channelId: Long,
    val title: String,
    val description: String?,
    val exposeType: String,
    val thumbnail: String?,
    val vid: String,
    val durationMs: Long?,
    val broadcastId: Long?,
    val expectedExposeAt: String?,
    val products: List<ShortClipProductRequest>,
    val sendNotification: Boolean?,
    val externalServiceIds: List<String>? = emptyList(),
    val exposeTimeType: String = ShortClipExposeTimeType.IMMEDIATE.string,
    val representProductImage: Boolean?,
)
