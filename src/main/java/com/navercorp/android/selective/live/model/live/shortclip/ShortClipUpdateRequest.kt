/*
 * Holds the data sent to update a short clip: its text, exposure settings, video and products.
 * broadcastTitle carries Firestore's Exclude on its field, and exposeTimeType defaults to the
 * immediate type.
 */
package com.navercorp.android.selective.live.model.live.shortclip

import com.google.firebase.firestore.Exclude
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipExposeTimeType

/**
 * Only broadcastTitle, declarationExposeType, sendNotification and exposeTimeType have defaults,
 * so every other field must be passed, even the nullable ones.
 */
data class ShortClipUpdateRequest(
    val title: String,
    val description: String?,
    val exposeType: String,
    val thumbnail: String?,
    val vid: String,
    val durationMs: Long?,
    val broadcastId: Long?,
    val expectedExposeAt: String?,
    val products: List<ShortClipProductRequest>,
    @field:Exclude
    val broadcastTitle: String? = null,
    val declarationExposeType: String? = null,
    val sendNotification: Boolean? = true,
    val externalServiceIds: List<String>?,
    val exposeTimeType: String = ShortClipExposeTimeType.IMMEDIATE.string,
    val representProductImage: Boolean?,
)
